/*
 * Renders one middle category: a clickable title row with an optional new-item count, and its
 * sub-categories laid out four per row. The constructor's type, which BookCategoryLargeView picks
 * from the group's position, fixes the backgrounds and title height before any data is bound. Cell
 * width is computed once from the screen width minus 10dp of padding on each side. bindData fills
 * the title and creates or reuses rows and cells, giving the title a type-1
 * CategoryBannerClickListener and each new cell a type-2 one. It hides the right separator on the
 * fourth column and the bottom separator on the last row.
 */
package com.norrobex.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.Category;
import com.norrobex.protocol.response2.TypeListResponse;
import com.norrobex.util.ScreenUtil;

import java.util.List;

/**
 * 中分类控件
 */
public class BookCategorymidView extends FrameLayout {
    
    private Context context;
    
    /**
     * 父控件
     */
    ViewGroup rootView = null;
    
    /**
     * 文字
     */
    private TextView titleText;
    private TextView newAddText;
    private ImageView newImage;
    private View newView;
    private LinearLayout rowsContainer;
    private LinearLayout titleLayout;
    private View titleNoView;
    private TextView itemName;
    /**
     * Cell width in pixels: a quarter of the screen width after side padding, set by
     * computeItemWidth.
     */
    private float itemWidth;
    /**
     * Side padding in pixels, derived from 10dp by computeItemWidth.
     */
    private float paddingPx = 0;
    private int layoutType = 0;//布局样式，决定标题和背景的绘制方式(1~4)
    
    static float defaultSize = 0;

    public BookCategorymidView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.context = context;
        this.layoutType = type;
        initView();
        computeItemWidth();
    }
    
    private void initView() {
        rootView = (ViewGroup) inflate(this.context , R.layout.mb_book_category_midview, this);
        titleText = (TextView) rootView.findViewById(R.id.book_category_midview_title);
        newAddText = (TextView) rootView.findViewById(R.id.book_category_midview_newadd);
        newImage = (ImageView) rootView.findViewById(R.id.book_category_midview_newimg);
        newView = rootView.findViewById(R.id.book_category_midview_newview);
        rowsContainer = (LinearLayout) rootView.findViewById(R.id.book_category_midview_ly);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.book_category_midview_title_ly);
        titleNoView = rootView.findViewById(R.id.book_category_midview_title_no);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // Types 1 and 3 (a sole group or the last group) give the rows a background. Types 1 and 2
        // use the large title background, show titleNoView, and add the gone size to the title
        // height. Types 3 and 4 use the small background, hide titleNoView, and use the plain
        // title height.
        if (layoutType == 1) {
            rowsContainer.setBackgroundResource(R.drawable.mb_book_categoy_midview_bg);
            titleLayout.setBackgroundResource(R.drawable.mb_book_category_midview_titlebg_big_selector);
            titleNoView.setVisibility(View.VISIBLE);
            params.height = (int)(context.getResources().getDimension(R.dimen.categroy_l_gone_size)
                    + context.getResources().getDimension(R.dimen.categroy_tiltle_l_height));
        } else if (layoutType == 2) {
            titleLayout.setBackgroundResource(R.drawable.mb_book_category_midview_titlebg_big_selector);
            titleNoView.setVisibility(View.VISIBLE);
            params.height = (int)(context.getResources().getDimension(R.dimen.categroy_l_gone_size) 
                    + context.getResources().getDimension(R.dimen.categroy_tiltle_l_height));
        } else if (layoutType == 3){
            rowsContainer.setBackgroundResource(R.drawable.mb_book_categoy_midview_bg);
            titleLayout.setBackgroundResource(R.drawable.mb_book_category_midview_titlebg_min_selector);
            titleNoView.setVisibility(View.GONE);
            params.height = (int)context.getResources().getDimension(R.dimen.categroy_tiltle_l_height);
        } else {
            titleLayout.setBackgroundResource(R.drawable.mb_book_category_midview_titlebg_min_selector);
            titleNoView.setVisibility(View.GONE);
            params.height = (int)context.getResources().getDimension(R.dimen.categroy_tiltle_l_height);
        }
        // The params are set back on the view so the changed height takes effect.
        titleLayout.setLayoutParams(params);

    }
    
    /**
     * 按比例换算像素值
     * */
    public float toPixels(float dp, float defaultSize) {
        // Multiplies dp by the density and adds 0.5 so a later int cast rounds; for example, 10dp
        // at density 2 gives 20.5.
        return (dp * defaultSize + 0.5f);
    }
    
    public View bindData(List<Category> mc, int lid, TypeListResponse tlr) {
        // Null or empty input returns null, and the caller then skips this view.
        if (null == mc || mc.size() < 1) {
            return null;
        }
        // The mid id is taken from the first item, so all items are expected to share it.
        int mid = mc.get(0).getMidId();
        
        String typeName = "";
        String newAddNum = "";
        // With no mid type found, the title is set to empty text and the new-count views keep
        // their inflated visibility.
        if (tlr.getMidType(mid) != null) {
            typeName = tlr.getMidType(mid).getName();
            if (tlr.getMidType(mid).getNewNum() > 0) {
                // The count is placed between two string resources; for example, a count of 3
                // becomes prefix + "3" + suffix.
                newAddNum = getResources().getString(R.string.bookcategorymidview_1) + tlr.getMidType(mid).getNewNum() + getResources().getString(R.string.bookcategorymidview_2);
            } else {
                newAddText.setVisibility(View.INVISIBLE);
                newImage.setVisibility(View.INVISIBLE);
                newView.setVisibility(View.INVISIBLE);
            }
        }
        titleText.setText(typeName);
        newAddText.setText(newAddNum);
        
        // The title's listener uses type 1 with an empty item id, so it addresses the whole middle
        // category.
        CategoryBannerClickListener bancl = new CategoryBannerClickListener(
                context,
                1,
                typeName,
                Integer.toString(lid),
                Integer.toString(mid),
                "",
                null);
        titleLayout.setOnClickListener(bancl);
        
        for (int i = 0; i < mc.size(); i++) {
            Category itemview = mc.get(i);
            // Items fill rows left to right, four per row; for example, index 6 lands in row 1,
            // column 2.
            int row = i / 4;
            int col = i % 4;
            
            LinearLayout rows;
            // A row is created only when none exists at that index, so binding again reuses the
            // existing rows.
            if (row >= rowsContainer.getChildCount()) {
                rows = new LinearLayout(getContext());
                rows.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rows.setLayoutParams(lp);
                
                rowsContainer.addView(rows);
            } else {
                rows = (LinearLayout) rowsContainer.getChildAt(row);
            }
            
            View item;
            // A click listener is attached only when a cell is created; a reused cell keeps the
            // listener from its first binding.
            if (col >= rows.getChildCount()){
                item = inflate(getContext() , R.layout.mb_book_category_itemview, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.width = (int) itemWidth;
                item.setLayoutParams(lp);
                
                bancl = new CategoryBannerClickListener(
                        this.context,
                        2,
                        itemview.getName(),
                        Integer.toString(itemview.getLargeId()),
                        Integer.toString(itemview.getMidId()),
                        Integer.toString(itemview.getId()),
                        null);
                item.setOnClickListener(bancl);
                rows.addView(item);
            } else {
                item = rows.getChildAt(col);
            }
            itemName = (TextView) item.findViewById(R.id.book_category_itemview_name);
            itemName.setText(itemview.getName());
            // The item's color value is cast to int and applied as the text color.
            itemName.setTextColor((int)itemview.getColor());
            
            // The fourth column is the right edge, so it has no right-hand separator.
            if (col == 3) {
                //如果是每行的第4列则隐藏item右边的分隔线
                item.findViewById(R.id.book_category_itemview_v).setVisibility(View.INVISIBLE);
            } 
            // (size - 1) / 4 is the last row index; for example, six items give last row 1, so
            // items 4 and 5 lose their bottom line.
            if (row == (mc.size() - 1) / 4) { 
                //如果item在最后一行，则隐藏底部分隔线
                item.findViewById(R.id.book_category_itemview_v1).setVisibility(View.INVISIBLE);
            }
           
        }
        return rootView;
    }
    
    /**
     * 计算itemView 宽度
     */
    protected void computeItemWidth() {
        // Reads the screen width and density from ScreenUtil, which must hold real values before
        // any view is built. For example, width 1080 at density 3 gives padding 30.5 and cells of
        // (1080 - 61) / 4, stored as 254.75 and cast to 254 pixels.
        float pageWidth = ScreenUtil.screenWidth;
        paddingPx = toPixels(10, ScreenUtil.density);
        itemWidth = (pageWidth-paddingPx*2)/4 ;
    }
}
