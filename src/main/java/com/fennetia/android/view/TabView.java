/*
 * Builds a vertical tab host with a strip of indicator views on top and a frame of hosted activity
 * windows below. Each addTab2 call adds one indicator and one content child together, so strip
 * child i pairs with content child i. addTab2 needs a LocalActivityManager from setActivityManager
 * first, and the first tab it adds becomes the selected one. Clicks on any indicator reach
 * onClick, which moves the selection flag and the visibility to the matching pair and reports the
 * previous and new index to the registered listener.
 */
package com.fennetia.android.view;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TabView extends LinearLayout implements View.OnClickListener {

    /**
     * Supplies the windows used as tab content; addTab2 throws IllegalStateException while this is
     * still null.
     */
    private LocalActivityManager activityManager;

    private LinearLayout tabStrip;

    private FrameLayout contentContainer;

    /**
     * Called with this view, the previous index and the new index; while it is null, selection
     * changes are not reported.
     */
    private OnTabSelectedListener tabChangeListener;

    public TabView(Context context) {
        super(context);

        setupViews();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);

        tabStrip = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsForTabStrip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsForTabStrip.weight = 0F;
        tabStrip.setLayoutParams(paramsForTabStrip);
        addView(tabStrip);

        contentContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams paramsForContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the content frame take all the height left under the strip, while weight 0
        // keeps the strip at its wrapped height.
        paramsForContent.weight = 1F;
        contentContainer.setLayoutParams(paramsForContent);
        addView(contentContainer);
    }

    /**
     * Retrieve the tab indicator view at the specified index, or null if there is none.
     */
    public final View getTabAt(int index) {
        // An index at or past the indicator count gives null rather than reaching getChildAt.
        View result = index < tabStrip.getChildCount() ? tabStrip.getChildAt(index) : null;

        return result;
    }

    /**
     * Install {@code activityManager} to use
     */
    public final void setActivityManager(LocalActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * Setup a listener for tab changes.
     */
    public final void setOnTabChangeListener(OnTabSelectedListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * Add new tab
     */
    public final void addTab2(String label, View indicatorView, Intent intent) {
        if (activityManager == null) {
            throw new IllegalStateException("Please setup LocalActivityManager before calling addTab(String, View, Intent)");
        }

        // The label is the id the manager starts the activity under, and the window's decor view
        // becomes this tab's content.
        Window window = activityManager.startActivity(label, intent);
        View activityInContentContainer = window != null ? window.getDecorView() : null;

        if (activityInContentContainer != null) {
            activityInContentContainer.setVisibility(View.VISIBLE);
            activityInContentContainer.setFocusableInTouchMode(true);
            ((ViewGroup) activityInContentContainer).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        // An empty placeholder keeps the content index paired with the indicator when no window exists.
        if (activityInContentContainer == null) {
            activityInContentContainer = new View(getContext());
        }

        indicatorView.setFocusable(true);
        indicatorView.setClickable(true);

        // Equal weight 1 on each indicator splits the strip width evenly, so three tabs each get a
        // third.
        tabStrip.addView(indicatorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentContainer.addView(activityInContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // All indicators share this view as their click listener, and onClick tells them apart by
        // their position in the strip.
        indicatorView.setOnClickListener(this);

        // The first tab is selected and shown, and the listener receives -1 as the previous index
        // because nothing was selected yet. Later tabs start unselected and GONE, so adding a tab
        // never moves the current selection.
        if (tabStrip.getChildCount() == 1) {
            indicatorView.setSelected(true);
            activityInContentContainer.setVisibility(View.VISIBLE);

            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(this, -1, 0);
            }
        }
        else {
            indicatorView.setSelected(false);
            activityInContentContainer.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        // A view that is not in the strip gives -1 and is ignored.
        int index = tabStrip.indexOfChild(view);

        if (index < 0) {
            return;
        }

        /* Set New Tab */
        int indexOfLastSelectedTab = -1;

        if (index < tabStrip.getChildCount()) {
            // For example, with three tabs, tab 0 selected and tab 2 clicked, this loop records 0
            // as the last selection and leaves only tab 2 selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View child = tabStrip.getChildAt(i);

                if (child != null) {
                    if (child.isSelected()) {
                        indexOfLastSelectedTab = i;
                    }

                    child.setSelected(index == i);
                }
            }
        }

        // Shows only the content child at the clicked index and sets every other child to GONE,
        // which relies on the pairing kept by addTab2.
        if (index < contentContainer.getChildCount()) {
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                View activityInContentContainer = contentContainer.getChildAt(i);

                if (activityInContentContainer != null) {
                    activityInContentContainer.setVisibility(index == i ? View.VISIBLE : View.GONE);
                }
            }
        }

        /* invoke callback */
        if (tabChangeListener != null && indexOfLastSelectedTab != index) {
            // Clicking the tab that is already selected gives equal indexes, so no callback is
            // made.
            tabChangeListener.onTabSelected(this, indexOfLastSelectedTab, index);
        }
    }

}
