/*
 * Inflates a layout with a cover image and a detail text and looks both up. Its ImageLoadCallback
 * methods ignore loaded bitmaps and report false for isRecycle, and nothing in this class writes
 * to either view after lookup.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ImageLoader;

public class BookRecomSummaryCategoryView extends LinearLayout implements ImageLoader.ImageLoadCallback{
    
    private Context context;
    
    private ImageView coverView;
    private TextView detailView;

    public BookRecomSummaryCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        
        inflate(context, R.layout.item_book_recom_summary_category, this);
        coverView = (ImageView)findViewById(R.id.summary_bookcover_book_recom_iv);
        detailView = (TextView)findViewById(R.id.summary_bookdetail_book_recom_tv);
    }
    
    
    /**
     * Loaded bitmaps are not applied to coverView here.
     */
    @Override
    public void imageLoaded(Bitmap bitmap, String path) {
        
        
    }


    @Override
    public boolean isRecycle() {
        return false;
    }
    
}
