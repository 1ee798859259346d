/*
 * Handles the four-item context menu for a top-level category. Item 0 opens CategoryActivity, and
 * item 2 prompts for a subcategory name that SubcategoryInsertListener stores. Items 1 and 3 run
 * only when the group has no children: item 1 asks for delete confirmation and hands off to
 * CategoryDeleteConfirmListener, and item 3 opens a chooser whose pick goes to
 * BecomeSubcategoryItemClickListener. The follow-up listeners read the activity, item and group
 * position back through this object.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

/**
 * Holds the clicked category, its adapter and its group position, so the dialogs opened here can
 * act on the same row later.
 */
final class CategoryContextMenuListener implements DialogInterface.OnClickListener {

    final CategoryListActivity activity;
    final Object item;
    final ExpandableListAdapter adapter;
    final int groupPosition;

    CategoryContextMenuListener(CategoryListActivity activity, Object item, ExpandableListAdapter adapter, int groupPosition) {
        super();
        this.activity = activity;
        this.item = item;
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Any other value of which falls through and does nothing.
            switch (which) {
            case 0: {
                Intent intent = new Intent(this.activity, CategoryActivity.class);
                intent.putExtra("MODE", 2);
                intent.putExtra("CATEGORY", (BackupRecord)this.item);
                // Request code 1 and MODE 2 come back to the activity's result handling.
                // CategoryEditListener uses code 0 and MODE 1.
                this.activity.startActivityForResult(intent, 1);
                break;
            }
            case 1:
                // Deleting is refused while subcategories remain, so child rows are never left
                // without a parent.
                if (this.adapter.getChildrenCount(this.groupPosition) == 0) {
                    AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this.activity);

                    confirmDlg.setTitle(R.string.title_category_delete_are_you_sure);
                    confirmDlg.setIcon(android.R.drawable.ic_dialog_alert);
                    // A fresh group view is built with no convert view or parent, so the list's
                    // own row view is not moved into the dialog.
                    View groupView = this.adapter.getGroupView(this.groupPosition, false, null, null);
                    ThemePack.resetTheme(groupView, true);
                    confirmDlg.setView(groupView);
                    confirmDlg.setPositiveButton(R.string.option_delete, new CategoryDeleteConfirmListener(this));
                    confirmDlg.setNegativeButton(R.string.option_cancel, new CategoryDeleteCancelListener(this));
                    confirmDlg.show();                
                } else {
                    Toast.makeText(this.activity, R.string.message_category_is_not_empty_can_not_delete, Toast.LENGTH_LONG).show();
                }
                break;
            case 2: {
                // The text dialog is created once and kept on the activity, so later prompts reuse
                // it and SubcategoryInsertListener can read its text.
                if (this.activity.pickerDialog == null) {
                    this.activity.pickerDialog = new TextInputDialog(this.activity, this.activity.dbHelper.getDatabase(),
                        "spend", "item",
                        Integer.valueOf(10));
                }
                // A null initial text opens the prompt empty, and SubcategoryInsertListener
                // receives the button clicks.
                this.activity.pickerDialog.promptWithText(this.activity.getText(R.string.title_subcategory_insert),
                    (String)null,
                    (DialogInterface.OnClickListener)new SubcategoryInsertListener(this));
                break;
            }
            case 3: {
                if (this.adapter.getChildrenCount(this.groupPosition) == 0) {
                    // A new chooser for each item, so its selection arguments leave out this item.
                    this.activity.listAdapter = new CategoryChooserDialog(this.activity, this.activity.dbHelper,
                        "_id!=?",
                        new String[] { ((BackupRecord)this.item).getTitle() },
                        "weight DESC");
                    // The query is built and set before showChooser, so the chooser lists the
                    // other categories ordered by weight.
                    this.activity.listAdapter.setQuery(this.activity.listAdapter.buildQuery(new CategoryQuery()));

                    this.activity.listAdapter.showChooser(this.activity.getText(R.string.title_category_become_subcategory),
                        new BecomeSubcategoryItemClickListener(this));
                } else {
                    Toast.makeText(this.activity, R.string.message_category_is_not_empty_can_not_become_subcategory, Toast.LENGTH_LONG).show();
                }
                break;
            }
            }
        } catch (Exception e) {
            // Errors are passed to the activity handler as message 3 with arg1 1, the same form
            // CategoryListLoaderThread uses, rather than shown as a toast here.
            Log.e("iSpend", e.getMessage(), e);
            Message message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        }
    }
}
