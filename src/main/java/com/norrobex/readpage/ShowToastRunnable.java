/*
 * Shows a long toast on the menu's context. Its text is picked by the message code fixed when the
 * runnable is created.
 */
package com.norrobex.readpage;

import android.widget.Toast;

import com.norrobex.overseas.R;

class ShowToastRunnable implements Runnable {
   final ReadMenuViewEx menu;
   private final int messageCode;

   /**
    * Each instance keeps one code, so a new runnable is needed for each message posted.
    */
   ShowToastRunnable(ReadMenuViewEx menu, int messageCode) {
      this.menu = menu;
      this.messageCode = messageCode;
   }

   @Override
   public void run() {
      // Codes 1, 2, 4 and 5 each have their own message. Any other code, including 3, shows
      // readmenuviewex_12.
      if(this.messageCode == 1) {
         // The text is read from the menu's resources, and Toast.show needs a thread with a
         // Looper, so this is meant to run on the UI thread.
         Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_8), Toast.LENGTH_LONG).show();
      } else if(this.messageCode == 2) {
         Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_9), Toast.LENGTH_LONG).show();
      } else if(this.messageCode == 4) {
         Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_10), Toast.LENGTH_LONG).show();
      } else if(this.messageCode == 5) {
         Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_11), Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_12), Toast.LENGTH_LONG).show();
      }

   }
}
