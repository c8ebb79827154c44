/*
 * Shows up to six recommendations from a RecBlock in a grid under an optional title. addItem
 * stores the block and calls showRecInfos, which copies the first six items into shownRecInfos and
 * hands that list to a new LabelAdapter. refreshItems later refills that same list with a random
 * selection and notifies the adapter, so it only works after addItem has supplied a block. Taps on
 * grid items open the tapped item through the shared RecomViewFactory. The title row's click
 * listener is built with this view as its argument.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookRecomRefreshTableView extends LinearLayout implements RecDataSource, AdapterView.OnItemClickListener {
    NoScrollGridView gridView;
    private RelativeLayout titleLayout;
    private ImageView titleBtnView;
    private TextView titleView;

    private Context context;
    private RecomViewFactory clickHandler;
    private RecBlock data;
    private LabelAdapter gridAdapter;
    private List<RecInfo> recInfos;
    private List<RecInfo> shownRecInfos;
    private Random random;
    /**
     * Number of items on screen: the block's item count, capped at six. refreshItems always fills
     * exactly this many.
     */
    private int count;

    public BookRecomRefreshTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // init ui;
    private void init(Context context) {
        this.context = context;
        clickHandler = RecomViewFactory.getInstance();

        inflate(context, R.layout.item_book_recom_refresh_table, this);
        titleView = (TextView) findViewById(R.id.refresh_table_title_book_recom_tv);
        titleBtnView = (ImageView) findViewById(R.id.refresh_table_btn_title_book_recom_iv);
        gridView = (NoScrollGridView) findViewById(R.id.refresh_table_book_recom_gv);
        titleLayout = (RelativeLayout) findViewById(R.id.refresh_table_title_lay_book_recom_llyt);
        // The listener receives this view, which is the only way code outside this class reaches
        // the package-visible refreshItems.
        titleLayout.setOnClickListener(new BookRecomRefreshClickListener(this));

        // post defers ColumnWidthUpdater to the UI thread's queue, so it runs after construction
        // has finished rather than inside init.
        postLayout();
    }

    private void showRecInfos(List<RecInfo> recInfos) {
        // The refresh button appears only with seven or more items; with six or fewer, a reshuffle
        // could only reorder the same items.
        if (recInfos.size() <= 6) {
            titleBtnView.setVisibility(View.GONE);
        } else {
            titleBtnView.setVisibility(View.VISIBLE);
        }

        // The adapter is given this exact list object. refreshItems clears and refills it in
        // place, so the adapter sees the new contents without being replaced.
        shownRecInfos = new ArrayList<RecInfo>();
        count = recInfos.size();
        if (count > 6) {
            count = 6;
        }
        for (int i = 0; i < count; i++) {
            shownRecInfos.add(recInfos.get(i));
        }
        gridAdapter = new LabelAdapter(context);
        gridAdapter.setData(shownRecInfos);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    // pick a random set of recInfos to show;
    final void refreshItems() {
        shownRecInfos.clear();
        if (random == null) {
            // Random is created lazily, on the first refresh.
            random = new Random();
        }
        int position;
        while (shownRecInfos.size() < count) {
            position = random.nextInt(recInfos.size());
            if (!shownRecInfos.contains(recInfos.get(position))) {
                shownRecInfos.add(recInfos.get(position));
            }
        }
        // Because the adapter already holds shownRecInfos, notifying it is enough for the grid to
        // redraw.
        if (gridAdapter != null) {
            gridAdapter.setData(shownRecInfos);
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void postLayout() {
        gridView.post(new ColumnWidthUpdater(this));
    }

    @Override
    public int getBlockStyle() {
        // Returns 0 until a block has been delivered.
        return (this.data == null) ? 0 : this.data.getStyle();
    }

    @Override
    public void addItem(RecBlock dat) {
        // Re-delivering the same block instance is ignored, so a shuffled selection is not reset
        // to the first six.
        if (dat == null || dat == this.data) {
            return;
        }
        this.data = dat;
        this.recInfos = data.getRecInfos();
        String title = data.getTitle();
        // A null or empty title hides the title text but keeps the title row, along with its click
        // listener.
        if (title == null||title.equals("")) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        showRecInfos(recInfos);
    }

    @Override
    public void clear() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shown subset, not the full recInfos list.
        clickHandler.openRecInfo(context, shownRecInfos.get(position));
    }

}
