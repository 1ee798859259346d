/*
 * Switches the icon download screen between its list state and its retry state. A data change
 * shows the list and the download button, and shows the no-item view only when the adapter is
 * empty. An invalidation hides them all and leaves only the retry view. Both paths clear checked
 * rows.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class IconResultObserver extends DataSetObserver {

   final IconDownloadActivity activity;

   IconResultObserver(IconDownloadActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onChanged() {
      activity.iconList.clearChoices();
      activity.iconList.setVisibility(View.VISIBLE);
      activity.noItemView.setVisibility(activity.iconList.getAdapter()
            .isEmpty() ? View.VISIBLE : View.GONE);
      activity.retryView.setVisibility(View.GONE);
      activity.downloadButton.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onInvalidated() {
      activity.iconList.clearChoices();
      activity.iconList.setVisibility(View.GONE);
      activity.noItemView.setVisibility(View.GONE);
      activity.retryView.setVisibility(View.VISIBLE);
      activity.downloadButton.setVisibility(View.GONE);
   }
}
