/*
 * Fetches the icon index for the URL selected in the spinner on a background thread, and hands it
 * to the activity's handler as message 0. Messages 1 and 2 bracket the work to show and close the
 * search progress, and message 2 is sent in every case. On failure, message 0 carries null,
 * followed by error message 6.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class IconSearchThread extends Thread {

	final IconDownloadActivity activity;
	
	IconSearchThread(final IconDownloadActivity activity) {
		super();
		this.activity = activity;
	}
	
    public final void run() {
    	// Show searching progress
    	activity.handler.sendEmptyMessage(1);
    	try {
    		ListAdapter adapter = null;
    		// The list's adapter may be a wrapper, for example one adding header or footer views,
    		// so the inner adapter is the one checked.
    		if (activity.iconList.getAdapter() instanceof WrapperListAdapter) {
    			 adapter = ((WrapperListAdapter)activity.iconList.getAdapter()).getWrappedAdapter();
    		} else {
    			 adapter = activity.iconList.getAdapter();
    		}
    		if (adapter instanceof IconDownloadAdapter) {
    			Message msg = new Message();
        		msg.what = 0; // set icon index
        		msg.obj = ((IconDownloadAdapter)adapter).fetchIconIndex(new IconIndex(), (String) activity.urlSpinner.getSelectedItem());
        		activity.handler.sendMessage(msg);
    		}
    	} catch (Exception e) {
    		Log.e("iSpend", e.getMessage(), e);
    		// Throw error
    		Message msg = new Message();
        	msg.what = 0; // set icon index
        	msg.obj = null;
        	activity.handler.sendMessage(msg);
    		msg = new Message();
        	msg.what = 6; // show error
        	msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
        	msg.arg1 = 1;
        	activity.handler.sendMessage(msg);
    	} finally {
    		// Close searching progress
        	activity.handler.sendEmptyMessage(2);
        }
    }
	
}
