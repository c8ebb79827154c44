/*
 * Bottom-anchored dialog that lists an import row followed by one row per cached recommendation.
 * The constructor loads the recommendations and then builds the rows in initViews. Before
 * displaying, show measures the list, hides the last row's divider and caps the background height
 * at 80% of the screen height.
 */
package com.norrobex.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.ScreenUtil;

import java.util.List;

public class RecommendDialog extends Dialog {

    private LinearLayout contentLayout;
    private LinearLayout backgroundLayout;
    private List<RecBlock> recommendBooks = null;
    public int selectedIndex = -1;

	public RecommendDialog(Context context) {
		super(context, R.style.dialog_tran);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// Loaded before initViews because that method reads this list to build the rows.
		this.recommendBooks = BookshelfRecCache.getInstance().process(1);
		initViews(context);
	}

	private RecommendView createMoreItem(Context context) {
		// The first row has no RecBlock; its text, icon and click listener are set here so that a
		// tap opens import.
		RecommendView moreItem = new RecommendView(context, (RecBlock)null, this);
		moreItem.titleView.setText(R.string.bookshelfrecomdialog_1);
		moreItem.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mb_bookshlef_recomdialog_icon01));
		moreItem.setBackgroundClickListener(new ImportClickListener(this, context));
		return moreItem;
	}
	
	public void initViews(Context context) {
		View head = LayoutInflater.from(context).inflate(R.layout.mb_bookshlef_recom_dialog, null);
        backgroundLayout = (LinearLayout) head.findViewById(R.id.bglayout);
        this.contentLayout = (LinearLayout) head.findViewById(R.id.item_list);
		this.contentLayout.addView(createMoreItem(context));
		if ((this.recommendBooks != null) && (this.recommendBooks.size() > 0)) {
			for (int i = 0; i < this.recommendBooks.size(); i++) {
				RecommendView itemView = new RecommendView(context, this.recommendBooks.get(i), this);
				this.contentLayout.addView(itemView);
			}
		}
		// Must come before setContentView, since Android rejects feature requests once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(head);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and takes the
		// height of its content.
		layoutParams.width = -1;
		layoutParams.height = -2;
	}
	
	@Override
	public void show() { // 限制对话框最大高度为屏幕高度的80%
        int maxHeight = (int) (ScreenUtil.screenHeight * 0.8);
        if (contentLayout != null) {
            // Unspecified specs give the list's natural height. With screenHeight 1000 the cap is
            // 800, so a list measuring 950 gets its background height set to 800.
            int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentLayout.measure(wSpec, hSpec);
            int contentHeight = contentLayout.getMeasuredHeight();
            
            int childCount = this.contentLayout.getChildCount();
            if (childCount > 0) {
                // Hides the divider under the final row; this runs again on every show.
                View lastChildView = this.contentLayout.getChildAt(this.contentLayout.getChildCount()-1);
                if (lastChildView instanceof RecommendView) {
                    RecommendView lastRecommendView = (RecommendView) lastChildView;
                    lastRecommendView.dividerView.setVisibility(View.INVISIBLE);
                }               
            }          
            if (contentHeight > maxHeight) {
                ViewGroup.LayoutParams lp = this.backgroundLayout.getLayoutParams();
                if (lp != null) {
                    lp.height = maxHeight;
                } else {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                }
                this.backgroundLayout.setLayoutParams(lp);
                
            }
        }
        
        super.show();
	}	
}
