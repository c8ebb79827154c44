/*
 * Vertical book cell that binds a RecInfo's name, an optional outlined category badge and a cover
 * image. The cover comes straight from AsyncBitmapLoader's cache when it is present. Otherwise the
 * loader is asked to load it and calls imageLoaded back. The cover view's tag holds the url of the
 * latest bind, so a late callback for an earlier url is dropped. bind may be called again on the
 * same view.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import jb.activity.mbook.skin.SkinManager;

public class VerBookItemView extends LinearLayout implements ImageLoader.ImageLoadCallback{
    
    private ImageLoader imageCache;
    private SkinManager colorManager;
    private ImageView coverView;
    private TextView nameView;
    private TextView categoryView;
    Context context;
    
    public VerBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public void initViews(Context context) {
        this.context = context;
        imageCache=AsyncBitmapLoader.getInstance();
        colorManager = SkinManager.getInstance();
        View.inflate(context, R.layout.item_verbook_book_recom, this);
        coverView = (ImageView) this.findViewById(R.id.bookcover_book_recom_iv);
        nameView=(TextView) this.findViewById(R.id.bookname_book_recom_tv);
        categoryView=(TextView) this.findViewById(R.id.bookcategory_book_recom_tv);
    }
    
    public void bind(RecInfo info) {
        if (info == null) {
            return;
        }
        nameView.setText(info.getName());
        setCategory(info.getFlag());
        // setCategory hides the badge for a null or empty flag, so the badge gets a click listener
        // only when it shows text.
        if (categoryView.getVisibility() == View.VISIBLE) {
            categoryView.setOnClickListener(new VerBookClickListener(this, info));
        }
        String imageUrl = info.getImgSrc();
        // The tag is set before the url check, so binding an item with no image makes pending
        // callbacks for the old url fail the match in imageLoaded.
        coverView.setTag(imageUrl);
        if (imageUrl != null && !imageUrl.equals("")) {
            Bitmap bitmap = imageCache.getCachedBitmap(imageUrl);
            if (bitmap != null) {
                // A cached bitmap is shown at once and no load is started.
                AnimationUtil.fadeInImage(coverView, bitmap);
            }
            else {
                // The url goes into the tag here, and imageLoaded compares it.
                coverView.setTag(info.getImgSrc());
                imageCache.loadImage(AppConfig.IMAGE_TYPE, info.getImgSrc(), this, true);
            }
        }
    }
    
    public void setCategory(String category) {
        if (category == null || category.equals("")) {
            categoryView.setVisibility(View.GONE);
            return;
        }
        categoryView.setVisibility(View.VISIBLE);
        // The badge is an outline: a 2 px stroke and the text both use the skin color, and the
        // fill is transparent.
        final int color = colorManager.getColor(context, true);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, color);
        gd.setColor(getResources().getColor(android.R.color.transparent));
        categoryView.setTextColor(color);
        categoryView.setText(category);
        categoryView.setBackgroundDrawable(gd);
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // Shows the bitmap only if the url still equals the cover's tag, meaning it belongs to the
        // current binding.
        if(bitmap!=null && url != null && url.equals(coverView.getTag())){
            AnimationUtil.fadeInImage(coverView, bitmap);
        }
    }

    @Override
    public boolean isRecycle() {
        // Always reports false to the loader.
        return false;
    }
    
}
