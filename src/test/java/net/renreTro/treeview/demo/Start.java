package net.renreTro.treeview.demo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import net.renreTro.treeview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test: runs MainActivity under Robolectric as a phone starts it, with external
 * storage at the folder -Dstorage names, prints the spinner's entries, chooses the entry
 * -Dchoose names (if any) and writes the screen to -Dscreen (target/screen.png). Run it with
 * mvn -q -Pstart test -Dstorage=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // -Dstorage is required. It is made absolute so that a relative DIR resolves from the
        // working directory.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        // Mounted, so the activity treats external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner spinner = activity.findViewById(R.id.spinner1);
        final String choose = System.getProperty("choose");
        // Prints every entry. A missing -Dchoose is null and matches none, so the first entry
        // stays chosen.
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println(spinner.getItemAtPosition(i));
            if (spinner.getItemAtPosition(i).equals(choose)) {
                spinner.setSelection(i);
            }
        }
        // Lets the selection load the tree before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        final View screen = activity.getWindow().getDecorView();
        // The size comes from the layout that setup() ran. Native graphics mode is what makes
        // draw() produce real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final String file = System.getProperty("screen", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
