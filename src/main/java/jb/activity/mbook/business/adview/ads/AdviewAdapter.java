/*
 * Shows the items of an AdviewResponse in a list, with one image and one text in each row. getView
 * binds each row through a view holder and passes the item's image URL to loadImage. A cached
 * bitmap is faded in at once; otherwise the ImageView waits in pendingViews, tagged with its URL,
 * until the loader calls imageLoaded. setData only swaps the reference, so callers must refresh
 * the list afterwards.
 */
package jb.activity.mbook.business.adview.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;

public class AdviewAdapter extends BaseAdapter implements ImageLoader.ImageLoadCallback {

	private LayoutInflater inflater;
	private ArrayList<ImageView> pendingViews;
	private ImageLoader imageLoader;
	private AdviewResponse data;

	public AdviewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = AsyncBitmapLoader.getInstance();
		pendingViews = new ArrayList<ImageView>();
	}

	public void loadImage(ImageView imageView, String url) {

		if (imageView == null || TextUtils.isEmpty(url))
			return;
		// Removing the view first keeps a recycled row from being listed twice when it is bound to
		// a new URL.
		pendingViews.remove(imageView);
		Bitmap bitmap = imageLoader.getCachedBitmap(url);
		if (bitmap != null) {
			AnimationUtil.fadeInImage(imageView, bitmap);
		} else {
			// Remember the view by its URL until the image arrives
			imageView.setTag(url);
			pendingViews.add(imageView);
			imageLoader.loadImage(AppConfig.IMAGE_DIR, url, this, true);
		}
	}

	public void setData(AdviewResponse data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdviewHolder holder;
		if (convertView == null) {
			holder = new AdviewHolder();
			convertView = inflater.inflate(R.layout.layout_adview_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.adview_item_imv);
			holder.description = (TextView) convertView
					.findViewById(R.id.adview_item_des);
			convertView.setTag(holder);
		} else {
			holder = (AdviewHolder) convertView.getTag();
		}

		// The image view's tag holds the URL while the row's tag holds the holder, so the two uses
		// do not clash.
		if (data != null) {
			loadImage(holder.imageView, data.getItems().get(position)
					.getImageUrl());
			holder.description.setText(data.getItems().get(position).getText());
		}
		return convertView;
	}

	@Override
	public void imageLoaded(Bitmap bipmap, String url) {
		// Only the first pending view whose tag equals the URL gets the bitmap. A null bitmap
		// leaves every view waiting.
		for (ImageView imageView : pendingViews) {
			if (bipmap != null && imageView != null
					&& imageView.getTag() != null
					&& imageView.getTag() instanceof String
					&& ((String) imageView.getTag()).equals(url)) {
				AnimationUtil.fadeInImage(imageView, bipmap);
				pendingViews.remove(imageView);
				// Leaving the loop right after the removal keeps the for-each iterator from
				// touching the changed list, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	class AdviewHolder {
		ImageView imageView;
		TextView description;
	}
}
