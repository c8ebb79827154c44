package com.norrobex.readpage;

class HideIndicatorTask implements Runnable {
   final ReadMenuViewEx menu;

   HideIndicatorTask(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      // 4 is View.INVISIBLE, so the tip keeps its layout space.
      this.menu.progressTipView.setVisibility(4);
   }
}
