package jb.activity.mbook.business.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norrobex.util.ImageLoader;

class BitmapLoadListener implements ImageLoader.ImageLoadCallback {
    private final ImageView imageView;

    BitmapLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Sets the bitmap on the captured view whatever key url names, so the view shows whichever load
     * finishes last.
     */
    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
}
