/*
 * Shows the comment count of a block's first record, with the number enlarged and colored, above
 * up to five round avatars, one per comment. Each avatar gets a randomly picked placeholder image.
 * addItem drives both. bindHeadImage takes each avatar from the shared loader's cache or requests
 * it asynchronously, and imageLoaded later matches the returned URL against each visible slot's
 * tag. A click opens that first record through RecomViewFactory.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.norrobex.view.CircularImage;

import java.util.List;
import java.util.Random;

public class BookRecomCommentHeadView extends FrameLayout implements View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback{
    
    private Context context;
    
    private RecomViewFactory helper;
    
    private ImageLoader imageLoader;

    /**
     * Unseeded, so the avatar choice differs between runs.
     */
    private Random random = new Random();
    
    /**
     * Field initialisers run after super(context, attrs) returns, so getContext() already has the
     * context here.
     */
    private String prefix = getContext().getString(R.string.mb_book_free_book_item_3);
    
    private String suffix = getContext().getString(R.string.article);
    
    /**
     * Both span objects are reused for every count text that setCommentCount builds.
     */
    private RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
    
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color._ff1076f1));
    
    private SpannableString styledText;
    
    private CircularImage headImg1,headImg2,headImg3,headImg4,headImg5;
    
    private TextView commentsText;
    
    /**
     * Two entries carry a leading space, which randomPlaceholderUrl trims off before use.
     */
    private String[] placeholderUrls = {
            "http://cdn.example/bookimage/hadpic/201412/1417763998.9.png",
            " http://cdn.example/bookimage/hadpic/201412/1417764123.9.png",
            " http://cdn.example/bookimage/hadpic/201407/1405392418.9.png",
            "http://cdn.example/bookimage/hadpic/201407/1405392382.9.png",
            "http://cdn.example/bookimage/hadpic/201407/1405392399.9.png",
            "http://cdn.example/bookimage/hadpic/201407/1405392390.9.png",
            "http://cdn.example/bookimage/hadpic/201407/1405392361.jpg",
            "http://cdn.example/bookimage/hadpic/201407/1405392367.jpg",
            "http://cdn.example/bookimage/hadpic/201407/1405392337.jpg",
            "http://cdn.example/bookimage/hadpic/201407/1405392332.jpg",
            "http://cdn.example/bookimage/hadpic/201407/1405392314.jpg",
            "http://cdn.example/bookimage/hadpic/201407/1405392409.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764113.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764106.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764087.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764078.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764065.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764054.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764045.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764035.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764025.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764016.9.png",
            "http://cdn.example/bookimage/hadpic/201412/1417764096.9.png",
    };

    public BookRecomCommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    
    /** 初始化控件 */
    private void initView(Context context){
        this.context = context;
        helper = RecomViewFactory.getInstance();
        imageLoader = AsyncBitmapLoader.getInstance();
        View contentView = inflate(context, R.layout.item_book_recom_comment_head, this);
        commentsText = (TextView)contentView.findViewById(R.id.comments_text);
        headImg1 = (CircularImage) contentView.findViewById(R.id.head_img1);
        headImg2 = (CircularImage) contentView.findViewById(R.id.head_img2);
        headImg3 = (CircularImage) contentView.findViewById(R.id.head_img3);
        headImg4 = (CircularImage) contentView.findViewById(R.id.head_img4);
        headImg5 = (CircularImage) contentView.findViewById(R.id.head_img5);
        // The whole frame is the click target. onClick acts on the first record of the current
        // block.
        setOnClickListener(this);
    }
    
    /** 绑定头像 */
    private void bindHeadImage(ImageView imageView, String imageUrl, boolean isShow){
        if(!isShow){
            // INVISIBLE keeps the slot's space, so the avatars that are shown stay in fixed
            // positions.
            imageView.setVisibility(View.INVISIBLE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            if(imageUrl != null && !imageUrl.equals("")){
                // The tag is set before the cache check so that imageLoaded can match a later
                // asynchronous result to this slot.
                imageView.setTag(imageUrl);
                Bitmap bitmap = imageLoader.getCachedBitmap(imageUrl);
                if(bitmap!=null){
                    AnimationUtil.fadeInImage(imageView, bitmap);
                }else{
                    imageView.setTag(imageUrl);
                    imageLoader.loadImage(AppConfig.IMAGE_CATEGORY, imageUrl, this, true);
                }
            }else{
                // An empty URL collapses the slot entirely, unlike a hidden slot.
                imageView.setVisibility(View.GONE);
            }
        }
    }
    
    /** 设置评论数文字 */
    private void setCommentCount(TextView textView, String count){
        if(count != null && !"".equals(count)){
            // The spans cover just the count. With a 2-character prefix, a 1-character suffix and
            // the count "10W+", the text has 7 characters and the spans run from index 2 to 6. A
            // null or empty count leaves the previous text.
            styledText = new SpannableString(prefix + count + suffix);
            styledText.setSpan(sizeSpan, prefix.length(), styledText.length() - suffix.length(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(colorSpan, prefix.length(), styledText.length() - suffix.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(styledText);
        }
    }
    
    /** 随机头像 */
    private String randomPlaceholderUrl(){
        // With 23 entries nextInt returns 0 to 22, so every entry can be chosen, and two slots may
        // get the same URL. The avatars are fetched from the configured server, not a fixed host.
        return placeholderUrls[random.nextInt(placeholderUrls.length)].trim()
                .replace("http://cdn.example", AppConfig.serverUrl);
    }
    
    
    //--------------RecDataSource begin---------------
    private RecBlock data;
    
    private List<RecInfo> recList;
    
    private RecInfo currentRec;

    @Override
    public int getBlockStyle() {
        // Returns 0 until a block is bound.
        return data == null?0:data.getStyle();
    }

    @Override
    public void addItem(RecBlock block) {
        // Rebinding the same block is skipped, so its avatars are not picked at random again.
        if(block == null || block == data){
            return;
        }
        // Reset first so that a block with no first record leaves clicks doing nothing.
        currentRec = null;
        this.data = block;
        recList = data.getRecInfos();
        // A null or empty list leaves the earlier texts and avatars in place.
        if(recList != null && recList.size() > 0){
            currentRec = recList.get(0);
            if(currentRec != null){
                int count = currentRec.getComCount();
                // Negative counts show as 0.
                count = (count<0)?0:count;
                this.setVisibility(View.VISIBLE);
                String countStr = count+"";
                // From 100000 upward the text is the fixed "10W+" rather than the digits.
                if(count >= 100000){
                    countStr = "10W+";
                }
                setCommentCount(commentsText, countStr);
                
                // A slot is shown only once the count reaches its position: a count of 3 shows
                // slots 1 to 3 and hides 4 and 5, and 0 hides all five. Every slot still draws its
                // own random URL, even when hidden.
                bindHeadImage(headImg1, randomPlaceholderUrl(), count >= 1);
                bindHeadImage(headImg2, randomPlaceholderUrl(), count >= 2);
                bindHeadImage(headImg3, randomPlaceholderUrl(), count >= 3);
                bindHeadImage(headImg4, randomPlaceholderUrl(), count >= 4);
                bindHeadImage(headImg5, randomPlaceholderUrl(), count >= 5);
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
        // Each slot is tested on its own, so two visible slots that drew the same URL both receive
        // the bitmap. Hidden slots may keep an older tag and are skipped.
        if(img != null){
            if(headImg1.getVisibility() == View.VISIBLE && url.equals((String)headImg1.getTag())){
                AnimationUtil.fadeInImage(headImg1, img);
            }
            if(headImg2.getVisibility() == View.VISIBLE && url.equals((String)headImg2.getTag())){
                AnimationUtil.fadeInImage(headImg2, img);
            }
            if(headImg3.getVisibility() == View.VISIBLE && url.equals((String)headImg3.getTag())){
                AnimationUtil.fadeInImage(headImg3, img);
            }
            if(headImg4.getVisibility() == View.VISIBLE && url.equals((String)headImg4.getTag())){
                AnimationUtil.fadeInImage(headImg4, img);
            }
            if(headImg5.getVisibility() == View.VISIBLE && url.equals((String)headImg5.getTag())){
                AnimationUtil.fadeInImage(headImg5, img);
            }
        }
        
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
    //------------ImageLoadCallback end-------------------
    

    @Override
    public void onClick(View v) {
        if(currentRec!=null){
            // These setters change the record object itself, so the values stay on it after the
            // click.
            currentRec.setNumber(2);
            currentRec.setRType(1);
            helper.openRecInfo(context, currentRec);
        }
    }
    
}
