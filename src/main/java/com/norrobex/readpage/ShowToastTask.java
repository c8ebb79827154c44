/*
 * Shows a short toast with the menu's readmenuviewex_7 string; as a Runnable it can be posted to
 * the UI thread.
 */
package com.norrobex.readpage;

import android.widget.Toast;

import com.norrobex.overseas.R;

class ShowToastTask implements Runnable {
   final ReadMenuViewEx menu;

   ShowToastTask(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      Toast toast = Toast.makeText(this.menu.getContext(), this.menu.getResources().getString(R.string.readmenuviewex_7), Toast.LENGTH_SHORT);
      toast.show();
   }
}
