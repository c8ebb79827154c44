/*
 * Handles a tap on a theme background thumbnail. The tapped view's tag gives a ThemeBackground
 * whose mode becomes UiConstants.cornerRadius, a stats event is counted, reader settings are
 * reapplied, and the thumbnail row is redrawn so only the tapped one shows as selected.
 */
package com.norrobex.readpage;

import android.view.View;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.app.storage.UiConstants;
import com.app.theme.ThemeBackground;

class ThemeBgClickListener implements View.OnClickListener {
   final ReadMenuViewEx menu;

   ThemeBgClickListener(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void onClick(View v) {
      // Every thumbnail with this listener must carry a ThemeBackground tag; a null tag gives a
      // NullPointerException and any other type a ClassCastException.
      ThemeBackground theme = (ThemeBackground)v.getTag();
      int mode = theme.mode;
      UiConstants.cornerRadius = mode;
      // Modes 1 to 8 each count their own event, and any other mode counts none.
      switch(UiConstants.cornerRadius) {
      case 1:
         StatReporter.countEvent("setting_read_bg1");
         break;
      case 2:
         StatReporter.countEvent("setting_read_bg2");
         break;
      case 3:
         StatReporter.countEvent("setting_read_bg3");
         break;
      case 4:
         StatReporter.countEvent("setting_read_bg4");
         break;
      case 5:
         StatReporter.countEvent("setting_read_bg5");
         break;
      case 6:
         StatReporter.countEvent("setting_read_bg6");
         break;
      case 7:
         StatReporter.countEvent("setting_read_bg7");
         break;
      case 8:
         StatReporter.countEvent("setting_read_bg8");
      }

      if(AppConfig.displayMode == 1) {
         this.menu.applyReaderSettings();
      } else {
         this.menu.applyReaderSettings();
      }

      // Both drawable arrays are indexed like the container's children, so each needs at least
      // count entries, and every child must be an ImageView.
      int count = this.menu.themeContainer.getChildCount();

      for(int i = 0; i < count; ++i) {
         ImageView img = (ImageView)this.menu.themeContainer.getChildAt(i);
         if(img != v) {
            img.setBackgroundDrawable(this.menu.themeDrawables[i]);
            img.setImageBitmap(null);
         } else {
            img.setBackgroundDrawable(this.menu.themeDrawablesSelected[i]);
            img.setImageResource(R.drawable.mb_theme_mark);
         }
      }

   }
}
