package com.norrobex.readpage;

import android.view.View;

class HideIndicatorTask implements Runnable {
   final ReadMenuViewEx menu;

   HideIndicatorTask(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      // INVISIBLE, so the tip keeps its layout space.
      this.menu.progressTipView.setVisibility(View.INVISIBLE);
   }
}
