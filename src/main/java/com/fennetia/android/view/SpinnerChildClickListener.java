/*
 * Handles a tap on a child row in the spinner's dialog list: a selectable child becomes the
 * selection and the dialog closes.
 */
package com.fennetia.android.view;

import android.view.View;
import android.widget.ExpandableListView;

final class SpinnerChildClickListener implements ExpandableListView.OnChildClickListener {
    SpinnerChildClickListener(ToggledExpandableSpinner spinner) {
        owner = spinner;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        if (owner.getExpandableAdapter().isChildSelectable(groupPosition, childPosition)) {
            owner.selectPosition(groupPosition, childPosition);
            owner.dialog.dismiss();
        }
        // Returning true marks every child click handled, including unselectable ones, which leave
        // the dialog open.
        return true;
    }

    final ToggledExpandableSpinner owner;
}
