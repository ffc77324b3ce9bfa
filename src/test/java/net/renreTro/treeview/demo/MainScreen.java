/*
 * Shared fixture for the screen tests. Before each test it writes four files into a fresh JUnit
 * temporary folder, points Robolectric's external storage at that folder, and runs MainActivity
 * through setup. The helpers then act as a user would. Each action helper ends by idling the main
 * looper, so that work posted by the activity runs before the assertions. Tree rows are located by
 * their text, and clicks pass each row's item id.
 */
package net.renreTro.treeview.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.renreTro.treeview.R;
import net.renreTro.treeview.TreeViewList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * MainActivity started on a storage folder that holds docs/a.txt, docs/sub/b.txt,
 * photos.2024/p.jpg and note.txt, and what a person does on its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public abstract class MainScreen {

    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    MainActivity activity;
    File root;
    Spinner spinner;
    TreeViewList tree;

    @Before
    public void startOnStorage() throws IOException {
        root = storage.getRoot();
        write("docs/a.txt", "alpha");
        write("docs/sub/b.txt", "beta");
        write("photos.2024/p.jpg", "jpeg");
        write("note.txt", "note");
        // Set before the activity is built, so it is already in place when the activity starts.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        spinner = activity.findViewById(R.id.spinner1);
        tree = activity.findViewById(R.id.mainTreeView);
    }

    File write(String path, String text) throws IOException {
        final File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * If no entry matches, the selection is left unchanged; idle lets the selection's listener
     * run.
     */
    void choose(String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(entry)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    List<String> entries() {
        final List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add((String) spinner.getItemAtPosition(i));
        }
        return entries;
    }

    /** The row of the tree that shows the file or folder of that name, or -1. */
    int position(String name) {
        // A row matches when its text starts with the row's item id, a space, the name and a
        // newline, or when it contains "/" followed by the name and a newline. For example, "2
        // sub" followed by a newline would match "sub".
        for (int p = 0; p < tree.getCount(); p++) {
            final String text = rowText(p);
            if (text.startsWith(tree.getItemIdAtPosition(p) + " " + name + "\n")
                    || text.contains("/" + name + "\n")) {
                return p;
            }
        }
        return -1;
    }

    View row(int position) {
        // Converts an adapter position to the index of the laid-out child by subtracting the first
        // visible position.
        return tree.getChildAt(position - tree.getFirstVisiblePosition());
    }

    String rowText(int position) {
        // Child 1 of a row is the name TextView; child 0 is the expand mark.
        return ((TextView) ((ViewGroup) row(position)).getChildAt(1)).getText().toString();
    }

    void tap(String name) {
        final int p = position(name);
        // Passes the row's item id, which in this list is the node id.
        tree.performItemClick(row(p), p, tree.getItemIdAtPosition(p));
        idle();
    }

    void press(int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    static AlertDialog dialog() {
        // Returns the latest dialog shown anywhere during the test.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
