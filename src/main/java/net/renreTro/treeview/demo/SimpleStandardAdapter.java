package net.renreTro.treeview.demo;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import net.renreTro.treeview.TreeStateManager;
import net.renreTro.treeview.TreeViewList;

/**
 * The rows of the file tree: one a visible node, indented by its level, showing names[id]. A row
 * whose checks[id] is set is drawn as a tapped row (hovered, blue), the others as untapped ones.
 * In a collapsible TreeViewList a row with children starts with a mark that expands or collapses
 * its node.
 */
class SimpleStandardAdapter extends BaseAdapter {

    private static final int INDENT_DP = 20;
    private static final int MAX_INDENT_DP = 160;
    /** White on a checked (hovered, blue) row, black on the others. */
    private static final ColorStateList TEXT_COLOR = new ColorStateList(
            new int[][] {{android.R.attr.state_hovered}, {}}, new int[] {Color.WHITE, Color.BLACK});

    private final Activity activity;
    private final TreeStateManager<Long> manager;
    private final int indentPx;
    private final String[] names;
    private final boolean[] checks;

    /**
     * @param selected not read: the rows show checks, which MainActivity keeps
     * @param numberOfLevels the depth of the tree; deeper trees get a smaller indent a level
     */
    SimpleStandardAdapter(final Activity activity, final Set<Long> selected,
            final TreeStateManager<Long> manager, final int numberOfLevels, final String[] names,
            final boolean[] checks) {
        this.activity = activity;
        this.manager = manager;
        this.names = names;
        this.checks = checks;
        final float density = activity.getResources().getDisplayMetrics().density;
        // Indent in dp is min(20, 160 / levels) with integer division. For example, 9 levels give
        // 17 dp, or 34 px at density 2. max(1, …) keeps 0 levels from dividing by zero.
        indentPx = (int) (density * Math.min(INDENT_DP, MAX_INDENT_DP / Math.max(1, numberOfLevels)));
        // Observers are not saved with the manager, so each adapter registers its own. Any change
        // then makes the list re-read the counts and rows.
        manager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return manager.getVisibleList().size();
    }

    @Override
    public Long getItem(final int position) {
        return manager.getVisibleList().get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Item ids are node ids, not positions, which is why hasStableIds can return true.
        return getItem(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LinearLayout row;
        final TextView mark;
        final TextView name;
        // Child 0 is the mark and child 1 is the name. The recycled branch below and
        // MainScreen.rowText both rely on that order.
        if (convertView == null) {
            row = new LinearLayout(activity);
            row.setBaselineAligned(false);
            mark = new TextView(activity);
            name = new TextView(activity);
            mark.setTextSize(18);
            mark.setTextColor(TEXT_COLOR);
            // Lets the row's hovered state reach the text, so TEXT_COLOR turns it white on checked
            // rows.
            mark.setDuplicateParentStateEnabled(true);
            mark.setPadding(0, 0, indentPx / 2 + 4, 0);
            name.setTextSize(12);
            name.setTextColor(TEXT_COLOR);
            name.setDuplicateParentStateEnabled(true);
            row.addView(mark);
            row.addView(name);
        } else {
            row = (LinearLayout) convertView;
            mark = (TextView) row.getChildAt(0);
            name = (TextView) row.getChildAt(1);
        }
        final long id = getItemId(position);
        // Left padding is level times indentPx. For example, level 3 with a 40 px indent gives 120
        // px.
        row.setPadding(manager.getLevel(id) * indentPx, 4, 4, 4);
        // The id indexes names and checks directly, so ids must run from 0 to the arrays' length
        // minus 1.
        name.setText(names[(int) id]);
        // The cast means this adapter only works inside a TreeViewList.
        if (((TreeViewList) parent).isCollapsible() && manager.hasChildren(id)) {
            mark.setVisibility(View.VISIBLE);
            mark.setText(manager.isExpanded(id) ? "[-]" : "[+]");
            // A new listener on each bind captures this row's id. The else branch clears it, so a
            // recycled row never acts on its previous node.
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Collapsing closes the whole subtree. Expanding reopens only this node, so
                    // its children come back collapsed.
                    if (manager.isExpanded(id)) {
                        manager.collapseChildren(id);
                    } else {
                        manager.expandDirectChildren(id);
                    }
                }
            });
        } else {
            mark.setVisibility(View.GONE);
            mark.setOnClickListener(null);
        }
        final boolean checked = checks[(int) id];
        // Hovered picks the white text of TEXT_COLOR; the blue background has to be set
        // separately.
        row.setHovered(checked);
        row.setBackgroundColor(checked ? Color.BLUE : Color.parseColor("#e8e8e8"));
        return row;
    }
}
