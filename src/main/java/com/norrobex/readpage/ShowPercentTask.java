/*
 * Shows the font progress text, making it visible first if needed, as the stored percent with a
 * percent sign, e.g. 37 shows as "37%".
 */
package com.norrobex.readpage;

import android.view.View;

class ShowPercentTask implements Runnable {
   final ReadMenuViewEx menu;
   private final int percent;

   ShowPercentTask(ReadMenuViewEx menu, int percent) {
      this.menu = menu;
      this.percent = percent;
   }

   @Override
   public void run() {
      if(this.menu.fontProgressText.getVisibility() != View.VISIBLE) {
         this.menu.fontProgressText.setVisibility(View.VISIBLE);
      }

      this.menu.fontProgressText.setText(this.percent + "%");
   }
}
