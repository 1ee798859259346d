/*
 * Handles the rename or delete choice from a local icon file's options dialog. Option 0 prompts
 * for a new name through the activity's shared text-input helper and hands the answer to
 * RenameConfirmListener. Option 1 builds a delete confirmation that shows a fresh copy of the
 * file's list row, with DeleteConfirmListener2 and CancelClickListener2 on its buttons. Both
 * follow-up listeners read file and the activity back from this object.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import java.io.File;

final class FileOptionsDialogListener implements DialogInterface.OnClickListener {
	
	final IconActivity activity;
	
	/**
	 * Held as Object, but every listener that uses it casts it to File.
	 */
	final Object file;
	
	final int position;
	
	FileOptionsDialogListener(IconActivity activity, Object file, int position) {
		
		this.activity = activity;
		this.file = file;
		this.position = position;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		
		case 0: // Rename
			
			// The helper is created on first use and reused by later rename prompts.
			if (this.activity.helper == null) {

				this.activity.helper = new TextInputDialog(activity, null);

			}
			
			this.activity.helper.promptWithText(activity.getText(R.string.title_file_rename), ((File) this.file).getName(), new RenameConfirmListener(this));
			
			break;
			
		case 1: // Delete
		
			AlertDialog.Builder confirmDeleteBuider = new AlertDialog.Builder(this.activity);
			confirmDeleteBuider.setTitle(R.string.title_icon_delete_are_you_sure);
			confirmDeleteBuider.setIcon(android.R.drawable.ic_dialog_alert);

			ListAdapter currentAdapter = null;
			// Unwraps wrapping adapters, such as header or footer wrappers, so that position
			// indexes the underlying data.
			if (this.activity.iconList.getAdapter() instanceof WrapperListAdapter) {
				
				currentAdapter = ((WrapperListAdapter) this.activity.iconList.getAdapter()).getWrappedAdapter();
				
			} else {
				
				currentAdapter = this.activity.iconList.getAdapter();
				
			}
			
			if (currentAdapter != null) {
				
				// Builds a new row view for the item with no recycled view and no parent, and
				// resets its theme so it can be shown inside the dialog.
				View currentAdapterView = currentAdapter.getView(this.position, null, null);
	
				ThemePack.resetTheme(currentAdapterView, true);
	
				confirmDeleteBuider.setView(currentAdapterView);
				
			}
			
			confirmDeleteBuider.setPositiveButton(R.string.option_delete, new DeleteConfirmListener2(this));
			confirmDeleteBuider.setNegativeButton(R.string.option_cancel, new CancelClickListener2(this));
			confirmDeleteBuider.show();

			break;

		}
		
	}

}
