/*
 * Drives item selection in a SystemSettingChooseView by touch. Pressing an item tints it and gives
 * each icon the selected or unselected drawable by index. Lifting, cancelling or a vertical drag
 * all hand the touched view to dispatchClick.
 */
package com.norrobex.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 选择框对象列表绑定触控事件
 */
class ChooseTouchListener implements View.OnTouchListener {
	final SystemSettingChooseView chooser;

	/**
	 * Y position of the last ACTION_DOWN, the reference point for the 30 px drag check.
	 */
	private float downY;

	ChooseTouchListener(SystemSettingChooseView owner) {
		chooser = owner;
	}

	/**
	 * 触控事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			v.setBackgroundColor(0x503B99D8);
			// iconViews is read at every index of itemViews, so it must hold at least as many
			// entries; only the touched item's icon gets selectedDrawable.
			for (int i = 0; i < chooser.itemViews.size(); i++) {
				View item = chooser.itemViews.get(i);
				if (v == item) {
					chooser.iconViews.get(i).setBackgroundDrawable(chooser.selectedDrawable);
				} else {
					chooser.iconViews.get(i).setBackgroundDrawable(chooser.unselectedDrawable);
				}
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			chooser.dispatchClick(v);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving more than 30 px from where the touch went down counts as a scroll and also
			// closes the menu through dispatchClick.
			if (Math.abs(downY - event.getY()) > 30) { // 滚动时
				chooser.dispatchClick(v);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			chooser.dispatchClick(v);
		} else {
			event.getAction();
		}
		// Every event is consumed, so the touched view's own click handling never runs.
		return true;
	}
}
