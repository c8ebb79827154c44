/*
 * Shows a recommendation block as a row of two or three selectable label tabs above a list of
 * BookRecomItemViews for the selected label. addItem accepts a block that has a subtitle and
 * RecInfos and calls populate. populate splits the subtitle on underscores into labels, builds the
 * tab row, groups the RecInfos into one bucket per label by their 1-based label id, and then
 * clicks the first tab when there is one. Tab clicks and item clicks both arrive in onClick, which
 * tells them apart by type and tag. The tab row stays as child 0, and the current item list is
 * swapped in as child 1.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表
 */
public class LabelItemView extends LinearLayout implements View.OnClickListener, RecDataSource{
	private Context context;
	private RecBlock data;
	private List<RecInfo> recInfos;
	private ArrayList<TextView> labelViews;
	private String[] labels;
	/**
	 * Index into labels and into itemsByLabel for the tab shown; item clicks look up their RecInfo
	 * in this bucket.
	 */
	private int selectedLabel = 0;
	//key: labelId, value:RecInfo List
	private SparseArray<ArrayList<RecInfo>> itemsByLabel;

	private RecomViewFactory clickHandler;
	
	public LabelItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx){
		context = ctx;
		setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		clickHandler = RecomViewFactory.getInstance();
		if(itemsByLabel == null){
			itemsByLabel = new SparseArray<ArrayList<RecInfo>>();
		}else{
			itemsByLabel.clear();
		}
	}
	
	private void selectLabel(View view){
		// At most three tabs exist, so the loop stops at three even if more labels were parsed.
		int count = labels.length;
		//暂不支持最多3个label, 待扩展
		if(labels.length>3)
			count = 3;
		for(int i=0;i<count;++i){
			View tv = labelViews.get(i);
			if (view == tv) {
				selectedLabel = i;
				tv.setSelected(true);
			}	
			else{
				tv.setSelected(false);
			}
		}
		// buildItemList first removes any list at child 1, so the new list replaces the old one
		// under the tab row.
		addView(buildItemList(itemsByLabel.get(selectedLabel)));
	}

	
	private View buildLabelRow(String[] text){
		LinearLayout pagerTab = null;
		removeAllViews();
		// A single label, or more than three, produces no tab row; removeAllViews has already run,
		// so the view is empty before any list is added.
		if(text.length <= 1 || text.length >3){
			return null;
		}
		labelViews = new ArrayList<TextView>();
		pagerTab = new LinearLayout(context);
		pagerTab.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		pagerTab.setOrientation(LinearLayout.HORIZONTAL);
		pagerTab.setGravity(Gravity.CENTER);
		pagerTab.setPadding(0,(int)getResources().getDimension(R.dimen.factory_view_padding_margin), 0, 0);
		pagerTab.setBackgroundColor(getResources().getColor(R.color.white));
		TextView tv = new TextView(context);
		TextView tv2 = null;

		TextView tv3 = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int)getResources().getDimension(R.dimen.label_item_width), (int)getResources().getDimension(R.dimen.label_item_height));
		
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setClickable(true);
		tv.setTextSize(12);
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_book_recom_label_left_selector));
		tv.setTextColor(createTextColors("", ""));
		tv.setText(text[0]);
		tv.setOnClickListener(this);
		labelViews.add(tv);
		pagerTab.addView(tv);
		// With two labels the right tab shows text[1]; with three, a middle tab shows text[1] and
		// the right tab shows text[2].
		int rightLabelIndex = 1;
		if(text.length > 2){
			tv2 = new TextView(context);
			tv2.setLayoutParams(lp);
			tv2.setGravity(Gravity.CENTER);
			tv2.setClickable(true);
			tv2.setTextSize(12);
			tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_book_recom_label_middle_selector));
			tv2.setTextColor(createTextColors("", ""));
			tv2.setText(text[rightLabelIndex]);
			tv2.setOnClickListener(this);
			labelViews.add(tv2);
			pagerTab.addView(tv2);
			rightLabelIndex = 2;
		}
		
		tv3.setLayoutParams(lp);
		tv3.setGravity(Gravity.CENTER);
		tv3.setClickable(true);
		tv3.setTextSize(12);
		
		tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_book_recom_label_right_selector));
		tv3.setTextColor(createTextColors("", ""));
		tv3.setText(text[rightLabelIndex]);
		tv3.setOnClickListener(this);
		labelViews.add(tv3);
		pagerTab.addView(tv3);
		return pagerTab;
	}
	
	//暂按最默认的效果
	public ColorStateList createTextColors(String normalColor, String selectedColor){
		if (normalColor == null || normalColor.equals("")) {
			normalColor = "#00a3fe";
		}
		if (selectedColor == null || selectedColor.equals("")) {
			selectedColor = "#ffffff";
		}
		
		// The selected state is listed before the empty state set, because a ColorStateList uses
		// the first set that matches and the empty set matches any state.
		int[] colors = new int[] {Color.parseColor(selectedColor), Color.parseColor(normalColor) };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] {  };
		

		return new ColorStateList(states, colors);
	}
	
	private View buildItemList(ArrayList<RecInfo> recInfo){
		LinearLayout container = null;
		if(getChildCount() >= 2){
			removeViewAt(1);
		}

		container = new LinearLayout(context);
		container.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		container.setPadding(0, 0, 0, 0);
		container.setBackgroundColor(getResources().getColor(R.color.white));
		BookRecomItemView itemView = null;
		for(int i=0; recInfo != null && i<recInfo.size(); ++i){
			itemView = new BookRecomItemView(context,null);
			itemView.bind(recInfo.get(i));
			
			// The tag is the item's index in the selected label's bucket, which onClick uses to
			// find the RecInfo.
			itemView.setTag(Integer.valueOf(i));
			itemView.setClickable(true);
			itemView.setOnClickListener(this);
			container.addView(itemView);
		}
		return container;
	}
	
	private void setLabels(String subtitle){
		if(subtitle == null || (subtitle.equals("") && !subtitle.contains("_"))){
			return;
		}
		// For example, the subtitle "Hot_New_Free" gives three labels and three tabs.
		labels = subtitle.split("_");
		View v = buildLabelRow(labels);
		if(v != null){
			addView(v);
		}
	}
	
	private void populate(){
		if(data != null && recInfos.size() > 0){
			setLabels(data.getSubtitle());
			groupRecInfos();
			// labelViews exists only when a tab row was built; performClick then goes through
			// onClick and selectLabel to show the first tab's list. Without tabs, the bucket at
			// selectedLabel is added directly.
			if (labelViews != null){
				labelViews.get(0).performClick();
			} else {
				if (itemsByLabel != null && itemsByLabel.size() > 0) {
					addView(buildItemList(itemsByLabel.get(selectedLabel)));
				}
			}
		}
	}

	private void groupRecInfos() {
		if (recInfos == null || recInfos.size() <= 0) {
			return;
		}
		
		for (int i = 0; i < labels.length; i++) {
			ArrayList<RecInfo> items = new ArrayList<RecInfo>();
			itemsByLabel.put(i, items);
		}
		
		for (int i = 0; i < recInfos.size(); i++) {
			RecInfo info = recInfos.get(i);
			String key = info.getLabelId();
			if (key == null || key.equals(""))
				continue;
			// Label ids are 1-based, so id "2" goes into bucket 1. Items with an empty id are
			// skipped, and ids past the number of labels are dropped.
			int keyInt = Integer.valueOf(key);
			keyInt -=1;
			if (keyInt < labels.length) {
				itemsByLabel.get(keyInt).add(info);
			}
		}
	}

	@Override
	public int getBlockStyle() {
		return data == null ? 0 : data.getStyle();
	}

	@Override
	public void addItem(RecBlock parent) {
		// The same block instance is ignored, and a block without a subtitle or RecInfos leaves
		// the current content in place.
		if(parent != null && parent.getSubtitle() != null &&
				!parent.getSubtitle().equals("") && 
				parent.getRecInfos() != null &&
				parent.getRecInfos().size() != 0 &&
				parent != data){
			data = parent;
			recInfos = data.getRecInfos();
			populate();
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void onClick(View v) {
		try {
			// Item views are recognised by type and Integer tag; any other view, such as a tab, is
			// treated as a label selection.
			if (v != null && v instanceof BookRecomItemView && v.getTag() != null && v.getTag() instanceof Integer) {
				int pos = ((Integer) (v.getTag())).intValue();
				if (itemsByLabel != null && itemsByLabel.get(selectedLabel) != null) {
					if (itemsByLabel.get(selectedLabel) != null && itemsByLabel.get(selectedLabel).get(pos) != null) {
						clickHandler.openRecInfo(context, itemsByLabel.get(selectedLabel).get(pos));
					}
				}
				((BookRecomItemView)v).hideDot(itemsByLabel.get(selectedLabel).get(pos).getDotStyle(), itemsByLabel.get(selectedLabel).get(pos).getDotId(), true);
			}else {
				selectLabel(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
