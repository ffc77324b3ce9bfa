package net.renreTro.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that shows a tree, one row a visible node. Its adapter gives each row's node id as
 * the row's item id, so getItemIdAtPosition(position) is the node shown there. When collapsible,
 * the adapter marks each row that has children with a mark that expands or collapses that node.
 */
public class TreeViewList extends ListView {

    /**
     * False until setCollapsible(true), so rows start without expand or collapse marks.
     */
    private boolean collapsible;

    public TreeViewList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    /**
     * Redraws the rows now on screen, so the adapter adds or drops the marks without any change to
     * the data.
     */
    public void setCollapsible(final boolean collapsible) {
        this.collapsible = collapsible;
        invalidateViews();
    }
}
