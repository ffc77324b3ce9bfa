/*
 * Drives MainActivity's file actions through the MainScreen helpers: choosing a spinner entry,
 * tapping tree rows to check or uncheck them, and pressing buttons. It then checks the files on
 * disk, the toasts, the started intents and the button images. Two buttons change role with what
 * is tapped. R.id.newFolder shows the send image for a file and the new-folder image for a folder.
 * R.id.install shows the install image for a file and the search image for a folder. The tests
 * press these buttons in both roles, each starting from the fixture folder that MainScreen writes.
 */
package net.renreTro.treeview.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.renreTro.treeview.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class FileJobsTest extends MainScreen {

    @Test
    public void spinnerListsTheStorageFolder() {
        final List<String> entries = entries();
        assertTrue(entries.containsAll(List.of("docs", "note.txt", "photos.2024")));
        // The test expects the secondary-storage label at index 3 of the spinner.
        assertEquals(activity.getString(R.string.secStorage), entries.get(3));
    }

    @Test
    public void tappedFolderGetsFolderActionsAndFileGetsFileActions() {
        // The folder name contains a dot, yet the folder still gets the folder images.
        choose("photos.2024");
        tap("p.jpg");
        // getCreatedFromResId tells which drawable resource the button's image was loaded from.
        assertEquals(R.drawable.send, shadowOf(image(R.id.newFolder)).getCreatedFromResId());
        assertEquals(R.drawable.install, shadowOf(image(R.id.install)).getCreatedFromResId());
        tap("photos.2024");
        assertEquals(R.drawable.newfolder, shadowOf(image(R.id.newFolder)).getCreatedFromResId());
        assertEquals(R.drawable.search, shadowOf(image(R.id.install)).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "de-w400dp-h1200dp")
    public void fileWithoutADotGetsFileActionsWhereSizesHaveADecimalComma() throws Exception {
        write("docs/Makefile", "all:");
        choose("docs");
        tap("Makefile");
        assertEquals(R.drawable.send, shadowOf(image(R.id.newFolder)).getCreatedFromResId());
    }

    private Drawable image(int button) {
        return ((ImageButton) activity.findViewById(button)).getDrawable();
    }

    @Test
    public void newFolderDialogCreatesInTheTappedFolderTheRootAndAsTextFile() throws Exception {
        choose("docs");
        tap("sub");
        // The radio button chooses the kind of entry. The assertion shows the space in the name
        // becomes an underscore. The new folder is created inside the tapped folder and shows
        // below row 0 of the tree.
        newEntry(R.id.folder, "new one", null);
        assertTrue(new File(root, "docs/sub/new_one").isDirectory());
        assertTrue(position("new_one") > 0);

        tap("docs");
        // For the file kind, ".txt" is appended to the name and the typed text becomes the file's
        // content.
        newEntry(R.id.file, "memo", "typed text");
        assertEquals("typed text", Files.readString(new File(root, "docs/memo.txt").toPath()));

        tap("docs");
        // The root option creates the folder at the top of storage even though docs is tapped, and
        // the folder then appears in the spinner.
        newEntry(R.id.root, "top", null);
        assertTrue(new File(root, "top").isDirectory());
        assertTrue(entries().contains("top"));
    }

    @Test
    public void newFolderDialogCreatesInSecondaryStorage() {
        // The folder is deleted first, so a leftover from an earlier run cannot make the
        // isDirectory check pass.
        final File secondary = new File(System.getenv("SECONDARY_STORAGE"), "onCard");
        MainActivity.deleteDirectory(secondary);
        newEntry(R.id.rootSD, "onCard", null);
        assertTrue(secondary.isDirectory());
        assertTrue(entries().contains("onCard"));
    }

    @Test
    public void newFolderDialogRefusesAnEmptyName() {
        final String[] before = root.list();
        // A name made only of spaces counts as empty: a toast is shown and the number of entries
        // in the root stays the same.
        newEntry(R.id.root, "  ", null);
        assertEquals(activity.getString(R.string.nameIsEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals(before.length, root.list().length);
    }

    @Test
    public void searchChecksTheMatchingRowsUnderTheTappedFolder() {
        choose("docs");
        tap("sub");
        ((EditText) activity.findViewById(R.id.searchText)).setText("b.t");
        // With a folder tapped, R.id.install runs the search; the matching rows are checked and
        // drawn hovered.
        press(R.id.install);
        assertTrue(row(position("b.txt")).isHovered());
        assertFalse(row(position("a.txt")).isHovered());
    }

    @Test
    public void openOffersEachViewerAlsoForEditing() {
        choose("docs");
        tap("a.txt");
        press(R.id.install);
        // With no app registered for the file, a toast is shown instead of an intent being
        // started.
        assertEquals("No app found to open this file", ShadowToast.getTextOfLatestToast());

        final Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(root, "docs/a.txt")), "text/plain");
        final ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.viewer";
        viewer.activityInfo.name = "org.example.viewer.View";
        viewer.nonLocalizedLabel = "Viewer";
        // Registers a viewer for exactly this view intent. The chooser then wraps the view intent
        // and offers that viewer again as a labeled intent marked for editing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        press(R.id.install);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        final LabeledIntent edit = (LabeledIntent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("Viewer (for editing)", edit.getNonLocalizedLabel().toString());
        assertEquals("org.example.viewer.View", edit.getComponent().getClassName());
    }

    @Test
    public void sendAttachesTheCheckedFileOnly() {
        choose("note.txt");
        // The first tap checks note.txt, so the send intent, wrapped in a chooser, carries its
        // Uri. The second tap unchecks it, so pressing the button starts nothing.
        tap("note.txt");
        press(R.id.newFolder);
        final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(root, "note.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).clearNextStartedActivities();
        tap("note.txt");
        press(R.id.newFolder);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheCheckedFilesAndFolders() {
        choose("docs");
        tap("sub");
        tap("a.txt");
        // Both checked entries go only after the confirmation dialog's OK; their parent folder
        // docs stays.
        press(R.id.trash);
        ok();
        assertFalse(new File(root, "docs/sub").exists());
        assertFalse(new File(root, "docs/a.txt").exists());
        assertTrue(new File(root, "docs").isDirectory());
    }

    @Test
    public void copyThenPasteIntoASubfolder() throws Exception {
        choose("docs");
        tap("a.txt");
        press(R.id.copy);
        tap("sub");
        press(R.id.paste);
        assertEquals("alpha", Files.readString(new File(root, "docs/sub/a.txt").toPath()));
        assertTrue(new File(root, "docs/a.txt").exists());
        // Five rows: the fixture's docs, a.txt, sub and b.txt, plus the pasted copy.
        assertEquals(5, tree.getCount());
    }

    @Test
    public void cutThenPasteMovesAFolderWhole() throws Exception {
        new File(root, "docs/other").mkdir();
        choose("docs");
        tap("sub");
        // Cut, then paste, moves the folder with its contents, so the source is gone afterwards.
        press(R.id.cut);
        tap("other");
        press(R.id.paste);
        assertTrue(new File(root, "docs/other/sub/b.txt").exists());
        assertFalse(new File(root, "docs/sub").exists());
    }

    @Test
    public void pasteAFolderIntoItselfOrItsOwnSubfolderIsRefused() {
        choose("docs");
        tap("docs");
        tap("sub");
        press(R.id.copy);
        tap("sub");
        press(R.id.paste);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pasteInItself)));
        assertFalse(new File(root, "docs/sub/sub").exists());
        assertFalse(new File(root, "docs/sub/docs").exists());
    }

    @Test
    public void renameShowsTheNewNameInTheTreeAndTheSpinner() {
        choose("docs");
        tap("a.txt");
        press(R.id.rename);
        // The rename dialog opens with the current name already filled in.
        final EditText name = dialog().findViewById(R.id.folderName);
        assertEquals("a.txt", name.getText().toString());
        name.setText("z.txt");
        ok();
        assertTrue(new File(root, "docs/z.txt").exists());
        assertTrue(position("z.txt") > 0);

        // Renaming the chosen top folder renames its spinner entry as well.
        tap("docs");
        press(R.id.rename);
        ((EditText) dialog().findViewById(R.id.folderName)).setText("papers");
        ok();
        assertTrue(entries().contains("papers"));
        assertFalse(entries().contains("docs"));
    }

    @Test
    public void pinchingOutEnlargesTheTree() {
        choose("docs");
        // The fingers start 200 px apart, and each of the five moves spreads them 20 px on each
        // side, ending 400 px apart. The resulting zoom animation must scale by more than 1.5.
        pinch(MotionEvent.ACTION_DOWN, 150, 150);
        // The pointer index, 1, is encoded in the action bits so that this event means the second
        // finger goes down.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 350);
        for (int step = 1; step <= 5; step++) {
            pinch(MotionEvent.ACTION_MOVE, 150 - 20 * step, 350 + 20 * step);
        }
        final Animation zoom = tree.getAnimation();
        final Transformation applied = new Transformation();
        // The animation needs the sizes of the view and its parent before getTransformation can be
        // called.
        zoom.initialize(100, 100, 100, 100);
        zoom.getTransformation(AnimationUtils.currentAnimationTimeMillis(), applied);
        final float[] matrix = new float[9];
        applied.getMatrix().getValues(matrix);
        assertTrue(matrix[Matrix.MSCALE_X] > 1.5f);
    }

    private void pinch(int action, float x0, float x1) {
        final MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        final MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 600;
        // The first ACTION_DOWN carries only one pointer; every later event carries both.
        final int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags, all 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void newEntry(int radio, String name, String text) {
        // Fills in the latest dialog and confirms it; the text field is set only when a text is
        // given.
        press(R.id.newFolder);
        ((RadioButton) dialog().findViewById(radio)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.folderName)).setText(name);
        if (text != null) {
            ((EditText) dialog().findViewById(R.id.fileText)).setText(text);
        }
        ok();
    }
}
