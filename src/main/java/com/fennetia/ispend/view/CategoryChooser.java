/*
 * Shows the categories as a list inside an alert dialog, where one tap picks a row. Each
 * constructor mirrors an AlertDialog constructor, builds the adapter with the given query parts
 * and then runs reset, so the adapter is loaded before the dialog is shown. The list view is
 * created on the first call to show(title, listener) and kept for later calls. Only the title and
 * the click listener change from one call to the next. Choosing a row runs the listener and then
 * closes the dialog.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

public class CategoryChooser extends AlertDialog {
    /**
     * Holds the category rows; getItem and reset both delegate to it.
     */
    private CategoryChooserAdapter  adapter;
    /**
     * Null until the first show call builds it, and that null check keeps the view and the button
     * from being set up twice.
     */
    private ListView                lvList;

    public CategoryChooser(Activity activity, DatabaseHelper dbHelper) {
        super(activity);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, null, null, null);
        reset(null, null, null, null, null);
    }

    /**
     * groupBy and having are not given to the adapter constructor, only to the reset that follows.
     */
    public CategoryChooser(Activity activity, DatabaseHelper dbHelper, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(activity);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, selection, selectionArgs, orderBy);
        reset(selection, selectionArgs, groupBy, having, orderBy);
    }

    public CategoryChooser(Activity activity, DatabaseHelper dbHelper, int theme) {
        super(activity, theme);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, null, null, null);
        reset(null, null, null, null, null);
    }

    public CategoryChooser(Activity activity, DatabaseHelper dbHelper, int theme, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(activity, theme);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, selection, selectionArgs, orderBy);
        reset(selection, selectionArgs, groupBy, having, orderBy);
    }

    public CategoryChooser(Activity activity, DatabaseHelper dbHelper, boolean cancelable, OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, null, null, null);
        reset(null, null, null, null, null);
    }

    public CategoryChooser(Activity activity, DatabaseHelper dbHelper, boolean cancelable, OnCancelListener cancelListener, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(activity, cancelable, cancelListener);
        this.adapter    = new CategoryChooserAdapter(activity, dbHelper, selection, selectionArgs, orderBy);
        reset(selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    @Deprecated
    public void show() {
        // The plain show could open the dialog before the list exists and without a click
        // listener, so it is blocked.
        throw new RuntimeException("For CategoryChooser, use show(CharSequence, OnItemClickListener) instead of show()");
    }

    public void reset(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        adapter.reset(selection, selectionArgs, groupBy, having, orderBy);
    }

    public Object getItem(int position) {
        return (adapter.getItem(position));
    }

    public void show(CharSequence title, AdapterView.OnItemClickListener onItemClickListener) {
        setTitle(title);
        if (lvList == null) {
            // The empty handler still closes the dialog, because alert dialog buttons dismiss
            // after their handler runs.
            setButton(BUTTON_NEGATIVE, getContext().getText(R.string.option_negative), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
            this.lvList = new ListView(getContext()) {
                    @Override
                    public boolean performItemClick(View view, int position, long id) {
                        // The super call dispatches to the listener set below, so the caller sees
                        // the choice before the dialog closes.
                        super.performItemClick(view, position, id);
                        CategoryChooser.this.dismiss();
                        return (true);
                    }
                };
            // No row stays checked; a click only reports the position.
            lvList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            lvList.setBackgroundColor(Color.WHITE);
            // A transparent cache hint keeps rows from being painted with a dark background over
            // the white list while scrolling.
            lvList.setCacheColorHint(Color.TRANSPARENT);
            lvList.setAdapter(adapter);
            setView(lvList);
        }
        // Set on every call, so a reused dialog reports to the newest listener.
        lvList.setOnItemClickListener(onItemClickListener);
        super.show();
    }
}
