/*
 * Main-thread handler that turns worker messages into UI changes for the icon activity. Code 1
 * shows a progress dialog, 2 dismisses it, 0 hands a loaded list to the file icon adapter, and 3
 * shows a toast with obj as its text and arg1 as its duration. Other codes have no effect here.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.util.List;

final class IconActivityHandler extends Handler {
	
	final IconActivity activity;
	
	IconActivityHandler(IconActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case 1: // show progress
			
			// Only one dialog at a time, so a show message while one is open is ignored; the text
			// is the trimmed obj when it is a CharSequence, otherwise a default loading message.
			if (this.activity.progressDialog == null) {
				
				this.activity.progressDialog = ProgressDialog.show(this.activity, null, msg.obj instanceof CharSequence ? String.valueOf(msg.obj).trim() : this.activity.getText(R.string.message_data_loading), true);
				
			}
			
			break;

		case 2: // close progress
			
			if (this.activity.progressDialog != null) {
				
				this.activity.progressDialog.dismiss();
				
				// Cleared so that the next show message can open a new dialog.
				this.activity.progressDialog = null;
				
			}
			
			break;
			
		case 0: // list loaded
			
			ListAdapter currentAdapter = null;
			if (this.activity.iconList.getAdapter() instanceof WrapperListAdapter) {
				
				currentAdapter = ((WrapperListAdapter) this.activity.iconList.getAdapter()).getWrappedAdapter();
				
			} else {
				
				currentAdapter = this.activity.iconList.getAdapter();
				
			}
			
			// A non-List obj, null included, is passed on as null.
			if (currentAdapter instanceof FileIconAdapter) {
				
				((FileIconAdapter) currentAdapter).setItems(msg.obj instanceof List ? (List) msg.obj : null);
				
			}
			
			break;
			
		case 3: // toast
			
			// String.valueOf turns a null obj into the text "null".
			Toast.makeText(this.activity, String.valueOf(msg.obj), msg.arg1).show();

			break;

		}
		
		super.handleMessage(msg);
		
	}

}
