/*
 * Handles the confirm button of the add-URL dialog. It puts the typed URL at the front of the
 * spinner's list, saves and reapplies that list, and selects it. It then calls refreshList itself
 * in the case where the spinner's selection listener would not fire.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

final class AddItemClickListener implements DialogInterface.OnClickListener {

   final IconDownloadActivity activity;

   final EditText input;

   AddItemClickListener(IconDownloadActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   @SuppressWarnings("unchecked")
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The old position and item are kept so they can be compared with the selection after the
      // list is replaced.
      int pos = activity.urlSpinner.getSelectedItemPosition();
      String selectedItem = (String) activity.urlSpinner.getItemAtPosition(pos);

      ((InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(input.getApplicationWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);

      // Blank or whitespace-only input only hides the keyboard and leaves the list as it was.
      if (input.getText().toString().trim().length() > 0) {
         List<String> newItems = new ArrayList<String>();

         newItems.add(input.getText().toString().trim());

         IconUrlAdapter adapter = (IconUrlAdapter) activity.urlSpinner
               .getAdapter();

         // Only the entries between the first and the last adapter positions are copied. Trimmed
         // duplicates, including a copy of the new URL, are dropped, so adding " a " when "a"
         // exists keeps one "a" first.
         for (int i = 1; i < adapter.getCount() - 1; i++) {
            String item = (String) adapter.getItem(i);

            if (!newItems.contains(item.trim())) {
               newItems.add(item.trim());
            }
         }

         List<String> set = adapter.saveUrls(newItems);

         adapter.setUrls(set);
         activity.urlSpinner.setSelection(1);

         int newPos = activity.urlSpinner.getSelectedItemPosition();
         String newItem = (String) activity.urlSpinner.getItemAtPosition(newPos);

         // The selection listener does not fire when only the item at the same position changed
         if (selectedItem == null
               || (!selectedItem.equals(newItem) && pos == newPos)) {
            activity.refreshList();
         }
      }
   }
}
