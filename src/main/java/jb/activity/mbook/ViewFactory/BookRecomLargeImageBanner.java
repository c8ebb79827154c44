/*
 * Shows the first entry of a RecBlock as a single full-width banner image that opens that entry
 * when tapped. init builds the ImageView in code and registers the click listener. addItem swaps
 * in a placeholder and then a cached bitmap or an asynchronous load, using the image's tag to
 * record which URL the banner currently expects. imageLoaded applies a downloaded bitmap only if
 * its URL still equals that tag.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.List;

public class BookRecomLargeImageBanner extends FrameLayout implements
		View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback {
	private Context context;
	private ImageLoader imageLoader;
	private ImageView bannerImage;
	private RecBlock recomData;
	private List<RecInfo> recInfos;
	private RecomViewFactory clickHandler;

	public BookRecomLargeImageBanner(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		imageLoader = AsyncBitmapLoader.getInstance();
		// 图片
		bannerImage = new ImageView(context);
		LinearLayout.LayoutParams dotImageLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerImage.setLayoutParams(dotImageLayout);
		// The width fills the parent while the height wraps the image, with view bounds adjusted
		// to the drawable.
		bannerImage.setAdjustViewBounds(true);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerImage.setClickable(true);
		bannerImage.setOnClickListener(this);
		addView(bannerImage);
	}

	@Override
	public int getBlockStyle() {
		return recomData == null ? 0 : recomData.getStyle();
	}

	@Override
	public void addItem(RecBlock data) {
		if (data == null) {
			return;
		}
		// Passing the same block object again does nothing, so an image already shown or loading
		// is not reset to the placeholder.
		if (data != this.recomData) {
			this.recomData = data;
			recInfos = recomData.getRecInfos();
			bannerImage.setImageDrawable(getResources().getDrawable(
					R.drawable.test1));
			// Clearing the tag first means a download still pending for the previous block's URL
			// is ignored by imageLoaded when it finishes.
			bannerImage.setTag(null);
			// The first item's image replaces the placeholder once it is loaded.
			if (recInfos != null && recInfos.size() > 0) {
				String url = recInfos.get(0).getImgUrl();
				if (url != null && url.length() > 0) {
					bannerImage.setTag(url);
					Bitmap cached = imageLoader.getCachedBitmap(url);
					if (cached != null) {
						bannerImage.setImageBitmap(cached);
					} else {
						imageLoader.loadImage(AppConfig.IMAGE_DIR, url, this, true);
					}
				}
			}
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void onClick(View v) {
		// Nothing is opened when the block holds no item.
		if (recInfos == null || recInfos.isEmpty()) {
			return;
		}
		// Only the first entry is reachable, matching the one image shown.
		clickHandler.openRecInfo(context, recInfos.get(0));
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		if (bitmap != null && imageUrl != null && imageUrl.equals(bannerImage.getTag())) {
			AnimationUtil.fadeInImage(bannerImage, bitmap);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
