/*
 * Adapts a list of SlideMenuItem entries into rows of the bookshelf side menu, deciding for each
 * row whether to show a dot and loading its icon. getView builds rows through ItemViewHolder.bind,
 * which works out the dot from stored click or visit times. bind then either shows a cached bitmap
 * or queues the ImageView in pendingImages until imageLoaded delivers it. One lazily created free
 * item view is shared by every item flagged visible, and it opens the app center when clicked. An
 * item click records a visit time, opens the item's URL and hides its dot, then calls
 * menuView.initView.
 */
package com.norrobex.slidemenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.image.BaseListAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;
import jb.activity.mbook.business.setting.skin.SkinResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookShelfSlideMenuAdapter extends BaseListAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, ImageLoader.ImageLoadCallback {
    /**
     * Shared view for items flagged visible. It is created lazily by showFreeItem or getView and
     * stays null until then, which is why the setters check it before use.
     */
    private BookShelfSlideMenuFreeGuLiItemView freeGuLiItemView;
    private Context context;
    /**
     * Drawable put into every row's point image on each bind. It is null until setDefaultIcon is
     * called.
     */
    private Drawable defaultIcon;
    private BaseBookShelfSlideMenuView menuView;
    private LayoutInflater inflater = null;
    /**
     * Backing list. Only setItems replaces it, and only with a non-empty list, so an empty or null
     * update keeps the current rows.
     */
    private List<SlideMenuItem> items = new ArrayList();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Opened from the "app_recommend" preferences file. It holds last_recommend_time as a
     * formatted string and last_click_time as epoch milliseconds.
     */
    public SharedPreferences preferences;
    /**
     * Shared by parseTime and every holder, so each stored time string must match this pattern to
     * be compared.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Icon views waiting for an async load. Each carries its image URL as its tag so imageLoaded
     * can find it, and is removed once filled.
     */
    private List<ImageView> pendingImages;
    
    public BookShelfSlideMenuAdapter(Context context , BaseBookShelfSlideMenuView menuView) {
        this.freeGuLiItemView = null;
        this.preferences = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.pendingImages = new ArrayList();
        this.context = context;
        this.menuView = menuView;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.preferences = context.getSharedPreferences("app_recommend", Context.MODE_PRIVATE);
    }
    
    /**
     * Returns epoch milliseconds for a formatted time, or 0 for null, empty or unparsable input. A
     * missing recommendation time therefore never counts as newer than the default click time of
     * 0.
     */
    private long parseTime(String time){
    	long lastTime = 0l;
    	if(time != null && time.length() > 0){
    		try {
				lastTime = dateFormat.parse(time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	return lastTime;
    }
    
    /**
     * Creates the free item view on the first call and routes its layout clicks to onClick. Every
     * call, including the first, asks the view to load its data.
     */
    public void showFreeItem(){
    	if(freeGuLiItemView == null){
    		freeGuLiItemView = new BookShelfSlideMenuFreeGuLiItemView(context , this);
            freeGuLiItemView.getItemLayout().setOnClickListener(this);
    	}
    	freeGuLiItemView.loadData();
    }

    /**
     * Also pushed into the free item view if it exists. Rows pick the icon up on their next bind,
     * which notifyDataSetChanged triggers.
     */
    public void setDefaultIcon(Drawable icon) {
        this.defaultIcon = icon;
        if (this.freeGuLiItemView != null) {
            this.freeGuLiItemView.setPointDrawable(this.defaultIcon);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty lists are ignored. After swapping the list it calls menuView.initView so the
     * container can react to the new items.
     */
    public void setItems(List<SlideMenuItem> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
            menuView.initView();
        }
    }

    /**
     * Passes the drawable to the free item view as its divider. If that view does not exist yet
     * nothing is set, but the list is still refreshed.
     */
    public void setFreeItemIcon(Drawable icon) {
        if (this.freeGuLiItemView != null) {
            this.freeGuLiItemView.setDividerDrawable(icon);
        }
        notifyDataSetChanged();
    }

    /**
     * True when any item's dot is showing, because setPointVisible mirrors dot visibility into
     * each item's new flag. Items that have never been bound report false.
     */
    public boolean hasNewItem() {
        for (SlideMenuItem item : this.items) {
            if (item.isNew()) {
                return true;
            }
        }
        return false;
    }

    public void refreshFreeItem() {
        if (this.freeGuLiItemView != null) {
            this.freeGuLiItemView.updateAllProgress();
        }
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * convertView is ignored. A visible item is drawn by the single shared free view, which gets a
     * holder the first time and is bound again whenever its item changes. Every other item keeps its own inflated view
     * through its holder, so each item always maps to the same row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
        SlideMenuItem item = this.items.get(position);
        if (item.isVisible()) {
            if (this.freeGuLiItemView == null) {
                this.freeGuLiItemView = new BookShelfSlideMenuFreeGuLiItemView(this.context , this);
                this.freeGuLiItemView.getItemLayout().setOnClickListener(this);
            }
            view = this.freeGuLiItemView;
            // On first use a holder is built on the shared view. Later calls rebind only when a
            // different item is shown there.
            if (this.freeGuLiItemView.getTag() == null) {
                ItemViewHolder holder = new ItemViewHolder(view);
                this.freeGuLiItemView.setTag(holder);
                holder.bind(item);
            } else if (((ItemViewHolder) this.freeGuLiItemView.getTag()).item != item) {
                ((ItemViewHolder) this.freeGuLiItemView.getTag()).bind(item);
            }
            // The skin background is reapplied on every call in each branch, so a skin change
            // shows on the next refresh.
            view.setBackgroundDrawable(SkinResources.getShelfMenuItemDrawable(this.context));
        } else {
            // An item keeps its holder across calls, so the holder is rebound each time to refresh
            // its dot and icon.
            if (item.getViewHolder() != null) {
                view = item.getViewHolder().getItemView();
                item.getViewHolder().bind(item);
                view.setBackgroundDrawable(SkinResources.getShelfMenuItemDrawable(this.context));
            } else {
                // Inflated with no root, so the layout's own root layout parameters are not
                // applied.
                view = this.inflater.inflate(R.layout.mb_bookshelf_slidemenu_item, null);
                ItemViewHolder holder = new ItemViewHolder(view);
                view.setTag(holder);
                item.setViewHolder(holder);
                holder.bind(item);
                view.setBackgroundDrawable(SkinResources.getShelfMenuItemDrawable(this.context));
            }
        }
        return view;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String tag) {
        ImageView imageView = null;
        for (int i = 0; i < this.pendingImages.size(); i++) {
            if (this.pendingImages.get(i) != null && this.pendingImages.get(i).getTag() == tag) {
                imageView = this.pendingImages.get(i);
                break;
            }
        }
        if (imageView != null) {
            AnimationUtil.fadeInImage(imageView, bitmap);
            this.pendingImages.remove(imageView);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null && this.freeGuLiItemView.getItemLayout() != null && v == this.freeGuLiItemView.getItemLayout()) {
            if (this.freeGuLiItemView.getPointView() != null && this.freeGuLiItemView.getPointView().getVisibility() == View.VISIBLE) {
                // commit writes synchronously. This epoch value is what shouldShowPoint compares
                // last_recommend_time against.
                this.preferences.edit().putLong("last_click_time", new Date().getTime()).commit();
                this.freeGuLiItemView.getPointView().setVisibility(View.INVISIBLE);
                ((ItemViewHolder) this.freeGuLiItemView.getTag()).setPointVisible(false);
                menuView.initView();
            }
            Intent intent = new Intent(this.context, AppCenterActivity.class);
            intent.putExtra("appCenter_funid", 4495);
            this.context.startActivity(intent);
            StatReporter.countEvent("slidemenu_f");
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                StatReporter.countEvent("slidemenu_item_01");
                break;
            case 1:
                StatReporter.countEvent("slidemenu_item_02");
                break;
            case 2:
                StatReporter.countEvent("slidemenu_item_03");
                break;
            case 3:
                StatReporter.countEvent("slidemenu_item_04");
                break;
            case 4:
                StatReporter.countEvent("slidemenu_item_05");
                break;
            case 5:
                StatReporter.countEvent("slidemenu_item_06");
                break;
        }
        SlideMenuItem item = this.items.get(position);
        if (item != null && item.getUrl() != null && !item.getUrl().equals("")) {
            // Titles containing the bssmia_1 string are not recorded under their URL. Their dot
            // uses a separate per-user sign key instead.
            if (!item.getTitle().contains(view.getResources().getString(R.string.bssmia_1))) {
                // Stores the visit time under the item's URL, the key shouldShowPoint reads to
                // compare with the item's update time.
                LocalSettingStore.getInstance().putString(item.getUrl(), SystemUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
            }
            // The clicked row's tag must be an ItemViewHolder; getView attaches one to both the
            // free view and inflated rows.
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            // The context is cast to PageNavigator, so the adapter must be created with a context
            // that implements it.
            ProtocolActionHandler.handleUrl((PageNavigator)this.context, null, item.getUrl(), 0);
            holder.setPointVisible(false);
            menuView.initView();
        }
    }

    /**
     * Binds one row view and decides its dot. Each instance belongs to a single view, and item is
     * the last item bound to it.
     */
    class ItemViewHolder {
        private ImageView pointImage;
        private ImageView iconImage;
        private TextView titleText;
        private SlideMenuItem item;
        private View itemView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            this.pointImage = (ImageView) itemView.findViewById(R.id.slidmenu_item_point);
            this.iconImage = (ImageView) itemView.findViewById(R.id.slidmenu_item_icon);
            this.titleText = (TextView) itemView.findViewById(R.id.slidmenu_item_title);
        }

        /**
         * The rule is chosen by title. A title containing bssmia_1 shows the dot unless the
         * per-user sign time falls on today. A title equal to bssmia_2 compares recommendation and
         * click times and also syncs the free view's dot. Any other item with an update time shows
         * the dot when never visited or updated since the last visit.
         */
        private boolean shouldShowPoint() {
            boolean showPoint = false;
            if (this.item.getTitle().contains(getItemView().getResources().getString(R.string.bssmia_1))) {
                // Show the dot unless the item was already clicked today
                String time = LocalSettingStore.getInstance().getString("slidemenu_sign_isclick" + AppConfig.getUserId(), "");
                // No stored time means the item was never signed, so the dot shows. A parse
                // failure leaves it hidden.
                if (time== null || time.equals("")) {
                    showPoint = true;
                } else {
                	 Date date;
					try {
						date = dateFormat.parse(time);
						Calendar previousCal = Calendar.getInstance();
						previousCal.setTime(date);
						Calendar currentCal = Calendar.getInstance();
						currentCal.setTime(new Date());
						// Compares year, month and day in the default time zone. A sign at 23:59
						// yesterday shows the dot at 00:01 today, while any earlier sign today
						// hides it.
						if (previousCal.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR) || previousCal.get(Calendar.MONTH) != currentCal.get(Calendar.MONTH) || previousCal.get(Calendar.DAY_OF_MONTH) != currentCal.get(Calendar.DAY_OF_MONTH)) {
						    showPoint = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
                }
            } else if (this.item.getTitle().equals(getItemView().getResources().getString(R.string.bssmia_2))) {
                // Shows the dot when the recommendation epoch is later than the stored click
                // millis. An empty recommendation parses to 0 and never exceeds a click time that
                // is zero or more.
                if (parseTime(preferences.getString("last_recommend_time", "")) > preferences.getLong("last_click_time", 0)) {
                    showPoint = true;
                    // The free item's dot is kept in step with this row's result.
                    if(freeGuLiItemView != null && freeGuLiItemView.getPointView() != null){
                    	freeGuLiItemView.getPointView().setVisibility(View.VISIBLE);
                    }
                } else {
                	if(freeGuLiItemView != null && freeGuLiItemView.getPointView() != null){
                		freeGuLiItemView.getPointView().setVisibility(View.INVISIBLE);
                	}
                }
            } else if (this.item.getUpdateTime() != null && !this.item.getUpdateTime().equals("")) {
                // Show the dot when the item was updated after the last visit
                String lastTime = LocalSettingStore.getInstance().getString(this.item.getUrl(), "");
                // A visit is stored, so the dot shows only when the update time is the same as or
                // later than the visit. For example, both at 10:00 shows it. A parse failure in
                // either value leaves it hidden.
                if (!lastTime.equals("")) {
                    try {
    					Date previousTime = BookShelfSlideMenuAdapter.this.dateFormat.parse(lastTime);
    					Date currentTime = BookShelfSlideMenuAdapter.this.dateFormat.parse(this.item.getUpdateTime());
    					if (!currentTime.before(previousTime)) {
    					    showPoint = true;
    					}
    				} catch (ParseException e) {
    					e.printStackTrace();
    				}
                } else {
                    // Never visited, so the dot shows.
                    showPoint = true;
                }
            }
            return showPoint;
        }

        public View getItemView() {
            return this.itemView;
        }

        /**
         * Resets the point image to the default icon before working out its visibility. The icon
         * is only set when imageUrl is non-empty, so a row bound to an item without one keeps its
         * current icon.
         */
        public void bind(SlideMenuItem item) {
            this.pointImage.setImageDrawable(BookShelfSlideMenuAdapter.this.defaultIcon);
            this.item = item;
            this.setPointVisible(this.shouldShowPoint());
            this.setTitle(this.item.getTitle());
            if (this.item.getImageUrl() != null && !this.item.getImageUrl().equals("")) {
                // A cached bitmap is shown at once. Otherwise the view is tagged with the URL and
                // queued so imageLoaded can match it when the loader calls back.
                Bitmap bitmap = BookShelfSlideMenuAdapter.this.imageLoader.getCachedBitmap(this.item.getImageUrl());
                if (bitmap != null) {
                    AnimationUtil.fadeInImage(this.iconImage, bitmap);
                } else {
                    this.iconImage.setTag(this.item.getImageUrl());
                    BookShelfSlideMenuAdapter.this.pendingImages.add(this.iconImage);
                    BookShelfSlideMenuAdapter.this.imageLoader.loadImageByUrl(AppConfig.imageCachePath, this.item.getImageUrl(), BookShelfSlideMenuAdapter.this);
                }
            }
        }

        public void setTitle(String title) {
            if (title != null) {
                this.titleText.setText(title);
            }
        }

        /**
         * Uses INVISIBLE rather than GONE, so the dot keeps its layout space. The state is also
         * written into the item's new flag, which hasNewItem reads.
         */
        public void setPointVisible(boolean isVisible) {
            if (isVisible) {
                this.pointImage.setVisibility(View.VISIBLE);
            } else {
                this.pointImage.setVisibility(View.INVISIBLE);
            }
            this.item.setNew(isVisible);
        }
    }
}
