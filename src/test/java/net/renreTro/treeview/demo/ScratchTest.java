package net.renreTro.treeview.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import java.io.File;
import java.nio.file.Files;
import net.renreTro.treeview.R;
import net.renreTro.treeview.TreeViewList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void run() throws Exception {
        File root = Files.createTempDirectory("st").toFile();
        new File(root, "docs/sub").mkdirs();
        Files.writeString(new File(root, "docs/a.txt").toPath(), "hello");
        Files.writeString(new File(root, "docs/sub/b.txt").toPath(), "hello b");
        new File(root, "photos.2024").mkdirs();
        Files.writeString(new File(root, "note.txt").toPath(), "note");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner sp = a.findViewById(R.id.spinner1);
        for (int i = 0; i < sp.getCount(); i++) System.out.println("entry " + sp.getItemAtPosition(i));
        sp.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        TreeViewList tv = a.findViewById(R.id.mainTreeView);
        System.out.println("count " + tv.getCount() + " children " + tv.getChildCount() + " h " + tv.getHeight());
        for (int i = 0; i < tv.getCount(); i++) System.out.println("row " + tv.getItemIdAtPosition(i) + " " + tv.getAdapter().getView(i, null, tv).toString());
    }
}
