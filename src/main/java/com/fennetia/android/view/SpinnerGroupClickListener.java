/*
 * Lets a whole group be chosen in the spinner's dialog: a selectable group is selected with child
 * index -1 and the dialog closes.
 */
package com.fennetia.android.view;

import android.view.View;
import android.widget.ExpandableListView;

final class SpinnerGroupClickListener implements ExpandableListView.OnGroupClickListener {
    SpinnerGroupClickListener(ToggledExpandableSpinner spinner) {
        owner = spinner;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view,
            int groupPosition, long id) {
        if (owner.getExpandableAdapter().isGroupSelectable(groupPosition)) {
            owner.selectPosition(groupPosition, -1);
            owner.dialog.dismiss();
        }
        // True consumes the click, so the list's own expand-or-collapse on tap does not run.
        return true;
    }

    final ToggledExpandableSpinner owner;
}
