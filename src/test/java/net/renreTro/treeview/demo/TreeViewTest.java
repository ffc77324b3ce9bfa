/*
 * Exercises the tree screen through helpers inherited from MainScreen: each test picks the "docs"
 * folder, presses menu buttons by id, and then checks row counts and positions, the collapse
 * marks, files under root, or the saved tree state.
 */
package net.renreTro.treeview.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import net.renreTro.treeview.R;
import net.renreTro.treeview.TreeStateManager;

import org.junit.Test;

public class TreeViewTest extends MainScreen {

    @Test
    public void collapseAllLeavesOnlyTheFolderRow() {
        choose("docs");
        // Four rows: the folder, a.txt, sub and b.txt, the names the later tests look up.
        assertEquals(4, tree.getCount());
        press(R.id.collapse_all);
        assertEquals(1, tree.getCount());
    }

    @Test
    public void expandAllShowsEveryRow() {
        choose("docs");
        press(R.id.collapse_all);
        press(R.id.expand_all);
        assertEquals(4, tree.getCount());
        // Expanding must put b.txt back beneath its parent sub, not just restore the count.
        assertTrue(position("b.txt") > position("sub"));
    }

    @Test
    public void collapsibleButtonTogglesTheMarksThatCollapseOneSubtree() {
        choose("docs");
        final Button collapsible = activity.findViewById(R.id.collapsible_menu_item);
        assertEquals(View.GONE, mark("sub").getVisibility());
        press(R.id.collapsible_menu_item);
        assertEquals(activity.getString(R.string.collapsible_condensed_disable), collapsible.getText());
        mark("sub").performClick();
        idle();
        // A position of -1 means the row is not shown: collapsing sub hides b.txt but leaves its
        // sibling a.txt.
        assertEquals(-1, position("b.txt"));
        assertTrue(position("a.txt") >= 0);
        press(R.id.collapsible_menu_item);
        assertEquals(activity.getString(R.string.collapsible_condensed_enable), collapsible.getText());
        assertEquals(View.GONE, mark("sub").getVisibility());
    }

    /**
     * Treats the row's first child as its collapse mark, so the row must be a ViewGroup and the
     * named entry must be visible.
     */
    private View mark(String name) {
        return ((ViewGroup) row(position(name))).getChildAt(0);
    }

    @Test
    public void aTapAfterCollapsingChecksTheRowItLandsOn() throws Exception {
        // With two files under sub, collapsing it shifts later rows by two, so a stale position
        // would check the wrong file; only a.txt may be deleted.
        write("docs/sub/c.txt", "gamma");
        choose("docs");
        press(R.id.collapsible_menu_item);
        mark("sub").performClick();
        idle();
        tap("a.txt");
        press(R.id.trash);
        ok();
        assertFalse(new File(root, "docs/a.txt").exists());
        assertTrue(new File(root, "docs/sub/b.txt").exists());
        assertTrue(new File(root, "docs/sub/c.txt").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedTreeComesBackWhole() throws Exception {
        choose("docs");
        press(R.id.collapse_all);
        final Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the saved manager through Java serialization, so every part of it must be
        // Serializable.
        new ObjectOutputStream(bytes).writeObject(state.getSerializable("treeManager"));
        final TreeStateManager<Long> restored = (TreeStateManager<Long>)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After collapse all, only node 0 stays visible.
        assertEquals(List.of(0L), restored.getVisibleList());
        // Passing null expands from the top, giving back all four rows.
        restored.expandEverythingBelow(null);
        assertEquals(4, restored.getVisibleList().size());
    }
}
