/*
 * Renders one large category. Its icon and name come from the TypeListResponse entry for the first
 * category's large id. The categories are then grouped by mid id in first-seen order, with one
 * BookCategorymidView per group. Each group's layout type (1 to 4) is chosen from its position,
 * and the group views are stacked in the container. Icons not yet cached are tagged with their URL
 * and queued in imageViewCache until imageLoaded delivers them or reloadImages retries. The view
 * with index 0 shows the category teaching tip on its first layout while the stored flag is set.
 */
package com.norrobex.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.Category;
import com.norrobex.protocol.data.Channel;
import com.norrobex.protocol.response2.TypeListResponse;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大分类控件
 */
public class BookCategoryLargeView extends FrameLayout implements ImageLoader.ImageLoadCallback {
    
    private Context context;
    
    /**
     * 父控件
     */
    ViewGroup rootView = null;
    
    /**
     * 图标
     */
    ImageView icon = null;
    
    /**
     * 文字
     */
    TextView title = null;
    
    /**
     * 中分类容器
     */
    LinearLayout container = null;
    
    /**
     * One shared loader instance handles both cache lookups and asynchronous loads.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Image views still waiting for a bitmap, matched by the URL stored in each view's tag.
     */
    private List<ImageView> imageViewCache = new ArrayList<ImageView>();
    
    /**
     * Limits the teaching-tip check in onLayout to the first layout at index 0.
     */
    boolean isshow = false;
    
    /**
     * Stays -1 unless a caller sets it; only the value 0 enables the teaching tip.
     */
    public int index = -1;

    public BookCategoryLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    private void initView() {
        rootView = (ViewGroup) inflate(getContext(), R.layout.mb_book_category_largeview, this);
        icon = (ImageView) rootView.findViewById(R.id.book_category_lagerview_icon);
        title = (TextView) rootView.findViewById(R.id.book_category_lagerview_title);
        container = (LinearLayout) rootView.findViewById(R.id.book_category_lagerview_ly);
    }

    /**
     * Collects the categories that share one mid id, kept in their input order.
     */
    class CategoryGroup {
        int mid = 0;
        List<Category> items;
        public CategoryGroup(int mid) {
            this.mid = mid;
            items = new ArrayList<Category>();
        }
    }
    
    /**
     * Null or empty input returns null and changes nothing. Otherwise the result is the inflated
     * root with new group views appended, since the container is not cleared first. tlr must be
     * non-null, and the large id is taken from the first category only.
     */
    public View bindData(List<Category> cs, TypeListResponse tlr) {
        if (null == cs || cs.size() < 1) {
            return null;
        }
        int lid = cs.get(0).getLargeId();
        
        String typeName = "";
        // With no matching large type, the title is set to empty text and the icon is left as
        // inflated.
        Channel type = tlr.getLargeType(lid);
        if (type != null) {
            typeName = type.getName();
            String imgSrc = type.getImgSrc();
            Bitmap bm = imageLoader.getCachedBitmap(imgSrc);
            if (bm != null) {
                icon.setImageBitmap(bm);
            } else {
                // The tag carries the URL so imageLoaded and reloadImages can find this view
                // again.
                icon.setTag(imgSrc);
                imageViewCache.add(icon);
                imageLoader.loadImage(AppConfig.IMAGE_CACHE_PATH, imgSrc, this, true);
            }
        }
        title.setText(typeName);
        
        // 按照mid分类重新组织
        List<CategoryGroup> midCs = new ArrayList<CategoryGroup>();
        List<Integer> hasExistMids = new ArrayList<Integer>();// 用来存储已经存在的midId
        midCs.clear();
        hasExistMids.clear();
        
        CategoryGroup tmp;
        // Groups keep first-appearance order: for example, mid ids 5, 7, 5 give groups [5: first
        // and third items] and [7: second item]. hasExistMids always holds the same mids as midCs.
        for (Category c : cs) {
            int mid = c.getMidId();
            
            // 判断midId是否存在，如果不存在，需要添加一个项
            boolean isMidExist = false;
            for (int k = 0; k < hasExistMids.size(); k++) {
                if (mid == hasExistMids.get(k)) {// mid已经存在，把item分类进去
                    isMidExist = true;
                }
            }
            if (isMidExist) {// 已经存在的mid，则只把item加入到对应的中分类容器内
                for (CategoryGroup mc : midCs) {
                    if (mc.mid == mid) {
                        mc.items.add(c);
                    }
                }
            } else {// 新的mid分类，把生成一个新的mid分类容器,并加入到hasExistMids列表中
                tmp = new CategoryGroup(mid);
                tmp.items.add(c);
                midCs.add(tmp);
                hasExistMids.add(Integer.valueOf(mid));
            }
        }
        
        BookCategorymidView mid = null;
        for (CategoryGroup mc : midCs) {
            // Groups are compared by reference against the first and last entries. A sole group
            // gets type 1, the first of several gets 2, the last of several gets 3, and any middle
            // group gets 4; three groups therefore get 2, 4, 3.
            if (mc == midCs.get(midCs.size() - 1) && mc == midCs.get(0)) {
                mid = new BookCategorymidView(this.context, null, 1);
            } else if (mc == midCs.get(0) && mc != midCs.get(midCs.size() - 1)) {
                mid = new BookCategorymidView(this.context, null, 2);
            } else if (mc != midCs.get(0) && mc == midCs.get(midCs.size() - 1)) {
                mid = new BookCategorymidView(this.context, null, 3);
            } else {
                mid = new BookCategorymidView(this.context, null, 4);
            }
            // Every group holds at least one item, so the mid view returns its root; the null
            // check only guards that contract.
            View v = mid.bindData(mc.items, lid, tlr);
            if (v != null) {
                container.addView(v);
            }
        }
        return rootView;
    }
    

    /**
     * Retries every pending view. Views whose bitmap is now cached are filled here but stay
     * queued, because only imageLoaded removes entries.
     */
    public void reloadImages() {
        if (imageViewCache == null || imageViewCache.size() <= 0) {
            return;
        }
        
        for (int i = 0; i < imageViewCache.size(); i++) {
            ImageView image = imageViewCache.get(i);
            Bitmap bm = imageLoader.getCachedBitmap(image.getTag().toString());
            if (bm != null) {
                image.setImageBitmap(bm);
            } else {
                imageLoader.loadImage(AppConfig.IMAGE_CACHE_PATH, image.getTag().toString(), this, true);
            }
        }
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String xmldata) {
        // A null bitmap leaves the view queued, so a later reloadImages call can retry it.
        if (bitmap == null) {
            return;
        }
        ImageView loadedView = null;
        // Only the first queued view whose tag equals the loaded URL is filled and removed; any
        // duplicate entries wait for another callback.
        for (int i = 0; i < imageViewCache.size(); i++) {
            ImageView image = imageViewCache.get(i);
            if (image.getTag().equals(xmldata)) {
                image.setImageBitmap(bitmap);
                loadedView = image;
                break;
            }
        }
        if (loadedView != null) {
            imageViewCache.remove(loadedView);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once per instance and only for the first large view.
        if(index == 0 && (!isshow)) {
        	int[] coords = new int[2];
        	getLocationInWindow(coords);
        	// The stored flag is cleared after showing, so this view and BookCategoryView both
        	// skip the tip from then on.
        	if(LocalSettingStore.getInstance().isTeachingCategoryIndex()) {
        		// coords[1] is the view's top position in the window, used to place the tip.
        		TeachingDialog.createCategoryTip(context, coords[1]).show();
            	LocalSettingStore.getInstance().setTeachingCategoryIndex(false);
        	}
        	isshow = true;
        }
    }
}
