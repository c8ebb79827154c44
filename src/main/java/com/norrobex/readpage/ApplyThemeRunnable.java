package com.norrobex.readpage;

import android.graphics.Typeface;
import android.view.View;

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
      // The recommendation icon is visible only while the fallback is the default typeface.
      // Otherwise it is hidden and the font progress text is removed.
      if(fallback == Typeface.DEFAULT) {
         this.menu.recomIcon.setVisibility(View.VISIBLE);
      } else {
         this.menu.recomIcon.setVisibility(View.INVISIBLE);
         if(this.menu.fontProgressText.getVisibility() == View.VISIBLE) {
            this.menu.fontProgressText.setVisibility(View.GONE);
         }
      }

      ReadMenuViewEx.refreshReaderCanvas(this.menu.activity);
      // TextMeasurer receives both typefaces directly from TypefaceManager.
      TextMeasurer.getInstance().setFallbackTypeface(TypefaceManager.getInstance().getFallbackTypeface());
      TextMeasurer.getInstance().setPrimaryTypeface(TypefaceManager.getInstance().getPrimaryTypeface());
      this.menu.updateFontTypeface();
   }
}
