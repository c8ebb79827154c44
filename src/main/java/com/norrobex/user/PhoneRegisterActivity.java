/*
 * Drives phone registration as two views inside one activity. PhoneRegisterLayout takes the
 * number, then PhoneRegisterView takes the code, reached through toPhoneREgisterCodeView. step
 * tracks which one is showing. Back returns from step 2 to the first view, or finishes from step
 * 1.
 */
package com.norrobex.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class PhoneRegisterActivity extends BaseActivity {
	
	private int step = 1;
	private PhoneRegisterView codeView = null;
	private PhoneRegisterLayout registerView = null;
	private PhoneRegisterActivity activity = this;
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// findViewById searches the current content view, so this tints the top bar of whichever
		// view is showing; the explicit lookups below cover the views by their own hierarchy.
		findViewById(R.id.topview).setBackgroundDrawable(SkinResources.getToolbarBgDrawable(activity));
		if(codeView != null)
			codeView.findViewById(R.id.topview).setBackgroundDrawable(SkinResources.getToolbarBgDrawable(activity));
		if(registerView != null)
			registerView.findViewById(R.id.topview).setBackgroundDrawable(SkinResources.getToolbarBgDrawable(activity));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerView = new PhoneRegisterLayout(this);
		setContentView(registerView);
		ActivityHelper.initTopView(activity, findViewById(R.id.topview));
		applySkinChanged();
	}
	
	@Override
	public int getFunid() {
		return -1026;
	}
	
	public void toPhoneREgisterCodeView(String phone){
		step = 2;
		if(codeView == null){
			codeView = new PhoneRegisterView(this, phone);
			ActivityHelper.initTopView(activity, codeView.findViewById(R.id.topview));
			// This runs before setContentView(codeView), so the activity-level lookup still finds
			// the register view, and the new code view is tinted through its own lookup.
			applySkinChanged();
		}else{
			codeView.setPhone(phone);
			codeView.reset();
		}
		setContentView(codeView);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed, so goBack decides between returning to step 1 and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();
        	result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    public void goBack(){
    	if(step == 2){
    		step = 1;
    		setContentView(registerView);
    	}else
    		finish();
    }
}
