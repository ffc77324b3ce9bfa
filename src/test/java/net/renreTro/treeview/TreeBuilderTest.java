/*
 * Builds a seven-node tree through TreeBuilder into an InMemoryTreeStateManager. JUnit creates a
 * new instance for each test, so every test starts from a freshly built, fully expanded tree.
 */
package net.renreTro.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class TreeBuilderTest {

    /** 0 (1 (2 (3)), 4, 5 (6)), given in preorder with their levels. */
    private final TreeStateManager<Long> manager = new InMemoryTreeStateManager<>();

    public TreeBuilderTest() {
        final TreeBuilder<Long> builder = new TreeBuilder<>(manager);
        // Traced: node 4 has level 1 and goes under the latest level-0 node, 0. Node 6 has level 2
        // and goes under the latest level-1 node, 5.
        final int[] levels = {0, 1, 2, 3, 1, 1, 2};
        for (int i = 0; i < levels.length; i++) {
            builder.sequentiallyAddNextNode((long) i, levels[i]);
        }
    }

    @Test
    public void eachNodeGoesUnderTheLatestNodeOneLevelUp() {
        assertEquals(List.of(0L, 1L, 2L, 3L, 4L, 5L, 6L), manager.getVisibleList());
        assertEquals(3, manager.getLevel(3L));
        assertTrue(manager.hasChildren(2L));
        assertFalse(manager.hasChildren(4L));
        // Only node 6 hides; node 5 itself stays visible.
        manager.collapseChildren(5L);
        assertEquals(List.of(0L, 1L, 2L, 3L, 4L, 5L), manager.getVisibleList());
    }

    @Test
    public void collapsedNodesHideTheirSubtreeAndExpandingOneKeepsTheStatesBelow() {
        manager.collapseChildren(1L);
        assertEquals(List.of(0L, 1L, 4L, 5L, 6L), manager.getVisibleList());
        // The earlier collapse also collapsed node 2, so expanding node 1 shows 2 but not 3.
        manager.expandDirectChildren(1L);
        assertEquals(List.of(0L, 1L, 2L, 4L, 5L, 6L), manager.getVisibleList());
        // A null id collapses from the top nodes down, leaving only the single top node, 0.
        manager.collapseChildren(null);
        assertEquals(List.of(0L), manager.getVisibleList());
    }
}
