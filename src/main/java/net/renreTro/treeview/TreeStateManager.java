package net.renreTro.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the nodes of a tree, how they nest and which of them are expanded, and so which rows a
 * TreeViewList shows. It is kept in the activity's saved state, so it is Serializable; the
 * observers that the list registers are not saved.
 *
 * @param <T> the type of the node ids
 */
public interface TreeStateManager<T> extends Serializable {

    /** Adds a node as the last child of parent, or as a top-level node when parent is null. */
    void addChild(T parent, T child);

    /** The nodes that show, in the order they show: each expanded node is followed by its subtree. */
    List<T> getVisibleList();

    /** 0 for a top-level node, 1 for its children, and so on. */
    int getLevel(T id);

    /**
     * True when the node has at least one child, whether or not it is expanded.
     */
    boolean hasChildren(T id);

    /**
     * The state is kept even while an ancestor is collapsed, so the node shows its children again
     * as soon as it shows itself.
     */
    boolean isExpanded(T id);

    /** Expands the node, so that its children show; their own states stay. */
    void expandDirectChildren(T id);

    /** Expands the node and every node below it; null expands the whole tree. */
    void expandEverythingBelow(T id);

    /** Collapses the node and every node below it; null collapses the whole tree. */
    void collapseChildren(T id);

    /** The observer is told of every change; it is not saved with the tree. */
    void registerDataSetObserver(DataSetObserver observer);
}
