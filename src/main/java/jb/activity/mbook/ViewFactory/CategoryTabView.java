/*
 * Shows a RecBlock's RecInfos as a grid of category tabs and opens the tapped one after a shake
 * animation. addItem builds a fresh CategoryTabAdapter for each new block. onItemClick counts a
 * statistics event, records the position and starts the shared animation. This view is the
 * animation's listener, so onAnimationEnd then opens recInfos at that position through
 * RecomViewFactory. The position is kept only in a field, so the RecInfo opened is the one for the
 * latest tap when the animation ends.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;
import com.norrobex.stat.StatReporter;

import java.util.List;

public class CategoryTabView extends FrameLayout implements Animation.AnimationListener, AdapterView.OnItemClickListener, RecDataSource{


	private Context context;
	private RecBlock data;
	private List<RecInfo> recInfos;
	private NoScrollGridView gridView;
	private CategoryTabAdapter adapter;
	private RecomViewFactory clickHandler;
	private int selectedIndex;
	private Animation shakeAnimation;
	
	public CategoryTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		inflate(context, R.layout.layout_simple_label, this);
		gridView = (NoScrollGridView)findViewById(R.id.simple_lable_table_item_nsgv);
		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_shake);
		// Registering this view as the listener is what turns the end of the shake into opening
		// the item.
		shakeAnimation.setAnimationListener(this);
	}
	
	@Override
	public int getBlockStyle() {
		// Falls back to style 0 until a block has been added.
		return data == null ? 0 : data.getStyle();
	}

	@Override
	public void addItem(RecBlock parent) {
		// Passing the same block instance again is ignored, so the grid and adapter aren't
		// rebuilt.
		if(parent != null && parent != data){
			data = parent;
			recInfos = data.getRecInfos();
			adapter = new CategoryTabAdapter(context);
			adapter.setRecInfos(recInfos);
			gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
		}
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		clickHandler.openRecInfo(context, recInfos.get(selectedIndex));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only positions 0 to 7 have a statistics event; later positions still animate and open
        // but count nothing.
        switch (position){
            case 0:
                StatReporter.countEvent("book_city_gifts_category_tab_1_click_count");
                break;
            case 1:
                StatReporter.countEvent("book_city_gifts_category_tab_2_click_count");
                break;
            case 2:
                StatReporter.countEvent("book_city_gifts_category_tab_3_click_count");
                break;
            case 3:
                StatReporter.countEvent("book_city_gifts_category_tab_4_click_count");
                break;
            case 4:
                StatReporter.countEvent("book_city_gifts_category_tab_5_click_count");
                break;
            case 5:
                StatReporter.countEvent("book_city_gifts_category_tab_6_click_count");
                break;
            case 6:
                StatReporter.countEvent("book_city_gifts_category_tab_7_click_count");
                break;
            case 7:
                StatReporter.countEvent("book_city_gifts_category_tab_8_click_count");
                break;
        }
        selectedIndex = position;
        view.startAnimation(shakeAnimation);
    }
}
