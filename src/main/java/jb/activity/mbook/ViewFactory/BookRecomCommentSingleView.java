/*
 * Binds a block's first record to a single comment card. Its name, summary and description go to
 * three text views, and its image URL goes to a round avatar. The avatar is taken from the shared
 * cache or fetched asynchronously, and imageLoaded shows the result only if it matches the
 * avatar's current tag. A click opens the record through RecomViewFactory unless its close-jump
 * value is above zero.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.view.CircularImage;

import java.util.List;

public class BookRecomCommentSingleView extends FrameLayout implements View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback{
    
    private Context context;
    
    private RecomViewFactory helper;
    
    private ImageLoader imageLoader;
    
    private TextView nameText,contentText, titleText;
    
    private CircularImage headImg;

    public BookRecomCommentSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    
    /** 初始化控件 */
    private void initView(Context context){
        this.context = context;
        helper = RecomViewFactory.getInstance();
        imageLoader = AsyncBitmapLoader.getInstance();
        View contentView = inflate(context, R.layout.item_book_recom_comment_single, this);
        nameText = (TextView)contentView.findViewById(R.id.comments_name);
        contentText = (TextView)contentView.findViewById(R.id.comments_text);
        titleText = (TextView)contentView.findViewById(R.id.comments_title);
        headImg = (CircularImage) contentView.findViewById(R.id.head_img);
        
        // The whole frame receives clicks.
        setOnClickListener(this);
    }
    
    
    
    
    //--------------RecDataSource begin---------------
    private RecBlock data;
    
    private List<RecInfo> recList;
    
    private RecInfo currentRec;

    @Override
    public int getBlockStyle() {
        return data == null?0:data.getStyle();
    }

    @Override
    public void addItem(RecBlock block) {
        // The same block is bound only once; a different block replaces the record.
        if(block == null || block == data){
            return;
        }
        // Reset first so that a block without a first record makes clicks do nothing, while the
        // texts from the earlier record remain.
        currentRec = null;
        this.data = block;
        recList = data.getRecInfos();
        if(recList != null && recList.size() > 0){
            currentRec = recList.get(0);
            if(currentRec != null){
                nameText.setText(currentRec.getName());
                // The summary goes to the view with the title id, and the description goes to the
                // one with the text id.
                titleText.setText(currentRec.getSummary());
                contentText.setText(currentRec.getDescription());
                
                String imageUrl = currentRec.getImgSrc();
                // The tag always follows the current record; with no image URL the avatar is
                // cleared.
                headImg.setTag(imageUrl);
                if(imageUrl != null && !imageUrl.equals("")){
                    Bitmap bitmap = imageLoader.getCachedBitmap(imageUrl);
                    if(bitmap!=null){
                        AnimationUtil.fadeInImage(headImg, bitmap);
                    }else{
                        // The request is keyed by URL, and the tag set above decides whether the
                        // result is still wanted.
                        imageLoader.loadImage(AppConfig.IMAGE_CATEGORY, imageUrl, this, true);
                    }
                }else{
                    headImg.setImageDrawable(null);
                }
            }
        }
        
    }

    @Override
    public void clear() {
        
    }
    //----------RecDataSource end-----------------
    
    
    
    //---------ImageLoadCallback start--------------
    @Override
    public void imageLoaded(Bitmap img, String url) {
        // Drops results for a URL the avatar no longer carries, as after a rebind to another
        // record while a load is running.
        if(img != null && headImg!=null && headImg.getVisibility() == View.VISIBLE && url.equals((String)headImg.getTag())){
            AnimationUtil.fadeInImage(headImg, img);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
    //------------ImageLoadCallback end-------------------
    

    @Override
    public void onClick(View v) {
        // A close-jump value above zero makes the card ignore clicks. Zero or less opens the
        // record after setting number 2 on the record itself.
        if(currentRec!=null && currentRec.getCloseJump()<=0){
            currentRec.setNumber(2);
            helper.openRecInfo(context, currentRec);
        }
    }
    
}
