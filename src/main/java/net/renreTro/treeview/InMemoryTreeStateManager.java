/*
 * Keeps every node of a tree in memory: a map from each id to its level, its ordered child ids and
 * an expanded flag, plus the ordered list of top-level ids. Each call that changes the tree or its
 * expansion (addChild and the three expand and collapse calls) ends in changed(), which drops the
 * cached visible list and notifies every registered observer. getVisibleList then rebuilds the
 * list by a preorder walk that descends only into expanded nodes. Observers are transient, so
 * after deserialization the list is null until an observer registers again.
 */
package net.renreTro.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TreeStateManager that holds the whole tree in memory.
 *
 * @param <T> the type of the node ids
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static final long serialVersionUID = 1L;

    /**
     * The level is fixed when the node is created: 0 for a top node, otherwise the parent's level
     * plus one. Nodes start expanded, so a newly added child shows at once.
     */
    private static final class Node<T> implements Serializable {
        private static final long serialVersionUID = 1L;
        final int level;
        final List<T> children = new ArrayList<>();
        boolean expanded = true;

        Node(int level) {
            this.level = level;
        }
    }

    private final Map<T, Node<T>> nodes = new HashMap<>();
    private final List<T> topNodes = new ArrayList<>();
    /** Worked out again after each change, when it is next asked for. */
    private List<T> visibleList;
    /**
     * Not serialized, and null until the first registration; changed() checks for null before it
     * notifies.
     */
    private transient List<DataSetObserver> observers;

    @Override
    public void addChild(T parent, T child) {
        if (parent == null) {
            topNodes.add(child);
            // If the id is already present, put replaces its Node with a fresh one that has no
            // children.
            nodes.put(child, new Node<T>(0));
        } else {
            // getNode throws IllegalArgumentException for an unknown parent before anything is
            // changed.
            final Node<T> parentNode = getNode(parent);
            parentNode.children.add(child);
            nodes.put(child, new Node<T>(parentNode.level + 1));
        }
        changed();
    }

    @Override
    public List<T> getVisibleList() {
        // The cache is null after every change, so it is rebuilt once and then reused until the
        // next change. Callers receive the cached list itself.
        if (visibleList == null) {
            visibleList = new ArrayList<>();
            addVisible(topNodes);
        }
        return visibleList;
    }

    @Override
    public int getLevel(T id) {
        return getNode(id).level;
    }

    @Override
    public boolean hasChildren(T id) {
        return !getNode(id).children.isEmpty();
    }

    @Override
    public boolean isExpanded(T id) {
        return getNode(id).expanded;
    }

    @Override
    public void expandDirectChildren(T id) {
        getNode(id).expanded = true;
        changed();
    }

    @Override
    public void expandEverythingBelow(T id) {
        setExpandedBelow(id, true);
        changed();
    }

    @Override
    public void collapseChildren(T id) {
        setExpandedBelow(id, false);
        changed();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    private Node<T> getNode(T id) {
        final Node<T> node = nodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("No node " + id + " in the tree");
        }
        return node;
    }

    /**
     * With null, the walk starts at the top nodes and sets no flag of its own; otherwise it sets
     * this node, then recurses into each child. Example: collapseChildren(1) collapses nodes 1, 2
     * and 3. A following expandDirectChildren(1) re-expands only node 1.
     */
    private void setExpandedBelow(T id, boolean expanded) {
        final List<T> children;
        if (id == null) {
            children = topNodes;
        } else {
            final Node<T> node = getNode(id);
            node.expanded = expanded;
            children = node.children;
        }
        for (T child : children) {
            setExpandedBelow(child, expanded);
        }
    }

    private void changed() {
        visibleList = null;
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    /**
     * A collapsed node is still listed; only its subtree is skipped. Every listed id has a Node,
     * so the lookup needs no null check.
     */
    private void addVisible(List<T> ids) {
        for (T id : ids) {
            visibleList.add(id);
            final Node<T> node = nodes.get(id);
            if (node.expanded) {
                addVisible(node.children);
            }
        }
    }
}
