/*
 * Shows a block's first record as one row with a title, description, icon and divider line, hiding
 * each part that has no data. addItem hands the record list to bindRecInfo. bindRecInfo must call
 * setTitle before setDesc, because the description's line limit depends on whether the title ended
 * up visible. The icon comes from the shared cache or from an asynchronous load, and imageLoaded
 * accepts that load only for the URL still tagged on the icon.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.List;

public class BookRecomGuessView extends FrameLayout implements View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback{
    
    private Context context;
    
    private RecomViewFactory helper;
    
    private ImageLoader imageLoader;
    
    private ImageView icon;
    
    private TextView titleText, descText;

    private int descMaxLines;

    public BookRecomGuessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    
    /** 初始化控件 */
    private void initView(Context context){
        this.context = context;
        helper = RecomViewFactory.getInstance();
        imageLoader = AsyncBitmapLoader.getInstance();
        View contentView = inflate(context, R.layout.item_book_recom_guess, this);
        // Inflating into this frame returns the frame itself, so the listener sits on the whole
        // view.
        contentView.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.guess_icon_book_recom_iv);
        titleText = (TextView) findViewById(R.id.guess_title_book_recom_tv);
        descText = (TextView) findViewById(R.id.guess_desc_book_recom_tv);
        // The layout's own line limit is kept so setDesc can restore it after a record without a
        // title.
        descMaxLines = descText.getMaxLines();
    }
    
    /** 设置标题 */
    private void setTitle(String title){
        if(title != null && !title.equals("")){
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }else{
            // Hidden here; a later block with a title shows it again.
            titleText.setVisibility(View.GONE);
        }
    }
    
    /** 设置描述文字 */
    private void setDesc(String desc){
        if(titleText.getVisibility() == View.GONE){
            // Without a title the description may use 3 lines; with one it falls back to the limit
            // read at init.
            descText.setMaxLines(3);
        }else{
            descText.setMaxLines(descMaxLines);
        }
        if(desc != null && !desc.equals("")){
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        }else{
            descText.setVisibility(View.GONE);
        }
    }
    
    /** 设置图标 */
    private void setIcon(String iconUrl){
        if(iconUrl != null && !iconUrl.equals("")){
            icon.setVisibility(View.VISIBLE);
            icon.setTag(iconUrl);
            Bitmap bitmap = imageLoader.getCachedBitmap(iconUrl);
            if(bitmap!=null){
                AnimationUtil.fadeInImage(icon, bitmap);
            }else{
                // The tag is compared in imageLoaded.
                imageLoader.loadImage(AppConfig.IMAGE_CATEGORY, iconUrl, this, true);
            }
        }else{
            // Clearing the tag makes imageLoaded drop any pending load for an earlier icon.
            icon.setTag(null);
            icon.setVisibility(View.GONE);
        }
    }

    
    private void bindRecInfo(List<RecInfo> recList) {
        // Requires a non-empty list; only its first record is shown.
        setTitle(recList.get(0).getName());
        setDesc(recList.get(0).getDescription());
        setIcon(recList.get(0).getImgSrc());
        // rcss为1时隐藏分隔线
        if(recList.get(0).getRcss() == 1){
            // A later block with another rcss shows it again.
            this.findViewById(R.id.guess_line_book_recom_v).setVisibility(View.GONE);
        }else{
            this.findViewById(R.id.guess_line_book_recom_v).setVisibility(View.VISIBLE);
        }
    }
    
    
    //--------------RecDataSource begin---------------
    private RecBlock data;
    
    private List<RecInfo> recList;

    @Override
    public int getBlockStyle() {
        // Returns 0 until a block is bound.
        return data == null?0:data.getStyle();
    }

    @Override
    public void addItem(RecBlock block) {
        // A repeat of the bound block is skipped. A new block rebinds every part, since each
        // setter handles both the visible and the gone state.
        if(block == null || block == data){
            return;
        }
        this.data = block;
        recList = data.getRecInfos();
        
        bindRecInfo(recList);
    }

    @Override
    public void clear() {
        
    }
    //----------RecDataSource end-----------------
    
    
    
    //---------ImageLoadCallback start--------------
    @Override
    public void imageLoaded(Bitmap img, String url) {
        // Only a bitmap for the url currently tagged on icon is shown.
        if(img != null && url != null && url.equals(icon.getTag())){
            AnimationUtil.fadeInImage(icon, img);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
    //------------ImageLoadCallback end-------------------
    

    @Override
    public void onClick(View v) {
        // Uses the list from the last accepted block.
        helper.openRecInfo(context, recList.get(0));
    }
    
}
