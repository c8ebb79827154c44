/*
 * Title bar built from a layout resource with a left back area, a center title, an optional search
 * box and a right section with search, selection and select-all controls. Clicks on the back area,
 * search and selection act only after setActivity has supplied a BaseActivity that is not
 * finishing: back hides the keyboard and finishes it, search opens the search screen and counts an
 * event, selection opens its dialog and counts an event. Most other members expose the inflated
 * views to the host.
 */
package com.norrobex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.theme.ThemeBackground;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.SystemUtil;

public class TopView
  extends FrameLayout
  implements View.OnClickListener
{
  /**
   * Null until setActivity; while null, every handled click does nothing.
   */
  private BaseActivity activity;
  private View leftLayout;
  private TextView leftTitle;
  private TextView backTitle;
  private ImageView backIcon;
  private ImageView selectionIcon;
  private TextView centerTitle = null;
  private View searchView;
  private View rightLayout;
  private ImageView selectAllIcon = null;
  private EditText inputEdit;
  private View selectAllView;
  private View searchLayout = null;
  private View selectionView;
  

  public TopView(Context context) {
    super(context);
    this.initViews();
  }

  public TopView(Context context, AttributeSet attrs){
    super(context, attrs);
    this.initViews();
  }

  protected void initViews() {
    // The layout must contain every id looked up below; the setters without a null check rely on
    // those lookups having found their views.
    inflate(this.getContext(), R.layout.mb_topview, this);
    this.leftTitle = (TextView)this.findViewById(R.id.left_title);
    this.backTitle = (TextView)this.findViewById(R.id.back_title);
    this.backIcon = (ImageView)this.findViewById(R.id.back_icon);
    this.leftLayout = this.findViewById(R.id.lyleft);
    this.centerTitle = (TextView)this.findViewById(R.id.center_title);
    this.selectionIcon = (ImageView)this.findViewById(R.id.selection_icon);
    this.searchView = this.findViewById(R.id.search);
    this.rightLayout = this.findViewById(R.id.lyright);
    this.selectAllView = this.findViewById(R.id.batch_selectall);
    this.selectAllIcon = (ImageView)this.findViewById(R.id.batch_selectall_view);
    this.inputEdit = (EditText)this.findViewById(R.id.input);
    this.searchLayout = this.findViewById(R.id.search_layout_in);

    this.selectionView = this.findViewById(R.id.selection);
    this.searchView = this.findViewById(R.id.search);
    this.leftLayout.setOnClickListener(this);
    this.searchView.setOnClickListener(this);
    this.selectionView.setOnClickListener(this);
  }

  public ImageView getSelectAllIcon() {
    return this.selectAllIcon;
  }

  public View getSearchView() {
    return this.searchView;
  }

  public TextView getLeftTitle() {
    return this.leftTitle;
  }

  public TextView getCenterTitle() {
    return this.centerTitle;
  }

  public void setLeftTitle(int resId) {
    if(this.leftTitle != null) {
      this.leftTitle.setText(resId);
    }
  }

  public void setCenterTitle(String title) {
    if(this.centerTitle != null && title != null) {
      this.centerTitle.setText(title);
    }
  }

  public void setCenterTitleRes(int resId) {
    if(this.centerTitle != null) {
      this.centerTitle.setText(resId);
    }
  }

  public void setBackground(Drawable res, Drawable homeIconDrawable){
    // Only the first argument is used; it becomes the background of this view's first child.
    this.getChildAt(0).setBackgroundDrawable(res);
  }

  public void setActivity(BaseActivity activity) {
    this.activity = activity;
    // Supplying an activity also shows the right section; clearing it hides that section.
    if(this.activity != null) {
      this.rightLayout.setVisibility(VISIBLE);
    }else {
      this.rightLayout.setVisibility(GONE);
    }
  }

  public void onClick(View v) {
    // The isFinishing check keeps a second tap from acting on an activity already closing.
    if (this.activity != null && v == this.leftLayout && !this.activity.isFinishing()) {
      // Casts the view's own context, not the stored activity, so the view must be created with an
      // Activity context.
      SystemUtil.hideKeyboard((Activity)this.getContext());
      this.activity.finish();
    } else if (this.activity != null && v == this.searchView && !this.activity.isFinishing()) {
      //搜索
      Intent intent = new Intent(activity, SearchRecomActivity.class);
      activity.startActivity(intent);
      StatReporter.countEvent("bc_search");//统计
    } else if (this.activity != null && v == this.selectionView && !this.activity.isFinishing()) {
      this.activity.showSelectionDialog();
      StatReporter.countEvent("book_city_filter_click_count");
    }
  }

  public EditText getInputEdit() {
    return this.inputEdit;
  }

  public void setLeftTitleVisibility(int visibility) {
    this.leftTitle.setVisibility(visibility);
  }

  public void setCenterTitleVisibility(int visibility) {
    this.centerTitle.setVisibility(visibility);
  }

  public void setRightVisibility(int visibility) {
    this.rightLayout.setVisibility(visibility);
  }

  public View getRightLayout() {
    return this.rightLayout;
  }

  public View getSelectAllView() {
    return this.selectAllView;
  }

  public void setSelectAllVisibility(int visibility) {
    this.selectAllView.setVisibility(visibility);
  }

  public void setSearchLayoutVisibility(int visibility) {
    this.searchLayout.setVisibility(visibility);
  }

  public void setSearchVisibility(int visibility) {
    this.searchView.setVisibility(visibility);
  }

  public View getLeftLayout() {
	    return this.leftLayout;
	  }

	  public void setBackTitle(String title) {
	    if(this.backTitle != null && title != null) {
	      this.backTitle.setText(title);
	    }
	  }

	  public void setBackTitleRes(int resId) {
	    if(this.backTitle != null) {
	      this.backTitle.setText(resId);
	    }
	  }

	  public int getLeftLayoutId() {
	    return this.leftLayout.getId();
	  }

	  public void setBackTitleVisibility(int visibility) {
	    this.backTitle.setVisibility(visibility);
	  }

	  public void setBackIconVisibility(int visibility) {
	    this.backIcon.setVisibility(visibility);
	  }

	  public View getClearIcon() {
	    // Looked up on each call rather than kept in a field.
	    return (ImageView)this.findViewById(R.id.clearicon);
	  }

  public void applyTheme(ThemeBackground backgounrd) {
    // The theme's title color goes to all three text views, the bar's own background becomes
    // transparent, and the theme's paddingTop value is passed as the back icon's drawable resource
    // id.
    this.leftTitle.setTextColor(backgounrd.titleColor);
    this.backTitle.setTextColor(backgounrd.titleColor);
    this.centerTitle.setTextColor(backgounrd.titleColor);
    this.setBackgroundColor(Color.TRANSPARENT);
    this.backIcon.setImageResource(backgounrd.paddingTop);
  }

  public void setSelectionVisibility(int visibility) {
    this.selectionView.setVisibility(visibility);
  }
}
