/*
 * A bottom-anchored filter dialog. It builds label rows for large categories, their subcategories,
 * word count, update time and other conditions from cached or built-in data, and restores the last
 * selection. On OK it starts SelectionerResultActivity with the chosen ids as extras. Label taps
 * arrive in onLabelSelected, which enforces each row's single-choice or all-item rules. Selections
 * are kept as prefixed keys in the static selectedKeys so a later dialog restores them, and the
 * static currentDialog keeps only one dialog showing.
 */
package jb.activity.mbook.business.selecter.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.view.LabelWrapLayout;
import com.norrobex.view.dialog.BaseDialog;

import java.util.ArrayList;

import jb.activity.mbook.business.selecter.result.SelectionerResultActivity;

import org.json.JSONException;

/**
 * 功能说明：选择框对话框，用于展示可供选择的项目
 */

public class SelectionDialog extends BaseDialog implements View.OnClickListener,
		DataListener, SelectLabelItemView.OnLabelSelectListener {
	private LayoutInflater inflater;
	private LabelWrapLayout bigCategoryLayout;
	private LabelWrapLayout minCategoryLayout;
	private LabelWrapLayout wordsLayout;
	private LabelWrapLayout timeLayout;
	private LabelWrapLayout otherLayout;

	private Button okButton;
	private Button resetButton;
	private View closeButton;

	private SelectionData data;
	/**
	 * Static, so it outlives each dialog; show sets it and dismiss clears it.
	 */
	private static SelectionDialog currentDialog = null; // 当前弹出的对话框
	/**
	 * Static list of keys such as "w_3": a one-letter row prefix, an underscore and the label's
	 * position value. collectSelectedKeys fills it, and applySelectedKeys reads it in the next
	 * dialog.
	 */
	private static ArrayList<String> selectedKeys = new ArrayList<String>();

	public SelectionDialog(Context context) {
		super(context, R.style.dialog_tran);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		inflater = LayoutInflater.from(context);
		setContentView(inflater.inflate(R.layout.mb_selectioner_dialog, null));
		// The window spans the full width, and its height wraps the content.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 获取控件引用
		bigCategoryLayout = (LabelWrapLayout) findViewById(R.id.category_big_lab);
		minCategoryLayout = (LabelWrapLayout) findViewById(R.id.category_min_lab);
		wordsLayout = (LabelWrapLayout) findViewById(R.id.words_lab);
		timeLayout = (LabelWrapLayout) findViewById(R.id.time_lab);
		otherLayout = (LabelWrapLayout) findViewById(R.id.other_lab);
		okButton = (Button) findViewById(R.id.button_ok);
		resetButton = (Button) findViewById(R.id.button_reset);
		closeButton = findViewById(R.id.close);

		// 设置监听器
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// 填充各个布局
		populateLayouts();
		requestSelectionData();
	}

	/**
	 * 解析"id_名称"格式字符串的第一段为整数，失败时返回0
	 */
	private int parseFirstId(String string) {
		// Example: "3_Name" gives 3. "Name" and "1_2_3" give 0, and so does "x_Name", because its
		// NumberFormatException is caught.
		int index = 0;
		try {
			String[] infos = string.split("_");
			if (infos.length == 2) {
				index = Integer.valueOf(infos[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 取布局中指定位置的标签，不是标签时返回null
	 */
	private SelectLabelItemView getChildItem(LabelWrapLayout layout, int index) {
		View child = layout.getChildAt(index);
		if (child != null && child instanceof SelectLabelItemView) {
			return (SelectLabelItemView) child;
		}
		return null;
	}

	/**
	 * 选中某组的第一个标签
	 */
	private void selectFirstItem(LabelWrapLayout layout) {
		SelectLabelItemView label = getChildItem(layout, 0);
		if (label != null) {
			label.select();
		}
	}

	/**
	 * 在集合开头增加一个全部标签
	 */
	private void addAllOption(ArrayList<SelectionItem> items, String info) {
		if (items != null) {
			// The new item takes its name and id from the "id_name" string and is inserted at
			// index 0. That makes the all option the row's first label, which onLabelSelected and
			// launchResultActivity treat specially.
			SelectionItem si = new SelectionItem();
			si.setItemName(parseLabel(info));
			si.setItemId(parseFirstId(info));
			items.add(0, si);
		}
	}

	/**
	 * 解析"id_名称"格式字符串的第二段作为标签名，失败时返回空串
	 */
	private String parseLabel(String string) {
		// Example: "3_Name" gives "Name"; a string without exactly one underscore gives "".
		String label = "";
		try {
			String[] infos = string.split("_");
			if (infos.length == 2) {
				label = infos[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * 请求选择框的JSON数据
	 */
	private void requestSelectionData() {
		// The response comes back through handleData, which only caches it.
		BaseRequest bq = new BaseRequest(4626);
		bq.setWeakListener(this);
		bq.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		bq.execute();
	}

	private int parseSecondId(String string) {
		// Reads the id from a selection key: for example, "m_12" gives 12, and other shapes give
		// 0.
		int index = 0;
		try {
			String[] infos = string.split("_");
			if (infos.length == 2) {
				index = Integer.valueOf(infos[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 初始化各组标签并恢复上次的选择
	 */

	private void populateLayouts() {

		// 初始化大分类，设置监听
		data = loadSelectionData();
		SelectionGroup group;

		// Big-category labels are added in category order, so each label's child index equals its
		// category index, which refreshMinCategories uses to look up the group.
		for (int i = 0, count = data.getCategories().size(); i < count; ++i) {
			group = data.getCategories().get(i);
			SelectLabelItemView label = new SelectLabelItemView(getContext());
			label.setText(group.getName());
			// The position holds the group's attribution value, which becomes the "l_" key and the
			// "l" extra.
			label.setPosition(group.getAttribution());
			label.setTag(group);
			// Every big-category label gets an arrow and keeps the default allowDeselect of false,
			// so tapping the selected one does nothing.
			label.updateArrow(true);
			label.setListener(this);
			bigCategoryLayout.addView(label);
		}

		// 初始化字数，设置监听
		for (SelectionItem item : data.getWords()) {
			SelectLabelItemView label = new SelectLabelItemView(getContext());
			label.setText(item.getItemName());
			label.setPosition(item.getItemId());
			label.setTag(item);
			label.setListener(this);
			wordsLayout.addView(label);
		}

		// 初始化时间，设置监听
		for (SelectionItem item : data.getTimes()) {
			SelectLabelItemView label = new SelectLabelItemView(getContext());
			label.setText(item.getItemName());
			label.setPosition(item.getItemId());
			label.setTag(item);
			label.setListener(this);
			timeLayout.addView(label);
		}

		// 其它选项，设置监听
		for (SelectionItem item : data.getOthers()) {
			SelectLabelItemView label = new SelectLabelItemView(getContext());
			label.setText(item.getItemName());
			label.setPosition(item.getItemId());
			label.setTag(item);
			label.setListener(this);
			// Other conditions can be toggled off, so several can be selected at once.
			label.setAllowDeselect(true);
			otherLayout.addView(label);
		}

		// The first other option acts as the default: it cannot be tapped off, and onLabelSelected
		// re-selects it when every other option is cleared.
		View childView = otherLayout.getChildAt(0);
		if (childView != null && childView instanceof SelectLabelItemView) {
			((SelectLabelItemView) childView).setAllowDeselect(false);
		}

		// Subcategory labels do not exist yet; they are created when applySelectedKeys or
		// resetSelection clicks a big category.
		applySelectedKeys();
	}

	/**
	 * 重置选择框中的内容
	 */
	private void resetSelection() {
		View child = null;

		// 大选项
		child = bigCategoryLayout.getChildAt(0);
		if (child != null) {
			child.performClick();
		}

		// 小选项，取消已选中的
		for (int i = 0, count = minCategoryLayout.getChildCount(); i < count; ++i) {
			child = minCategoryLayout.getChildAt(i);
			if (child != null && child.isSelected()) {
				child.performClick();
			}
		}

		// 字数
		child = wordsLayout.getChildAt(0);
		if (child != null) {
			child.performClick();
		}

		// 时间
		child = timeLayout.getChildAt(0);
		if (child != null) {
			child.performClick();
		}

		// 其它
		child = otherLayout.getChildAt(0);
		if (child != null) {
			child.performClick();
		}
	}

	/**
	 * 大选项点击，刷新小选框列表
	 */
	private void refreshMinCategories(LabelWrapLayout layout,
			SelectLabelItemView label) {
		// Finds the clicked label's child index, which is also its category index because
		// populateLayouts added the labels in order.
		int position = -1;
		for (int i = 0; i < layout.getChildCount(); ++i) {
			if (layout.getChildAt(i) == (View) label) {
				position = i;
				break;
			}
		}
		SelectionGroup group = data.getCategory(position);
		// A group with no items leaves the current subcategory labels as they are.
		if (group == null || group.getItems() == null
				|| group.getItems().size() == 0) {
			return;
		}

		// 动态更新小选项
		for (int i = 0; i < group.getItems().size(); ++i) {
			SelectLabelItemView mLabel = getChildItem(minCategoryLayout, i);
			if (mLabel == null) {
				mLabel = new SelectLabelItemView(getContext());
				minCategoryLayout.addView(mLabel);
			}
			SelectionItem item = group.getItems().get(i);
			mLabel.deselect();
			mLabel.setText(item.getItemName());
			mLabel.setPosition(item.getItemId());
			mLabel.setTag(item);
			mLabel.setListener(this);
			mLabel.setAllowDeselect(true);
		}
		while (group.getItems().size() < minCategoryLayout.getChildCount()) {
			minCategoryLayout.removeViewAt(minCategoryLayout.getChildCount()
					- 1);
		}
	}

	/**
	 * 根据保存的选中项同步该页面的选择标签，没有保存的选中项时重置
	 */
	private void applySelectedKeys() {
		// With nothing saved, the dialog starts from the reset defaults.
		if (selectedKeys == null || selectedKeys.size() <= 0) {
			resetSelection();
			return;
		}
		View child;

		// 大分类
		for (int i = 0; i < bigCategoryLayout.getChildCount(); ++i) {
			child = bigCategoryLayout.getChildAt(i);
			if (child != null && child instanceof SelectLabelItemView) {
				if (selectedKeys
						.contains("l_"
								+ ((SelectLabelItemView) child).getPosition())) {
					child.performClick();
				}
			}
		}

		// 小分类，直接设置选中状态
		for (int i = 0; i < minCategoryLayout.getChildCount(); ++i) {
			child = minCategoryLayout.getChildAt(i);
			if (child != null && child instanceof SelectLabelItemView) {
				// setSelected bypasses onClick, so no listener runs and the all-item rules are not
				// applied here.
				boolean select = selectedKeys
						.contains("m_"
								+ ((SelectLabelItemView) child).getPosition());
				((SelectLabelItemView) child).setSelected(select);
			}
		}

		// 字数
		for (int i = 0; i < wordsLayout.getChildCount(); ++i) {
			// Words, time and other labels are restored by clicking, so the single-choice and
			// default rules apply as if the user had tapped them.
			child = wordsLayout.getChildAt(i);
			if (child != null && child instanceof SelectLabelItemView) {
				if (selectedKeys.contains("w_"
						+ ((SelectLabelItemView) child).getPosition())) {
					child.performClick();
				}
			}
		}

		// 更新时间
		for (int i = 0; i < timeLayout.getChildCount(); ++i) {
			child = timeLayout.getChildAt(i);
			if (child != null && child instanceof SelectLabelItemView) {
				if (selectedKeys.contains("t_"
						+ ((SelectLabelItemView) child).getPosition())) {
					child.performClick();
				}
			}
		}

		// 其他选项
		for (int i = 0; i < otherLayout.getChildCount(); ++i) {
			child = otherLayout.getChildAt(i);
			if (child != null && child instanceof SelectLabelItemView) {
				if (selectedKeys.contains("o_"
						+ ((SelectLabelItemView) child).getPosition())) {
					child.performClick();
				}
			}
		}
	}

	/**
	 * 除第一个外其余标签都未选中时返回true
	 */
	private boolean areOthersUnselected(LabelWrapLayout layout,
			SelectLabelItemView label) {
		boolean bool = true;
		// Starts at 1 so the default first label is not counted.
		for (int i = 1; i < layout.getChildCount(); ++i) {
			SelectLabelItemView view = getChildItem(layout, i);
			if (view != null && view.isSelected()) {
				bool = false;
				break;
			}
		}
		return bool;
	}

	private SelectionData buildDefaultData() {
		SelectionData rtn = new SelectionData();
		// Built-in fallback: each entry of selection_data is parsed as "id_name" into a category
		// whose attribution is the id.
		String[] mParents = getContext().getResources().getStringArray(
				R.array.selection_data);

		// 添加各个group的信息
		for (int i = 0; i < mParents.length; ++i) {
			String string = mParents[i];
			SelectionGroup group = new SelectionGroup();
			group.setName(parseLabel(string));
			group.setAttribution(parseFirstId(string));
			rtn.addCategory(group);
		}

		// 第一个大分类的小分类
		String[] data1 = getContext().getResources().getStringArray(
				R.array.selection_list1);
		// Only the first three categories get subcategories, from selection_list1 to
		// selection_list3. Categories that are missing are skipped, and any further ones stay
		// empty.
		SelectionGroup group1 = rtn.getCategory(0);
		if (group1 != null) {
			for (int i = 0; i < data1.length; ++i) {
				String string = data1[i];
				SelectionItem item = new SelectionItem();
				item.setItemName(parseLabel(string));
				item.setItemId(parseFirstId(string));
				group1.addItem(item);
			}
		}

		// 第二个大分类的小分类
		String[] data2 = getContext().getResources().getStringArray(
				R.array.selection_list2);
		SelectionGroup group2 = rtn.getCategory(1);
		if (group2 != null) {
			for (int i = 0; i < data2.length; ++i) {
				String string = data2[i];
				SelectionItem item = new SelectionItem();
				item.setItemName(parseLabel(string));
				item.setItemId(parseFirstId(string));
				group2.addItem(item);
			}
		}

		// 第三个大分类的小分类
		String[] data3 = getContext().getResources().getStringArray(
				R.array.selection_list3);
		SelectionGroup group3 = rtn.getCategory(2);
		if (group3 != null) {
			for (String selectionItem : data3) {
				String string = selectionItem;
				SelectionItem item = new SelectionItem();
				item.setItemName(parseLabel(string));
				item.setItemId(parseFirstId(string));
				group3.addItem(item);
			}
		}
		return rtn;
	}

	/**
	 * 搜集所有的选中项目，按组加上前缀保存
	 */
	private void collectSelectedKeys() {
		// Rebuilt from scratch from the labels' current states. Example: a selected big category
		// with attribution 2 gives the key "l_2".
		selectedKeys.clear();
		View child;

		// 大选项
		for (int i = 0; i < bigCategoryLayout.getChildCount(); ++i) {
			child = bigCategoryLayout.getChildAt(i);
			if (child != null && child.isSelected()
					&& child instanceof SelectLabelItemView) {
				selectedKeys.add("l_"
						+ ((SelectLabelItemView) child).getPosition());
			}
		}

		// 小选项
		for (int i = 0; i < minCategoryLayout.getChildCount(); ++i) {
			child = minCategoryLayout.getChildAt(i);
			if (child != null && child.isSelected()
					&& child instanceof SelectLabelItemView) {
				selectedKeys.add("m_"
						+ ((SelectLabelItemView) child).getPosition());
			}
		}

		// 字数
		for (int i = 0; i < wordsLayout.getChildCount(); ++i) {
			child = wordsLayout.getChildAt(i);
			if (child != null && child.isSelected()
					&& child instanceof SelectLabelItemView) {
				selectedKeys.add("w_"
						+ ((SelectLabelItemView) child).getPosition());
			}
		}

		// 更新时间
		for (int i = 0; i < timeLayout.getChildCount(); ++i) {
			child = timeLayout.getChildAt(i);
			if (child != null && child.isSelected()
					&& child instanceof SelectLabelItemView) {
				selectedKeys.add("t_"
						+ ((SelectLabelItemView) child).getPosition());
			}
		}

		// 其他选项
		for (int i = 0; i < otherLayout.getChildCount(); ++i) {
			child = otherLayout.getChildAt(i);
			if (child != null && child.isSelected()
					&& child instanceof SelectLabelItemView) {
				selectedKeys.add("o_"
						+ ((SelectLabelItemView) child).getPosition());
			}
		}
	}

	/**
	 * 点击确定后进入列表界面
	 */
	private void launchResultActivity() {
		Intent intent = new Intent(getContext(), SelectionerResultActivity.class);
		View child = null;
		String mValues = "";
		String oValues = "";
		boolean mAll = false; // 小分类选中了全部
		boolean wAll = false; // 字数选中了全部
		boolean tAll = false; // 时间选中了全部
		boolean oAll = false; // 其它选中了第一项
		
		// A selected first label (the all item, or the default other) means that row adds no
		// extra.
		child = minCategoryLayout.getChildAt(0);
		if(child != null && child.isSelected()) { mAll = true; }
		child = wordsLayout.getChildAt(0);
		if(child != null && child.isSelected()) { wAll = true; }
		child = timeLayout.getChildAt(0);
		if(child != null && child.isSelected()) { tAll = true; }
		child = otherLayout.getChildAt(0);
		if(child != null && child.isSelected()) { oAll = true; }
			
		// Keys are routed by their first letter. "l", "w" and "t" are single ints, with the last
		// key winning. "m" and "o" collect ids joined by "_": for example, keys m_4 and m_7 give m
		// = "4_7".
		for (String selectedKey : selectedKeys) {
			if (selectedKey.startsWith("l")) {
				intent.putExtra("l", parseSecondId(selectedKey));
			} else if (selectedKey.startsWith("m") && !mAll) {
				mValues = mValues.equals("") ? parseSecondId(selectedKey) + "" : mValues
						+ "_" + parseSecondId(selectedKey);
				intent.putExtra("m", mValues);
			} else if (selectedKey.startsWith("w") && !wAll) {
				intent.putExtra("w", parseSecondId(selectedKey));
			} else if (selectedKey.startsWith("t") && !tAll) {
				intent.putExtra("t", parseSecondId(selectedKey));
			} else if (selectedKey.startsWith("o") && !oAll) {
				oValues = oValues.equals("") ? parseSecondId(selectedKey) + "" : oValues
						+ "_" + parseSecondId(selectedKey);
				intent.putExtra("o", oValues);
			}
		}
		getContext().startActivity(intent);
	}

	/**
	 * 从本地设置读取选择框数据，没有或解析失败则使用缺省值。
	 * 各个内容都在开头加入了全部选项。
	 */
	public SelectionData loadSelectionData() {
		SelectionData currentData = null;
		// This is cached JSON saved by handleData from an earlier dialog. Missing, empty or
		// unparsable data falls back to buildDefaultData.
		String jsonStr = LocalSettingStore.getInstance()
				.getString("selection_dialog_data", "");
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				currentData = new SelectionData(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (currentData == null) {
			currentData = buildDefaultData();
		}
		// alls[0] labels the all item in each category's subcategories, and alls[1] labels the
		// first entry of the words, time and other lists. Categories whose items are null get
		// none.
		String[] alls = getContext().getResources().getStringArray(R.array.selection_all);
		for(SelectionGroup sg:currentData.getCategories()){
			addAllOption(sg.getItems(),alls[0]);
		}
		
		// words
		String[] w = getContext().getResources().getStringArray(R.array.selection_words);
		ArrayList<SelectionItem> words = new ArrayList<SelectionItem>();
		addAllOption(words,alls[1]);
		for(String info:w){
			SelectionItem si = new SelectionItem();
			si.setItemName(parseLabel(info));
			si.setItemId(parseFirstId(info));
			words.add(si);
		}
		currentData.setWords(words);
		
		// time
		String[] t = getContext().getResources().getStringArray(R.array.selection_time);
		ArrayList<SelectionItem> times = new ArrayList<SelectionItem>();
		addAllOption(times,alls[1]);
		for(String info:t){
			SelectionItem si = new SelectionItem();
			si.setItemName(parseLabel(info));
			si.setItemId(parseFirstId(info));
			times.add(si);
		}
		currentData.setTimes(times);
		// other
		String[] o = getContext().getResources().getStringArray(R.array.selection_other);
		ArrayList<SelectionItem> others = new ArrayList<SelectionItem>();
		addAllOption(others,alls[1]);
		for(String info:o){
			SelectionItem si = new SelectionItem();
			si.setItemName(parseLabel(info));
			si.setItemId(parseFirstId(info));
			others.add(si);
		}
		currentData.setOthers(others);
		
		return currentData;
	}

	@Override
	protected void onInit(Context context) {
	}

	/**
	 * 取消同组中除指定标签外的所有选中
	 */
	public void deselectOthers(LabelWrapLayout layout, SelectLabelItemView label) {
		View v = null;
		for (int i = 0, count = layout.getChildCount(); i < count; ++i) {
			v = layout.getChildAt(i);
			// deselect fires no callback, so clearing siblings cannot cascade back into
			// onLabelSelected.
			if (v != null && v != label && v instanceof SelectLabelItemView) {
				((SelectLabelItemView) v).deselect();
			}
		}
	}

	public void setAllItems(LabelWrapLayout layout, SelectLabelItemView label,
			boolean selected) {
		// Applies select or deselect to every label in the row, including the one tapped, without
		// callbacks.
		for (int i = 0; i < layout.getChildCount(); ++i) {
			SelectLabelItemView child = getChildItem(layout, i);
			if (child != null && selected) {
				child.select();
			} else if (child != null && !selected) {
				child.deselect();
			}
		}
	}

	/**
	 * 选中状态改变后进行的刷新变更动作
	 */
	@Override
	public void onLabelSelected(SelectLabelItemView itemView, boolean selected) {
		// The row is identified by the tapped label's parent; a parent that is not a
		// LabelWrapLayout matches no branch.
		ViewParent lay = itemView.getParent();
		LabelWrapLayout layout = null;
		if (lay != null && lay instanceof LabelWrapLayout) {
			layout = (LabelWrapLayout) lay;
		}

		if (layout == bigCategoryLayout) {
			deselectOthers(layout, itemView); // 取消同级之前的已选，避免多选
			refreshMinCategories(layout, itemView); // 刷新下级列表
		} else if (layout == minCategoryLayout
				&& layout.getChildAt(0) == (View) itemView) { // 小项，全部
			setAllItems(layout, itemView, selected); // 选中全部，还是不选中全部
		} else if (layout == minCategoryLayout
				&& layout.getChildAt(0) != (View) itemView && !selected) { // 小项未选
			deselectFirst(layout, itemView); // 取消全部
		} else if (layout == minCategoryLayout
				&& layout.getChildAt(0) != (View) itemView && selected) { // 单选
			// Example: in a row with an all item and three subcategories, selecting the third
			// while the other two are selected also selects the all item.
			if (areAllOthersSelected(layout, itemView)) { // 自动选择全部
				selectFirstItem(layout);
			}
		} else if (layout == otherLayout
				&& layout.getChildAt(0) != (View) itemView && selected) { // 其它项选中
			deselectFirst(layout, itemView); // 取消默认
		} else if (layout == otherLayout
				&& layout.getChildAt(0) != (View) itemView && !selected) { // 其它项取消
			if (areOthersUnselected(layout, itemView)) { // 自动选择默认
				selectFirstItem(layout);
			}
		} else if (layout == otherLayout
				&& layout.getChildAt(0) == (View) itemView && selected) { // 默认
			deselectOthers(layout, itemView); // 取消其它选择
		} else if (layout == wordsLayout || layout == timeLayout
				|| layout == otherLayout) {
			deselectOthers(layout, itemView); // 取消同级之前的已选，避免多选
		}
	}

	/**
	 * 取消第一个选项
	 */
	public void deselectFirst(LabelWrapLayout layout, SelectLabelItemView label) {
		SelectLabelItemView child = getChildItem(layout, 0);
		if(child != null) { child.deselect(); }

	}

	/**
	 * 除第一个外其余标签是否都已选中
	 * 
	 * @return 如果不是全选，返回 false
	 */
	public boolean areAllOthersSelected(LabelWrapLayout layout,
			SelectLabelItemView label) {
		// Starts at 1 so the all item is not counted; a row holding only the all item counts as
		// all selected.
		for (int i = 1; i < layout.getChildCount(); ++i) {
			SelectLabelItemView child = getChildItem(layout, i);
			if (child != null && !child.isSelected()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void dismiss() {
		try {
			// If super.dismiss throws, the exception is dropped and currentDialog is left
			// unchanged.
			super.dismiss();
			currentDialog = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
	}

	/**
	 * 解析返回的JSON数据，能解析时存入本地设置供下次打开使用，解析失败时打印异常
	 */
	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		TextNode tn = (TextNode) element;
		if (tn != null && tn.getText() != null && !tn.getText().equals("")) {
			try {
				// Text that parses as SelectionData is stored under selection_dialog_data. The
				// parsed object is discarded, so this dialog's rows are not rebuilt.
				new SelectionData(tn.getText());
				LocalSettingStore.getInstance().putString("selection_dialog_data", tn.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	@Override
	public void onClick(View v) {
		if (v == resetButton) {
			resetSelection();
		} else if (v == okButton) {
			// Keys are collected right before launching so the extras match the labels as shown
			// now; they are also what the next dialog restores.
			collectSelectedKeys();
			launchResultActivity();
		} else if (v == closeButton) {
			if (this.isShowing()) {
				dismiss();
			}
		}
	}

	/**
	 * 每次只保留最后的一个对话框
	 */
	@Override
	public void show() {
		super.show();
		// The earlier dialog is dismissed after this one is shown, which clears currentDialog
		// before it is reassigned to this dialog.
		if (currentDialog != null && currentDialog != this && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		currentDialog = this;
	}
}
