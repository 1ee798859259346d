/*
 * Lays out a group row horizontally: the supplied content view fills the width, followed by a
 * round toggle button showing + or - that expands or collapses its group when tapped. The adapter
 * wrapper sets the group position and toggle state on each bind, and onClick climbs the view tree
 * to find the list and flip that group.
 */
package com.fennetia.android.view;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

public class ExpandableGroupView extends LinearLayout implements
        View.OnClickListener {
    public ExpandableGroupView(View view) {
        super(view.getContext());
        // Descendants cannot take focus, so the button and content do not pull focus away from the
        // list row.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        LinearLayout.LayoutParams de = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 against the button's weight 0 gives all leftover width to the content, keeping
        // the button at its fixed size on the right.
        de.weight = 1f;
        view.setLayoutParams(de);
        addView(view);

        // The field is still null at this point, so this call creates the button.
        toggleButton = getToggleButton();
        toggleButton.setOnClickListener(this);
        addView(toggleButton);
    }

    public View getToggleButton() {
        if (toggleButton == null) {
            // 48dp square; at a density of 2.0 this is 96 pixels, and the 2dp margins become 4
            // pixels, truncated by the int casts below.
            final float buttonSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48, getResources().getDisplayMetrics());
            toggleButton = new OvalButton(getContext());
            ((OvalButton)toggleButton).setTypeface(((OvalButton)toggleButton)
                    .getTypeface(), Typeface.BOLD);
            ((OvalButton)toggleButton).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    24);
            ((OvalButton)toggleButton).setGravity(Gravity.CENTER);
            final float topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams de = new LinearLayout.LayoutParams(
                    (int)buttonSize, (int)buttonSize, 0);
            de.topMargin = (int)topMargin;
            de.rightMargin = (int)topMargin;
            toggleButton.setLayoutParams(de);
        }
        return toggleButton;
    }

    public final void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public final void updateToggle(boolean isExpanded, int childrenCount) {
        ((OvalButton)toggleButton).setText(isExpanded ? "-" : "+");
        // GONE rather than INVISIBLE, so a group without children gives the button's space back to
        // the content.
        toggleButton.setVisibility(childrenCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        ViewParent parent = view.getParent();
        // Stops at the first ExpandableListView ancestor; only a ToggledExpandableListView is
        // acted on, and any other list type leaves the click ignored.
        while (parent != null && !(parent instanceof ExpandableListView)) {
            parent = parent.getParent();
        }
        if (parent instanceof ToggledExpandableListView) {
            final ToggledExpandableListView listView = (ToggledExpandableListView)parent;
            if (listView.isGroupExpanded(groupPosition))
                listView.collapseGroup(groupPosition);
            else
                listView.expandGroup(groupPosition);
        }
    }

    private View toggleButton;
    private int groupPosition;
}
