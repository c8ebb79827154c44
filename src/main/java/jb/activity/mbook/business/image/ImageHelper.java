/*
 * Shows a user's avatar in an ImageView. For login type 1 it asks QqLogin for the avatar through
 * NetImageCallback, which falls back to loadBitmap; other login types go straight to loadBitmap.
 * loadBitmap shows the placeholder res for a null or empty URL, otherwise requests the image from
 * ImageLoader.
 */
package jb.activity.mbook.business.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.util.ImageLoader;
import com.jb.login.QqLogin;

import jb.activity.mbook.settings.AccountSettings;

public class ImageHelper {
    public static void display(final ImageView imageView, String avatarUrl, int res) {
        if(AccountSettings.getLoginType(imageView.getContext()) == 1) {
            QqLogin.getInstance().loadAvatar(imageView.getContext(),
                    new NetImageCallback(imageView, avatarUrl, res));
        } else {
            loadBitmap(imageView, avatarUrl, res);
        }
    }

    static void loadBitmap(final ImageView imageView, final String avatarUrl, final int res) {
        if (avatarUrl == null || "".equals(avatarUrl)) {
            imageView.setImageResource(res);
            return;
        }

        // A non-null return is set at once; otherwise the view keeps its current image until
        // BitmapLoadListener receives a bitmap.
        Bitmap b = ImageLoader.getInstance().loadImage(AppConfig.imageBaseUrl, avatarUrl, new BitmapLoadListener(imageView));
        if (b != null) {
            imageView.setImageBitmap(b);
        }
    }
}
