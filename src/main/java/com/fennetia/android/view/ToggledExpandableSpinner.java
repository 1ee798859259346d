/*
 * Shows the drop-down as a dialog holding a ToggledExpandableListView over the spinner's
 * expandable adapter; group and child clicks go to listeners holding this spinner, and cancel goes
 * to a dismiss listener. The dialog and list are built on the first click and reused. Changing the
 * adapter or detaching from the window drops them, so the next click builds them against the
 * current adapter. Each opening expands the selected child's group and selects that child.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.fennetia.android.StringIds;

/**
 * An ExpandableSpinner whose drop-down list is a ToggledExpandableListView: a row click selects,
 * the row's toggle button expands or collapses the group.
 */
public class ToggledExpandableSpinner extends ExpandableSpinner {
    /**
     * Null until the first click on a non-empty adapter, and again after dropDialog.
     */
    AlertDialog dialog;
    /**
     * Built together with dialog, so it is non-null whenever dialog is.
     */
    private ToggledExpandableListView listView;

    public ToggledExpandableSpinner(Context context) {
        super(context);
    }

    public ToggledExpandableSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ToggledExpandableSpinner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public final void selectPosition(int group, int child) {
        setGroupAndChildSelection(group, child);
    }

    public void setExpandableAdapter(ExpandableSpinnerAdapter adapter) {
        super.setExpandableAdapter(adapter);
        // The cached dialog wraps the old adapter.
        dropDialog();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dropDialog();
    }

    /**
     * A dialog still showing is closed; the next click builds a new one.
     */
    private void dropDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public boolean performClick() {
        // Without an adapter, or with an empty one, no dialog opens, but the click is still
        // reported as handled.
        if ((expandableAdapter != null) && (!expandableAdapter.isEmpty())) {
            if (dialog == null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                if (getPrompt() != null) {
                    dialogBuilder.setTitle(getPrompt());
                }
                listView = new ToggledExpandableListView(getContext());
                // Choice mode 0 is no choice mode, so only the click listeners change the
                // selection.
                listView.setChoiceMode(0);
                listView.setBackgroundColor(0xffffffff);
                listView.setCacheColorHint(0);
                listView.setOnGroupClickListener(new SpinnerGroupClickListener(this));
                listView.setOnChildClickListener(new SpinnerChildClickListener(this));
                listView.setAdapter(expandableAdapter);
                dialogBuilder.setView(listView);
                dialogBuilder.setNegativeButton(StringIds.cancel_button_label, new SpinnerDismissListener(this));
                dialog = dialogBuilder.create();
            }
            // With no child selected (-1), no group is expanded or preselected on opening.
            if (getChildPosition() != -1) {
                listView.expandGroup(groupPosition);
                listView.setSelectedChild(groupPosition, getChildPosition(), true);
            }
            dialog.show();
        }
        return true;
    }
}
