package com.norrobex.readpage;

import android.graphics.Typeface;

import com.norrobex.typeface.TypefaceManager;
import com.jb.reader.ui.TextMeasurer;

class ApplyThemeRunnable implements Runnable {
   final ReadMenuViewEx menu;

   ApplyThemeRunnable(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      Typeface fallback = TypefaceManager.getInstance().getFallbackTypeface();
      // The recommendation icon is visible (0) only while the fallback is the default typeface.
      // Otherwise it is hidden (4) and the font progress text is removed (8, GONE).
      if(fallback == Typeface.DEFAULT) {
         this.menu.recomIcon.setVisibility(0);
      } else {
         this.menu.recomIcon.setVisibility(4);
         if(this.menu.fontProgressText.getVisibility() == 0) {
            this.menu.fontProgressText.setVisibility(8);
         }
      }

      ReadMenuViewEx.refreshReaderCanvas(this.menu.activity);
      // TextMeasurer receives both typefaces directly from TypefaceManager.
      TextMeasurer.getInstance().setFallbackTypeface(TypefaceManager.getInstance().getFallbackTypeface());
      TextMeasurer.getInstance().setPrimaryTypeface(TypefaceManager.getInstance().getPrimaryTypeface());
      this.menu.updateFontTypeface();
   }
}
