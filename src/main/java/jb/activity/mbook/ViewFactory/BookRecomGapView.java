/*
 * A vertical LinearLayout used as a blank separator row in a list, with height and background
 * chosen by a style code. Code 1 gives 44 px and the two-layer drawable, 2 gives 22 px and the
 * simple drawable, and 3 gives 22 px on white. addItem takes the code from the first record's
 * rcss, while setGapStyle applies a code given directly. Any other code leaves the current size
 * and background.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class BookRecomGapView extends LinearLayout implements RecDataSource {

    private RecBlock data = null;

    private List<RecInfo> recList;

    private Context context;

    public BookRecomGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public int getBlockStyle() {
        return data == null ? 0 : data.getStyle();
    }

    /**
     * Same mapping as addItem, for callers that have the code without a block.
     */
    public void setGapStyle(int gapStyle) {
        switch (gapStyle) {
        case 1:
            // AbsListView.LayoutParams takes raw pixels, so these heights do not scale with screen
            // density.
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 44));
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_gap_view_both_layer_list));
            break;
        case 2:
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 22));
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_gap_view_simple_layer_list));
            break;
        case 3:
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 22));
            this.setBackgroundColor(this.getResources().getColor(R.color.white));
            break;
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void addItem(RecBlock block) {
        if (block == null || block == data) {
            return;
        }
        // Child views are dropped on each new block, so the row shows only its background.
        this.removeAllViews();
        data = block;
        recList = data.getRecInfos();
        // The block must hold at least one record; a null or empty list throws here.
        switch (recList.get(0).getRcss()) {
        case 1:
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 44));
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_gap_view_both_layer_list));
            break;
        case 2:
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 22));
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_gap_view_simple_layer_list));
            break;
        case 3:
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 22));
            this.setBackgroundColor(this.getResources().getColor(R.color.white));
            break;
        }
    }

}
