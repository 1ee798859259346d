package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListAdapter;
import android.widget.Toast;

import com.fennetia.android.view.ExpandableAdapterWrapper;
import com.fennetia.ispend.R;

/**
 * Handler used to communicate with worker threads.
 */
final class CategoryListHandler extends Handler {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent activity
	final CategoryListActivity activity;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent activity
	 */
	CategoryListHandler(final CategoryListActivity parent) {
		super();
		this.activity = parent;
	}

	//****************************************************************************************************
	// OVERRIDES
	//****************************************************************************************************
	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// Message codes: 0 swaps in a new query, 1 shows progress, 2 hides it, 3 shows a toast.
		switch (msg.what) {
			// Plug updated query from specified worker thread into expandable adapter.
			case 0:
				// Get delegate adapter on demand
				final ExpandableListAdapter adapter = this.activity.listView.getExpandableListAdapter() instanceof ExpandableAdapterWrapper
																						    					  ? ((ExpandableAdapterWrapper) this.activity.listView.getExpandableListAdapter()).getDelegate()
																						    					  : this.activity.listView.getExpandableListAdapter();

				// Other adapter types ignore the message. An obj that is not a
				// CategoryQuery2 is passed on as null.
				if (adapter instanceof CategoryExpandableAdapter) {
					((CategoryExpandableAdapter) adapter).swapState(msg.obj instanceof CategoryQuery2 ? (CategoryQuery2) msg.obj : null);
				}

			    break;

		    // Show progress dialog
			case 1:
                // Repeated show messages keep a single dialog on the activity and never stack.
                if (this.activity.progressDialog == null) {
				    // A non-text obj falls back to the default loading message. The dialog is
				    // indeterminate.
				    this.activity.progressDialog = ProgressDialog.show(this.activity,
						    									   null,
									    					   msg.obj instanceof CharSequence ? String.valueOf(msg.obj).trim() : this.activity.getText(R.string.message_data_loading),
									    					   true);
                }
				break;

			// Dismiss progress dialog
			case 2:
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
					// Cleared so the next show message creates a new dialog.
					this.activity.progressDialog = null;
				}
				break;

			// Show toast, arg1 is the duration
			case 3:
				// arg1 is passed straight through as the Toast duration, so senders use
				// LENGTH_SHORT (0) or LENGTH_LONG (1).
				Toast.makeText(this.activity,
							   String.valueOf(msg.obj),
							   msg.arg1)
							   .show();
				break;
		}

		// Every code, including unknown ones, is also passed to the base Handler.
		super.handleMessage(msg);
	}

}
