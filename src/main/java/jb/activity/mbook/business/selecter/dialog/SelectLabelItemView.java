/*
 * A single selectable label for the selection dialog, whose state lives in the inner TextView's
 * selected flag. Clicks toggle that state and report it to the listener, while select and deselect
 * change it silently. Once updateArrow has been called, every later state change swaps the
 * right-hand arrow icon.
 */
package jb.activity.mbook.business.selecter.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

/**
 * 功能说明：选择框单项的外观、点击事件的变化选中状态的变化都放到这里管理，这里只做这
 * 一个单项的view改变处理，不涉及对与全局相关的操作。
 */

public class SelectLabelItemView extends FrameLayout implements View.OnClickListener {
	private TextView labelText;
	private OnLabelSelectListener listener;
	/**
	 * Caller-assigned value, not the child index: the dialog stores item ids or group attributions
	 * here and builds its selection keys from it.
	 */
	private int position = 0;
	private String text;
	private boolean hasArrow;
	private boolean allowDeselect; // 标识本控件是否允许取消选中，允许则可以重复选中，否则无效。
	private Rect arrowBounds;
	private Resources resources;
	
	public interface OnLabelSelectListener {
		void onLabelSelected(SelectLabelItemView view, boolean selected);
	}

	public SelectLabelItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public SelectLabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SelectLabelItemView(Context context) {
		super(context);
		initView();
	}
	
	protected void initView() {
		inflate(getContext(), R.layout.mb_selectioner_dialog_item, this);
		labelText = (TextView)findViewById(R.id.label_text);
		this.setOnClickListener(this);	
		resources = getResources();
	}
	
	public void setPosition(int pos) { position = pos; }
	
	public void setText(String txt) {
		if(labelText == null) { text = ""; return; }
		// Null input is shown and stored as an empty string.
		if(txt != null) { labelText.setText(txt); text = txt; }
		else { labelText.setText(""); text = ""; };
	}
	
	public void setListener(OnLabelSelectListener lis) { listener = lis; }
	
	/**
	 * 为本标签加上右侧的箭头图标，此后选中状态变化时箭头随之切换。
	 * @param bool 为true时使用selection_arrow1，否则使用selection_arrow2。
	 */
	public void updateArrow(boolean bool) {
		int tbMargin = (int)getResources().getDimension(R.dimen.select_dialog_item_padding_topbottom);
		labelText.setPadding(0, tbMargin, ScreenUtil.dipToPx(getContext(), 15.0F), tbMargin);
		Drawable direct1 = resources.getDrawable(R.drawable.selection_arrow1);
		Drawable direct2 = resources.getDrawable(R.drawable.selection_arrow2);
		// The arrow is drawn at 7 by 4 dp, and the 15 dp right padding set above leaves room for
		// it.
		arrowBounds = new Rect(0, 0, ScreenUtil.dipToPx(getContext(), 7.0F), ScreenUtil.dipToPx(getContext(), 4.0F));
		direct1.setBounds(arrowBounds);
		direct2.setBounds(arrowBounds);
		labelText.setCompoundDrawables(null, null, bool ? direct1 : direct2, null);
		hasArrow = true;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setAllowDeselect(boolean bool) {
		allowDeselect = bool;
	}	
	
	/**
	 * 取消选中，不触发回调
	 */
	public void deselect() {
		if(!labelText.isSelected()) { return; }
		labelText.setSelected(false);
		refreshArrow();
	}
	
	/**
	 * 设为选中，不触发回调
	 */
	public void select() {
		if(labelText.isSelected()) { return; }
		labelText.setSelected(true);
		refreshArrow();
	}
	
	protected void refreshArrow() {
		// Labels never given an arrow keep none. For those that have one, a selected label shows
		// selection_arrow2 and an unselected one shows selection_arrow1.
		if(!hasArrow) { return; }
		updateArrow(!labelText.isSelected());
	}
	
	/**
	 * Selection is read from the inner TextView, so the dialog's isSelected checks see the same
	 * state that select, deselect and onClick change.
	 */
	@Override
	public boolean isSelected() { return labelText.isSelected(); }
	
	/** 不允许取消选中时，点击已选中的标签无效 */
	@Override
	public void onClick(View v) {
		// Example: with allowDeselect false, tapping a selected label returns here, so there is no
		// toggle and no callback. This keeps one option selected in single-choice rows.
		if(!allowDeselect && labelText.isSelected()) { return; }
		labelText.setSelected(!labelText.isSelected());
		refreshArrow();
		if(listener != null) {
			listener.onLabelSelected(this, labelText.isSelected());
		}
	}

}
