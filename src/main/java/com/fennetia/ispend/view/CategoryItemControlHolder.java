/*
 * Group row wrapper that supplies a round 48dp toggle button for the expandable category list. The
 * button is created on first request and then reused.
 */
package com.fennetia.ispend.view;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetia.android.view.ExpandableGroupView;
import com.fennetia.android.view.ThemedOvalButton;

final class CategoryItemControlHolder extends ExpandableGroupView {

    private ThemedOvalButton button;

    final CategoryListAdapterWrapper owner;

    CategoryItemControlHolder(CategoryListAdapterWrapper owner, View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public final View getToggleButton() {
        // Built once per holder, so repeated calls return the same view and its layout settings.
        if (this.button == null) {
            // The size is in density-independent pixels. At density 2.0, 48dp becomes 96px, and
            // the 2dp stroke below becomes 4px.
            float buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());
        
            this.button = new ThemedOvalButton(this.getContext());
            this.button.setText("item_control");
            this.button.setTypeface(button.getTypeface(), Typeface.BOLD);
            this.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
            this.button.setGravity(Gravity.CENTER);
            float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
            // A square button with weight 0 keeps its fixed size in a LinearLayout instead of
            // stretching.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)buttonWidth, (int)buttonWidth, 0F);
            layoutParams.topMargin = (int)strokeWidth;
            layoutParams.rightMargin = (int)strokeWidth;
            this.button.setLayoutParams(layoutParams);
        }
        return this.button;
    }
}
