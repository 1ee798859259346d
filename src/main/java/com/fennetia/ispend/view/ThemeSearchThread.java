/*
 * Fetches the theme catalog off the UI thread and reports back only through numbered messages to
 * the activity's handler. It first unwraps the list view's adapter, and it fetches only when that
 * adapter is a ThemeDownloadAdapter. The fetch is handed a new ThemeCatalog and the URL spinner's
 * selected item. The result is sent as message 0. On failure, message 0 carries null and message 6
 * carries the error text. Message 2 ends every run.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

/**
 * Searches for themes online in a separate thread.
 * 
 */
final class ThemeSearchThread extends Thread {

    // --------------------------------------------------------------------
    // MEMBER VARIABLES.
    // --------------------------------------------------------------------

    /**
     * Activity that owns this thread.
     */
    final ThemeDownloadActivity activity;

    // --------------------------------------------------------------------
    // CONSTRUCTORS.
    // --------------------------------------------------------------------

    /**
     * Constructs thread.
     * 
     * @param activity
     *            activity that owns this thread.
     */
    ThemeSearchThread(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    // --------------------------------------------------------------------
    // METHODS FROM SUPERCLASSES OR INTERFACES.
    // --------------------------------------------------------------------

    @Override
    public final void run() {
        // The same thread sends message 1 before any work, so the handler receives it ahead of
        // this run's 0, 6 or 2 messages.
        activity.handler.sendEmptyMessage(1);
        try {
            ListAdapter adapter;
            // A list view can return a wrapper around its adapter, so one level is unwrapped for
            // the type check below to see the real adapter.
            if (activity.listView.getAdapter() instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) activity.listView.getAdapter())
                        .getWrappedAdapter();
            } else {
                adapter = activity.listView.getAdapter();
            }
            // For any other adapter type, or a null adapter, no message 0 is sent, and only
            // messages 1 and 2 go out.
            if (adapter instanceof ThemeDownloadAdapter) {
                Message message = new Message();
                message.what = 0;
                // The selected item is cast to String, so a non-string item throws here and lands
                // in the catch below.
                message.obj = ((ThemeDownloadAdapter) adapter)
                        .fetchThemes(
                                new ThemeCatalog(),
                                (String) activity.urlSpinner
                                        .getSelectedItem());
                activity.handler.sendMessage(message);
            }
        } catch (Exception ex) {
            // Warn.
            Log.e("iSpend", ex.getMessage(), ex);
            // Done searching, no list of themes could be found.
            Message message2 = new Message();
            // Message 0 is still sent, with null, so the handler receives the same completion code
            // as on success, only without themes.
            message2.what = 0;
            message2.obj = null;
            activity.handler.sendMessage(message2);
            // Warn as error.
            Message message = new Message();
            message.what = 6;
            message.obj = activity
                    .getText(R.string.message_operation_failed)
                    + "\n" + ex.getMessage();
            // An arg1 of 1 is the same flag that ThemeDownloadThread sets on its own failure
            // message.
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } finally {
            // This is sent from finally, so message 2 follows each run, whether it fetched,
            // skipped a non-matching adapter or failed.
            activity.handler.sendEmptyMessage(2);
        }
    }

}
