/*
 * Builds a list page in code as a vertical column: an optional title bar, then a frame that stacks
 * an empty-state view, the list with a footer under it, and an operation bar pinned to the bottom
 * edge. The operation bar and footer start hidden and are shown or hidden together by
 * setOperationVisible, while showEmpty and showList swap the empty view and the list. The three
 * click areas in the operation bar all report to onClick, which does nothing here, so subclasses
 * can override it to act on them.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

public abstract class ListPageLayout
  extends LinearLayout implements View.OnClickListener
{
  public TopView topView = null;
  protected NotRecordView notRecordView = null;
  protected ListView listView = null;
  protected LinearLayout operationBar = null;
  protected TextView footerText = null;

  
  public ListPageLayout(Context context, AttributeSet attrs,boolean needTopView)
  {
    super(context, attrs);
    this.setOrientation(LinearLayout.VERTICAL);
    //头部工具条
    if (needTopView) {
      topView = new TopView(getContext());
      LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(
    		  LinearLayout.LayoutParams.MATCH_PARENT,
    		  LinearLayout.LayoutParams.WRAP_CONTENT);
      topView.setLayoutParams(lpL);
      // The title bar's right section starts hidden; callers can show it through the public
      // topView field.
      topView.setRightVisibility(View.GONE);
      addView(topView);
    }
    //列表+无记录
    FrameLayout centerLayout = new FrameLayout(getContext());
    // These MATCH_PARENT params are shared by the frame and by the list column below.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT);
    centerLayout.setLayoutParams(lp);
    //无记录提示
    FrameLayout.LayoutParams lpNoBooks = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT);
    notRecordView = new NotRecordView(getContext());
    notRecordView.setLayoutParams(lpNoBooks);
    centerLayout.addView(notRecordView);
    //列表
    LinearLayout listLayout = new LinearLayout(getContext());
    listLayout.setLayoutParams(lp);
    listLayout.setGravity(Gravity.BOTTOM);
    listLayout.setOrientation(VERTICAL);
    listView = new ListView(getContext());
    listView.setVerticalScrollBarEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setDividerHeight(0);
    LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT);
    // Weight 1 lets the list take all the height left after the fixed 60dp footer, which has
    // weight 0.
    listLp.weight = 1;
    listLayout.addView(listView,listLp);
    // The footer is 60dp, the same height as the operation bar, so while both are shown the last
    // list rows can scroll above the bar instead of under it.
    LinearLayout.LayoutParams footerTextLP =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(getContext(), 60));
    footerTextLP.weight = 0;
    footerText= new TextView(getContext());
    listLayout.addView(footerText,footerTextLP);
    centerLayout.addView(listLayout);
    //operationBar
      operationBar = (LinearLayout) LayoutInflater.from(getContext())
   		.inflate(R.layout.mb_recent_read_opreat, null);
   	  // The bar is inflated with no parent, so it gets its layout params here: full width, 60dp
   	  // high, at the bottom of the frame.
   	  FrameLayout.LayoutParams obLP = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          ScreenUtil.dipToPx(getContext(), 60));
      obLP.gravity=Gravity.BOTTOM;
   	  operationBar.setLayoutParams(obLP);
      // Added last so the frame draws the bar over the list.
      centerLayout.addView(operationBar);
    this.addView(centerLayout);
    //默认消失
    operationBar.setVisibility(GONE);
    footerText.setVisibility(GONE);
    operationBar.findViewById(R.id.groupone).setOnClickListener(this);
    operationBar.findViewById(R.id.grouptwo).setOnClickListener(this);
    operationBar.findViewById(R.id.groupthree).setOnClickListener(this);
  }
  
  public void setOperationVisible(boolean isVisible)
  {
    this.operationBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    // Toggling the footer with the bar keeps the list's reserved bottom space in step with the
    // bar.
    footerText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }
  
  public void showEmpty() {
    // Only the ListView is hidden; the footer keeps whatever visibility setOperationVisible gave
    // it.
    notRecordView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
  }
  public void showList() {
	listView.setVisibility(View.VISIBLE);
    notRecordView.setVisibility(View.GONE);
}
public void onClick(View v) {
}
}
