/*
 * A banner header. setItems gives a list of ViewTag to an inner adapter, which treats each item's
 * text as an image URL: it uses a cached bitmap or requests one, and shows a placeholder until the
 * callback fills that slot. With two or more items the adapter reports Integer.MAX_VALUE entries
 * and the gallery starts near the middle. Positions are then reduced modulo the item count, so the
 * gallery can scroll without end, and auto-scroll starts. Selection moves the dot strip, and a
 * click opens an issue or a recommendation, counting events for the first three banners.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.Issue;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.ViewFactory.RecomViewFactory;

public class GalleryHeaderView extends FrameLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	public GalleryHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GalleryHeaderView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	AutoGallery gallery = null;
	GalleryAdapter adapter = null;
	private GalleryHeaderViewTabStrip tabStrip;
	/**
	 * Kept separately so that clicks can start activities with it.
	 */
	Context context = null;
	RecomViewFactory actionHandler;

	protected void initView(){
		actionHandler = RecomViewFactory.getInstance();
		inflate(getContext(), R.layout.mb_gallery_header, this);
		gallery = (AutoGallery)findViewById(R.id.gallery);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setUnselectedAlpha(100);
		// Only the selection listener is set here; this view's click handler is set when setItems
		// first creates the adapter.
		gallery.setOnItemSelectedListener(this);
		tabStrip = (GalleryHeaderViewTabStrip) findViewById(R.id.dots);
	}
	
	/**
	 * A listener set before the first setItems is replaced there, because that call installs this
	 * view as the click listener.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		gallery.setOnItemClickListener(l);
	}

	public  void setItems(List<ViewTag> items){
		if( adapter==null ){
			adapter = new GalleryAdapter(getContext());
			gallery.setAdapter(adapter);
			gallery.setOnItemClickListener(this);
		}
		adapter.setItems(items);
		// Auto-scroll starts only for more than one item.
		if (adapter.items.size() > 1) {
			gallery.startAutoScroll();
		}
		tabStrip.setDotCount(items.size());
	}
	
	/**
	 * Returns the adapter's count, which is Integer.MAX_VALUE for two or more items, not the item
	 * total. It throws before the first setItems, because the adapter is still null then.
	 */
	public int getItemCount(){
		return adapter.getCount();
	}

	public class GalleryAdapter extends BaseAdapter implements ImageLoader.ImageLoadCallback{
		
		protected List<ViewTag> items = new ArrayList<ViewTag>();
		/**
		 * One slot per item, at the same index; a null slot shows the placeholder.
		 */
		private Bitmap[] bitmaps = null;
		private Context context = null;
		private LayoutInflater inflater = null;
		private int itemWidth = 0;

		public GalleryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			itemWidth = ScreenUtil.getScreenWidth(this.context);
		}

		public void setItems(List<ViewTag> itemsParam) {
			items.clear();
			items.addAll(itemsParam);
			// Each call makes a new array, so bitmaps from the earlier list are dropped; loads
			// that arrive later are matched against the current list in imageLoaded.
			bitmaps = new Bitmap[items.size()];
			for(int i=0;i<items.size();i++){
				Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(items.get(i).text);
				if(bitmap != null){
					bitmaps[i] = bitmap;
				}else{
					ImageLoader.getInstance().loadImageByUrl(AppConfig.imageCachePath, items.get(i).text, this);
				}
			}
			tabStrip.setDotCount(itemsParam.size());
			tabStrip.setSelectedPosition(0);
			if(items.size()>1){
				// Starting at Integer.MAX_VALUE / 2 = 1073741823 leaves room to scroll either way.
				// With 3 items that position maps to 1073741823 % 3 = 0, the first banner.
				gallery.setSelection(Integer.MAX_VALUE / 2);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Returns 0 when empty and 1 for a single item, which does not wrap; otherwise it
			// returns Integer.MAX_VALUE as a virtual endless list.
			int res = 0;
			if( items != null && items.size() > 0 ){
				if(items.size() == 1){
					res = 1;
				}else{
					res = Integer.MAX_VALUE;
				}
			}
			return res;
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position % items.size()).tag;
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			public ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Turns the virtual position into the real index before bitmaps is read.
			position = position % items.size();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mb_gallery_header_item, null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth - 2, ScreenUtil.dipToPx(context, 120.0F)));
				holder = new ViewHolder();
				holder.image = imageView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(bitmaps[position] != null){
				holder.image.setImageBitmap(bitmaps[position]);
			}else{
				holder.image.setImageResource(R.drawable.mb_recom_place_default_bg);
			}
			return convertView;
		}

		@Override
		public void imageLoaded(Bitmap bitmap, String url) {
			// Matches by URL, and only the first item whose text equals it is filled per callback.
			for(int i=0;i<items.size();i++){
				if(items.get(i).text.equals(url)){
					bitmaps[i] = bitmap;
					notifyDataSetChanged();
					break;
				}
			}
		}

		@Override
		public boolean isRecycle() {
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This adapter's getItem returns the tag of the item at that position.
		Adapter adapter = parent.getAdapter();
		Object selectedItem = adapter.getItem(position);
		if(selectedItem instanceof Issue){
			Issue issue = (Issue)selectedItem;
			BookTopicItemActivity.start(context,
					issue.getId(),
					issue.getTitle(),
					issue.getPubTime(),
					issue.getNumber(),
					issue.getSummary(),
					issue.getCover().getImagePath(context));
		}
		// This is checked separately from the Issue case, not as an else branch.
		if(selectedItem instanceof RecInfo){
			RecInfo recInfo = (RecInfo)selectedItem;
			actionHandler.openRecInfo(context, recInfo);
			// 事件统计
			int tmpPos = position % this.adapter.items.size();
			switch(tmpPos){
			case 0://点击福利第一个banner
				StatReporter.countEvent("book_city_gifts_banner_1_click_count");
				break;
			case 1://点击福利第二个banner
				StatReporter.countEvent("book_city_gifts_banner_2_click_count");
				break;
			case 2://点击福利第三个banner
				StatReporter.countEvent("book_city_gifts_banner_3_click_count");
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reduces the virtual position to the dot index.
		tabStrip.setSelectedPosition(position % adapter.items.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
