/*
 * Runs on the handler's thread and turns numbered messages into UI changes on the icon download
 * activity. Depending on msg.what, it passes a loaded index to the list adapter, shows or hides a
 * busy dialog, drives a byte-size progress dialog, shows a toast, asks about an existing file or
 * lists the results. Message objects are checked with instanceof, so an object of the wrong type
 * is ignored. The activity's progressDialog and helper fields are shared state, created lazily
 * here and reused across messages.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class IconDownloadHandler extends Handler {

   final IconDownloadActivity activity;

   IconDownloadHandler(IconDownloadActivity activity) {
      this.activity = activity;
   }

   @SuppressWarnings("unchecked")
   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
      // what 0: obj is the loaded IconIndex; anything else, such as null, is applied as null. A
      // wrapping list adapter is unwrapped first so the IconDownloadAdapter check can match.
      case 0: {
         // Hand the loaded index over to the list adapter
         ListAdapter adapter;

         if (activity.iconList.getAdapter() instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) activity.iconList.getAdapter())
                  .getWrappedAdapter();
         } else {
            adapter = activity.iconList.getAdapter();
         }

         if (adapter instanceof IconDownloadAdapter) {
            ((IconDownloadAdapter) adapter)
                  .applyIconIndex(msg.obj instanceof IconIndex ? (IconIndex) msg.obj
                        : null);
         }

         break;
      }

      // what 1: shows an indeterminate busy dialog only if none is open, so a repeat is ignored.
      // Its text is obj trimmed when obj is a CharSequence, otherwise the default loading message.
      case 1:
         if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity, null,
                  (msg.obj instanceof CharSequence) ? String.valueOf(msg.obj)
                        .trim() : activity
                        .getText(R.string.message_data_loading), true);
         }

         break;

      // what 2: dismisses the busy dialog and clears the field, so the next what 1 creates a new
      // one.
      case 2:
         if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
         }

         break;

      // what 3: obj may be a HashMap with optional keys title, extra, max and progress. max and
      // progress apply only when they are Numbers, so {max=2048, progress=512} sets a total of
      // 2048 and 512 done.
      case 3:
         // Show the download progress dialog
         if (activity.helper == null) {
            // The dialog is created once and kept on the activity, so a later what 3 reuses it
            // with its old title and values unless the map overwrites them.
            activity.helper = new ProgressValueFormatter(this, activity);
         }

         if (msg.obj instanceof HashMap) {
            HashMap props = (HashMap) msg.obj;

            if (props.containsKey("title")) {
               activity.helper.setTitle(String.valueOf(props.get("title")));
            }

            if (props.containsKey("extra")) {
               activity.helper.setTag(props.get("extra"));
            }

            if (props.get("max") instanceof Number) {
               activity.helper.setTotal(((Number) props.get("max"))
                     .longValue());
            }

            if (props.get("progress") instanceof Number) {
               activity.helper.setDone(((Number) props.get("progress"))
                     .longValue());
            }
         }

         activity.helper.show();

         break;

      // what 4: a bare Number sets only the done count, and a HashMap updates fields as in what 3
      // without showing the dialog. Before any what 3 has created the dialog, the message is
      // ignored.
      case 4:
         // Update the download progress dialog
         if (activity.helper != null) {
            if (msg.obj instanceof Number) {
               activity.helper.setDone(((Number) msg.obj).longValue());

            } else if (msg.obj instanceof HashMap) {
               HashMap props = (HashMap) msg.obj;

               if (props.containsKey("title")) {
                  activity.helper
                        .setTitle(String.valueOf(props.get("title")));
               }

               if (props.containsKey("extra")) {
                  activity.helper.setTag(props.get("extra"));
               }

               if (props.get("max") instanceof Number) {
                  activity.helper.setTotal(((Number) props.get("max"))
                        .longValue());
               }

               if (props.get("progress") instanceof Number) {
                  activity.helper.setDone(((Number) props.get("progress"))
                        .longValue());
               }
            }
         }

         break;

      // what 5: hides the progress dialog but keeps the object for reuse by the next what 3.
      case 5:
         if (activity.helper != null) {
            activity.helper.dismiss();
         }

         break;

      // what 6: shows String.valueOf(obj) as a toast, with arg1 as the toast duration.
      case 6:
         Toast.makeText(activity, String.valueOf(msg.obj), msg.arg1).show();

         break;

      // what 7: obj is the OverwritePromptThread waiting for an answer. The dialog shows its URL
      // and the target file's name, or empty text for either one that is null.
      case 7:
         // Ask what to do with a file that already exists
         if (msg.obj instanceof OverwritePromptThread) {
            OverwritePromptThread prompt = (OverwritePromptThread) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.title_file_already_exists);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            View view = LayoutInflater.from(activity).inflate(
                  R.layout.icon_download_file_exists, null, false);
            TextView urlView = (TextView) view
                  .findViewById(R.id.icon_download_file_exists_url);
            TextView fileView = (TextView) view
                  .findViewById(R.id.icon_download_file_exists_file);
            CheckBox checkBox = (CheckBox) view
                  .findViewById(R.id.icon_download_file_exists_apply_to_all);

            urlView.setText((prompt.getUrl() != null) ? prompt.getUrl()
                  .toString() : "");
            fileView.setText((prompt.getFile() != null) ? prompt.getFile()
                  .getName() : "");

            builder.setView(view);

            // Overwrite and Skip store their answer and the apply-to-all checkbox state on the
            // prompt; Abort stores nothing.
            builder.setPositiveButton(R.string.option_overwrite,
                  new OverwriteClickListener(this, prompt, checkBox));

            builder.setNeutralButton(R.string.option_skip, new SkipClickListener(
                  this, prompt, checkBox));

            builder.setNegativeButton(R.string.option_abort,
                  new AbortClickListener(this));

            AlertDialog dialog = builder.create();

            // Runs however the dialog closes, after the button's own click handler, so release() sees
            // any answer already set.
            dialog.setOnDismissListener(new FileExistsDismissListener(this,
                  prompt));

            dialog.show();
         }

         break;

      // what 8: the LinkedHashMap in obj goes straight to IconResultAdapter. The adapter also gets
      // the icon list adapter's base URL and loader, or nulls when that adapter is not an
      // IconDownloadAdapter.
      case 8:
         // Show the download results
         if (msg.obj instanceof LinkedHashMap) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.title_result);
            builder.setIcon(android.R.drawable.ic_dialog_info);

            ListView listView = new ListView(activity);

            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            // A transparent cache color hint keeps the dialog's background visible behind the rows
            // while the list scrolls.
            listView.setCacheColorHint(Color.TRANSPARENT);

            ListAdapter adapter;
            URL baseUrl = null;
            DownloadOptions thumbnailLoader = null;

            if (activity.iconList.getAdapter() instanceof WrapperListAdapter) {
               adapter = ((WrapperListAdapter) activity.iconList.getAdapter())
                     .getWrappedAdapter();
            } else {
               adapter = activity.iconList.getAdapter();
            }

            if (adapter instanceof IconDownloadAdapter) {
               baseUrl = ((IconDownloadAdapter) adapter).getBaseUrl();
               thumbnailLoader = ((IconDownloadAdapter) adapter)
                     .getThumbnailLoader();
            }

            listView.setAdapter(new IconResultAdapter(activity, baseUrl,
                  thumbnailLoader, (LinkedHashMap) msg.obj));

            builder.setView(listView);

            builder.setPositiveButton(R.string.option_ok, new OkClickListener(
                  this));

            builder.show();
         }

         break;

      default:
         break;
      }

      // Handler's own handleMessage does nothing, so this call adds no behavior for any of these
      // messages.
      super.handleMessage(msg);
   }
}
