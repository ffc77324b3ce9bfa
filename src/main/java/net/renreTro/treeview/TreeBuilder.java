package net.renreTro.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a TreeStateManager from nodes given in preorder with their levels: a node of level L goes
 * under the latest node of level L-1, and level 0 is the top.
 *
 * @param <T> the type of the node ids
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    /** The latest node added at each level, up to the level of the latest node. */
    private final List<T> lastAtLevel = new ArrayList<>();

    public TreeBuilder(final TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * The level may be at most one more than the previous node's. A larger jump or a negative
     * level makes lastAtLevel.get throw.
     */
    public void sequentiallyAddNextNode(final T id, final int level) {
        manager.addChild(level == 0 ? null : lastAtLevel.get(level - 1), id);
        // Drops this level and deeper. For example, levels 0,1,2,3 then 1 shrink [0,1,2,3] to [0],
        // then the add gives [0,4].
        lastAtLevel.subList(level, lastAtLevel.size()).clear();
        lastAtLevel.add(id);
    }
}
