/*
 * Background thread that collects PNG files from the activity's icon file or directory and posts
 * them to the activity's handler as message 0. It sends message 1 before starting and message 2 at
 * the end. The list is built and sent only when the unwrapped list adapter is a FileIconAdapter.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.io.File;
import java.util.ArrayList;

final class LoadIconsThread extends Thread {

   final IconActivity activity;

   LoadIconsThread (IconActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.handler.sendEmptyMessage(1);

      try {
         ListAdapter adapter;

         if (activity.iconList.getAdapter() instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) activity.iconList.getAdapter())
                  .getWrappedAdapter();
         } else {
            adapter = activity.iconList.getAdapter();
         }

         if (adapter instanceof FileIconAdapter) {
            Message message = new Message();
            message.what = 0;
            // A fresh list is passed on every run, so results from earlier scans are never mixed
            // in.
            message.obj = ((FileIconAdapter) adapter).listPngFiles(
                  new ArrayList<File>(), activity.iconFile);

            activity.handler.sendMessage(message);
         }

      } catch (Exception e) {
         Log.e("iSpend", e.getMessage(), e);

         // After an exception, message 0 carries null in place of a list.
         Message message = new Message();
         message.what = 0;
         message.obj = null;

         activity.handler.sendMessage(message);

         message = new Message();
         message.what = 3;
         message.obj = new StringBuffer()
               .append(activity.getText(R.string.message_operation_failed))
               .append("\n").append(e.getMessage()).toString();
         message.arg1 = Toast.LENGTH_LONG;

         activity.handler.sendMessage(message);

      } finally {
         // Message 2 is sent from finally, so it follows message 1 whether the scan succeeds,
         // throws or is skipped for another adapter type.
         activity.handler.sendEmptyMessage(2);
      }
   }
}
