/*
 * Bottom-anchored confirm dialog with a tick box that is loaded from and saved to the
 * isLocalDeleteLbook setting of LocalSettingStore. The constructor reads the setting, builds the
 * layout and installs DialogCancelListener. OK saves a changed tick state and calls onConfirmed;
 * the cancel button calls onCancelClicked; both then dismiss. onConfirmed and onCancelClicked are
 * empty hooks for subclasses to override. A cancel by back key or outside touch reaches
 * onCancelClicked only after setCancelCallbackEnabled(true).
 */
package com.norrobex.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.ScreenUtil;

public class ConfirmCheckDialog extends Dialog implements View.OnClickListener {

	Button okButton = null;
	Button cancelButton = null;
	View divider;
	private ImageView checkBox = null;
	private boolean checked = false;
	/**
	 * Value read at construction, kept so that OK writes the setting only when the user actually
	 * changed it.
	 */
	private boolean initialChecked = false;
	private Drawable okDrawable = null;
	private Drawable cancelDrawable = null;
	boolean cancelCallbackEnabled = false;
	private String titleText;
	private String contentText;

	public ConfirmCheckDialog(Context context, String title, String content, Drawable okDrawable, Drawable cancelDrawable) {
		super(context,R.style.dialog_tran);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		this.contentText = content;
		this.titleText = title;
		this.okDrawable = okDrawable;
		this.cancelDrawable = cancelDrawable;
		initialChecked = LocalSettingStore.getInstance().isLocalDeleteLbook();
		checked = initialChecked;
		// initLayout reads titleText, contentText and both drawables, so they must be assigned
		// before this call.
		initLayout();
		setOnCancelListener(new DialogCancelListener(this));
	}
	
	public void initLayout(){
		View root = LayoutInflater.from(this.getContext()).inflate(R.layout.mb_delete_dialog, null);
	    LinearLayout bg = (LinearLayout) root.findViewById(R.id.bglayout);
	    int orientation = getContext().getResources().getConfiguration().orientation;
	    // In landscape the content is stretched to the
	    // screen width and centered.
	    if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	int width = (int) ScreenUtil.screenWidth ;
	    	FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	params.gravity = Gravity.CENTER;
	    	bg.setLayoutParams(params);
	    }
		// Android requires requestWindowFeature before setContentView; swapping these two lines
		// throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		
		WindowManager.LayoutParams params =
			getWindow().getAttributes();
		// Full width, height of the content.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		((TextView) findViewById(R.id.delete_dialog_title)).setText(titleText);
		((TextView) findViewById(R.id.delete_dialog_content)).setText(contentText);
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		okButton.setBackgroundDrawable(okDrawable);
		cancelButton.setBackgroundDrawable(cancelDrawable);
		divider = findViewById(R.id.divider);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		checkBox = (ImageView) this.findViewById(R.id.ischeck);
		checkBox.setOnClickListener(this);
		// The initial image mirrors the stored setting rather than defaulting to unchecked.
		checkBox.setImageResource(checked ? R.drawable.mb_ischeck
				: R.drawable.mb_uncheck);
	}

	public void setCancelCallbackEnabled(boolean enabled) {
		cancelCallbackEnabled = enabled;
	}

	protected void onCancelClicked() {
	}

	protected void onConfirmed(boolean deleteLocal) {
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			if (checked != initialChecked) {
				LocalSettingStore.getInstance().setLocalDeleteLbook(
						checked);
			}
			// The subclass receives the final tick state whether or not it changed.
			onConfirmed(checked);
			this.dismiss();
		} else if (v == cancelButton) {
			// Called directly because dismiss does not fire the cancel listener, so
			// DialogCancelListener won't call it a second time.
			onCancelClicked();
			this.dismiss();
		} else if (v == checkBox) {
			// Only the local state and image change here. Nothing is saved until OK is pressed, so
			// cancelling discards the toggle.
			checked = !checked;
			checkBox.setImageResource(checked ? R.drawable.mb_ischeck
					: R.drawable.mb_uncheck);
		}
	}
}
