/*
 * Receives an ad loader's answer for one book and, when ads came back, opens the ad screen from
 * the reading activity and waits for its result.
 */
package com.norrobex.readpage;

import android.content.Intent;

import jb.activity.mbook.business.adview.AdviewDependencyActivity;
import jb.activity.mbook.business.adview.ads.AdviewLoader;
import jb.activity.mbook.business.adview.ads.AdviewResponse;

class AdviewLaunchListener implements AdviewLoader.AdviewResponseListener {
   final BookReadActivity activity;
   private final String bookId;

   AdviewLaunchListener(BookReadActivity activity, String bookId) {
      this.activity = activity;
      this.bookId = bookId;
   }

   @Override
   public void onResponse(int statusCode, AdviewResponse response, int totalAdCount) {
      // A null response or one with no items launches nothing.
      if(response != null && response.getItems().size() > 0) {
         // The reading controller, when present, is readied before the ad screen starts.
         if(this.activity.controller != null) {
            this.activity.controller.prepareForAdview();
         }

         Intent intent = new Intent(this.activity, AdviewDependencyActivity.class);
         intent.putExtra("ad_origin", "ad_op");
         // The whole response goes in as an extra, so putExtra only compiles if AdviewResponse is
         // Parcelable or Serializable.
         intent.putExtra("ad_op_extra", response);
         intent.putExtra("book_id", this.bookId);
         intent.putExtra("adview_show_count", totalAdCount);
         // Request code 0 marks this launch when the result comes back to the activity.
         this.activity.startActivityForResult(intent, 0);
      }

   }
}
