/*
 * Holds a container that a BookRecomGiftsLayoutTask fills for each block passed to addItem. The
 * task is posted to the container, so it runs on a later pass of the UI thread's message queue
 * rather than inside addItem. Clicks on item views are mapped back to records of the current block
 * by their tag.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class BookRecomGiftsView extends LinearLayout implements View.OnClickListener, RecDataSource{
    
    Context context;
    
    RecInfo recInfo;
    
    private RecomViewFactory helper;
    
    LinearLayout giftsContainer;

    public BookRecomGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /** 初始化控件 */
    private void initView(Context context){
        this.context = context;
        helper = RecomViewFactory.getInstance();
        inflate(context, R.layout.item_book_recom_gifts, this);
        giftsContainer = (LinearLayout) findViewById(R.id.gifts_containor_book_recom_llyt);
    }
    
    
    private void populateGifts(RecBlock block) {
        giftsContainer.post(new BookRecomGiftsLayoutTask(this,block));
    }
    
    //--------------RecDataSource begin---------------
    private RecBlock data;

    private List<RecInfo> recList;

    @Override
    public int getBlockStyle() {
        return data == null ? 0 : data.getStyle();
    }

    @Override
    public void addItem(RecBlock block) {
        // Unlike the other block views, this one does not skip the same block, so each call posts
        // another layout task.
        if (block != null) {
            data = block;
            recList = data.getRecInfos();
            populateGifts(block);
        }

    }

    @Override
    public void clear() {

    }

    // ----------RecDataSource end-----------------

    @Override
    public void onClick(View v) {
        if (v instanceof VerBookItemView) {
            // The tag must be an Integer index into the current block's records, or the cast
            // fails.
            int id = ((Integer)v.getTag()).intValue();
            helper.openRecInfo(context, data.getRecInfos().get(id));
        }
    }
    
}
