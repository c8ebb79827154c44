package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookAnnouncementAdapter extends BaseAdapter implements
		ImageLoader.ImageLoadCallback {
	private List<RecInfo> recInfos = new ArrayList<RecInfo>();
	private List<ImageView> pendingIcons = new ArrayList<ImageView>();
	private LayoutInflater inflater;
	private ImageLoader imageCache;
	private RecomViewFactory bookOpener;
	/**
	 * Points to the holder of the row most recently passed through getView; updateDot works on
	 * this holder.
	 */
	AnnouncementViewHolder holder;
	private BookRecordChecker stateManager;
	private List<ImageView> dotViews;
	private List<ImageView> dotIconViews;
	private Context context;

	public BookAnnouncementAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageCache = AsyncBitmapLoader.getInstance();
		stateManager = BookRecordChecker.getInstance();
		bookOpener = RecomViewFactory.getInstance();
		dotViews = new ArrayList<ImageView>();
		dotIconViews = new ArrayList<ImageView>();
	}

	/**
	 * A null or empty id leaves the dot's visibility as it was.
	 */
	private void updateVisibility(View dot, String id) {
		if (id != null && !id.equals("")) {
			if (stateManager.isUnrecorded(context, id)) {
				dot.setVisibility(View.VISIBLE);
			} else {
				dot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty url hides the icon. On a cache miss the url is stored as the tag and the view is
	 * queued for imageLoaded.
	 */
	private void loadIcon(ImageView book_icon_abm_iv, String imageUrl) {
		if (imageUrl == null || imageUrl.equals("")) {
			book_icon_abm_iv.setVisibility(View.GONE);
		} else {
			Bitmap CachedBitmap = imageCache.getCachedBitmap(imageUrl);
			if (CachedBitmap == null) {
				book_icon_abm_iv.setTag(imageUrl);
				pendingIcons.add(book_icon_abm_iv);
				imageCache
						.loadImage(AppConfig.IMAGE_TYPE, imageUrl, this, true);
			} else {
				book_icon_abm_iv.setImageBitmap(CachedBitmap);
			}
		}
	}

	/**
	 * Empty or null text hides the view instead of showing blank space.
	 */
	private void setText(TextView textView, String text) {
		if (text == null || text.equals("")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * Style 0 targets the dot and 1 the dot icon. Both belong to the holder from the latest
	 * getView, not necessarily the row at index.
	 */
	public void updateDot(int index) {
		if (recInfos.get(index).getDotStyle() != null
				&& !"".equals(recInfos.get(index).getDotStyle())
				&& StringUtil.isNumeric(recInfos.get(index).getDotStyle())) {
			if (Integer.valueOf(recInfos.get(index).getDotStyle()).intValue() == 0) {
				hideViewIfRead(holder.dotView, recInfos.get(index).getDotId(),
						true);
			} else if (1 == Integer.valueOf(recInfos.get(index).getDotStyle())
					.intValue()) {
				hideViewIfRead(holder.dotIconView, recInfos.get(index)
						.getDotId(), true);
			}
		}
	}

	public void hideViewIfRead(View dot, String id, boolean flag) {
		if (stateManager.isRecorded(context, id, flag)) {
			dot.setVisibility(View.GONE);
		}
		// Always invalidates, even if nothing was hidden, so every visible row is rebound.
		notifyDataSetInvalidated();
	}

	/**
	 * A null list keeps the current one. The list is kept by reference, so the caller's later
	 * changes appear after a notify.
	 */
	public void setData(List<RecInfo> infos) {
		if (infos != null) {
			recInfos = infos;
		}
	}

	@Override
	public int getCount() {
		return recInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return recInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused through the holder stored as the view tag.
		if (convertView == null) {
			holder = new AnnouncementViewHolder();
			convertView = inflater.inflate(
					R.layout.item_book_announcement_table_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_icon_book_announcement_iv);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_title_book_announcement_tv);
			holder.descView = (TextView) convertView
					.findViewById(R.id.item_desc_book_announcement_tv);
			holder.dotView = (ImageView) convertView
					.findViewById(R.id.item_dot_book_announcement_iv);
			holder.dotIconView = (ImageView) convertView
					.findViewById(R.id.item_dotIcon_book_announcement_iv);
			convertView.setTag(holder);
		} else {
			holder = (AnnouncementViewHolder) convertView.getTag();
		}
		loadIcon(holder.icon, recInfos.get(position).getImgSrc());
		setText(holder.titleView, recInfos.get(position).getName());
		setText(holder.descView, recInfos.get(position).getDescription());

		// Appended on every getView call, so these lists can hold the same view more than once.
		dotViews.add(holder.dotView);
		dotIconViews.add(holder.dotIconView);
		if (recInfos.get(position).getDotStyle() != null
				&& !"".equals(recInfos.get(position).getDotStyle())
				&& StringUtil.isNumeric(recInfos.get(position).getDotStyle())) {
			if (Integer.valueOf(recInfos.get(position).getDotStyle()).intValue() == 0) {
				updateVisibility(holder.dotView, recInfos.get(position)
						.getDotId());
			} else if (1 == Integer.valueOf(
					recInfos.get(position).getDotStyle()).intValue()) {
				updateVisibility(holder.dotIconView, recInfos.get(position)
						.getDotId());
			}
		}
		return convertView;
	}

	class AnnouncementViewHolder {
		ImageView icon;
		TextView titleView;
		TextView descView;
		ImageView dotView;
		ImageView dotIconView;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// A null bitmap leaves the icon queued. The method returns right after remove() so the
		// for-each iterator is never advanced over a modified list.
		for (ImageView imageView : pendingIcons) {
			if (bitmap != null && imageView != null
					&& imageView.getTag() != null
					&& imageView.getTag() instanceof String
					&& ((String) imageView.getTag()).equals(url)) {
				imageView.setImageBitmap(bitmap);
				pendingIcons.remove(imageView);
				return;
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
