/*
 * A Spinner that picks a group or a child from an ExpandableSpinnerAdapter through a dialog
 * holding an expandable list, in place of the usual dropdown. The spinner's own adapter is a
 * SelectableSpinnerAdapter that wraps the expandable one and holds the selected value. The
 * selection itself is kept as groupPosition and childPosition. performClick builds the dialog once
 * and reuses it; setExpandableAdapter and detaching from the window discard it. The plain
 * setAdapter and setSelection overloads throw, so callers must use setExpandableAdapter and
 * setGroupAndChildSelection.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.fennetia.android.StringIds;

public class ExpandableSpinner extends Spinner {
    ExpandableSpinnerAdapter expandableAdapter;
    SelectionVeto pendingListener;
    AlertDialog dropDownDialog;
    /**
     * -1 means no group is selected, and childPosition uses -1 the same way.
     */
    int groupPosition = -1;
    private SelectableSpinnerAdapter spinnerAdapter;
    private ExpandableListView listView;
    /**
     * Kept as a single instance so it can be unregistered from the old adapter when a new one is
     * set.
     */
    private DataSetObserver dataObserver = new ExpandableSpinnerObserver(this);
    private int childPosition = -1;

    public ExpandableSpinner(Context context) {
        super(context);
    }

    public ExpandableSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExpandableSpinner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public final ExpandableSpinnerAdapter getExpandableAdapter() {
        return this.expandableAdapter;
    }

    /**
     * Without an adapter only the positions are stored. A child index needs a valid group index.
     */
    public final void setGroupAndChildSelection(int group, int child) {
        groupPosition = group;
        childPosition = child;
        if (spinnerAdapter == null) return;
        // A child takes precedence over a group. With both positions at -1, the selected value
        // becomes null.
        spinnerAdapter.setSelectedValue(childPosition != -1 ? expandableAdapter.getChild(groupPosition, childPosition) :
                (groupPosition != -1 ? expandableAdapter.getGroup(group) : null));
        // When a value is selected, the spinner's own position is moved to differ from its current
        // one: 0 becomes 1, and anything else becomes 0. With no value, it is set to -1.
        super.setSelection(spinnerAdapter.getSelectedValue() != null ? (super.getSelectedItemPosition() != 0 ? 0 : 1) : -1);
    }

    public void setExpandableAdapter(ExpandableSpinnerAdapter adapter) {
        // Unregisters from the old adapter so its changes stop reaching this spinner.
        if (expandableAdapter != null) {
            expandableAdapter.unregisterDataSetObserver(dataObserver);
        }
        expandableAdapter = adapter;
        if (expandableAdapter != null) expandableAdapter.registerDataSetObserver(dataObserver);
        spinnerAdapter = expandableAdapter != null ? new SelectableSpinnerAdapter(expandableAdapter) : null;
        super.setAdapter(spinnerAdapter);
        // Calls the observer directly, as if the data had changed, so state is refreshed for the
        // new adapter right away.
        dataObserver.onChanged();
        // The old dialog's list is bound to the previous adapter, so it is dropped and
        // performClick builds a new one.
        if (dropDownDialog != null) {
            if (dropDownDialog.isShowing()) {
                dropDownDialog.dismiss();
            }
            dropDownDialog = null;
        }
    }

    public final int getGroupPosition() {
        return groupPosition;
    }

    public final int getChildPosition() {
        return childPosition;
    }

    /**
     * Returns the stored group or child object, not the item at the spinner's own position.
     */
    public Object getSelectedItem() {
        return spinnerAdapter != null ? spinnerAdapter.getSelectedValue() : null;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a showing dialog so it is not left open once the view leaves its window.
        if (dropDownDialog != null) {
            if (dropDownDialog.isShowing()) {
                dropDownDialog.dismiss();
            }
            dropDownDialog = null;
        }
    }

    public boolean performClick() {
        // With no adapter or an empty one, nothing opens, but the click is still reported as
        // handled.
        if ((expandableAdapter != null) && (!expandableAdapter.isEmpty())) {
            if (this.dropDownDialog == null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                if (getPrompt() != null) {
                    dialogBuilder.setTitle(getPrompt());
                }
                listView = new ToggledExpandableListView(getContext());
                // 0 is CHOICE_MODE_NONE; the click listeners handle the picking instead.
                listView.setChoiceMode(0);
                listView.setBackgroundColor(0xffffffff);
                listView.setCacheColorHint(0);
                listView.setOnGroupClickListener(new ExpandableGroupClickListener(this));
                listView.setOnChildClickListener(new ExpandableChildClickListener(this));
                listView.setAdapter(expandableAdapter);
                dialogBuilder.setView(listView);
                dialogBuilder.setNegativeButton(StringIds.cancel_button_label,new ExpandableCancelListener(this));
                dropDownDialog = dialogBuilder.create();
            }
            // Only a child selection expands its group and highlights the row; a group-only
            // selection opens the list as it was.
            if (childPosition != -1) {
                listView.expandGroup(groupPosition);
                listView.setSelectedChild(groupPosition, childPosition, true);
            }
            dropDownDialog.show();
        }
        return true;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("For ExpandableSpinner, use setAdapter(ExpandableSpinnerAdapter) instead of setAdapter(SpinnerAdapter)");
    }

    public void setSelection(int position) {
        throw new RuntimeException("For ExpandableSpinner, use setSelection(int, int) instead of setSelection(int)");
    }

    public void setSelection(int position, boolean animate) {
        throw new RuntimeException("For ExpandableSpinner, use setSelection(int, int) instead of setSelection(int, boolean)");
    }
}
