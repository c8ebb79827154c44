/*
 * Receives the avatar result from QqLogin: a Bitmap is set on the view directly, while an error, a
 * null or a non-Bitmap result falls back to ImageHelper.loadBitmap with the same URL and
 * placeholder.
 */
package jb.activity.mbook.business.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jb.login.QqLogin;

class NetImageCallback implements QqLogin.LoginCallback {
    private final ImageView imageView;
    private final String avatarUrl;
    /**
     * Placeholder resource that loadBitmap shows when avatarUrl is null or empty.
     */
    private final int res;

    NetImageCallback(ImageView imageView, String avatarUrl, int res) {
        this.imageView = imageView;
        this.avatarUrl = avatarUrl;
        this.res = res;
    }

    @Override
    public void onError(QqLogin.LoginError loginError) {
        ImageHelper.loadBitmap(imageView, avatarUrl, res);
    }

    @Override
    public void onSuccess(Object o) {
        if (o != null && o instanceof Bitmap) {
            Bitmap b = (Bitmap) o;
            imageView.setImageBitmap(b);
        } else {
            ImageHelper.loadBitmap(imageView, avatarUrl, res);
        }
    }
}
