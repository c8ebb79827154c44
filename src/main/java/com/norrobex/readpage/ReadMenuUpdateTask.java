/*
 * Posted task that asks the menu to update its theme more button.
 */
package com.norrobex.readpage;

class ReadMenuUpdateTask implements Runnable {
   final ReadMenuViewEx menu;

   ReadMenuUpdateTask(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      this.menu.updateThemeMoreButton();
   }
}
