/*
 * Runs password recovery as two screens inside one activity: a phone entry view, then a code view
 * reached through toPWCodeView. step records which one is showing (1 or 2). The back key uses it
 * to return from the code view to the phone view or, from the phone view, to finish.
 */
package com.norrobex.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class FindPWActivity extends BaseActivity {

	private FindPWActivity activity = this;
	private int step = 1;
	private FindPwView pwCodeView = null;
	private FindPwPhoneView findPwView = null;
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// The code view exists only after toPWCodeView first runs, so each view is reskinned only
		// once it has been built.
		if(findPwView != null){
			findPwView.topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
					SkinResources.getSearchIconDrawable(activity));
			findPwView.findViewById(R.id.find_llyt_bg).setBackgroundDrawable(SkinResources.getFindPwdBgDrawable(activity));
		}
		if(pwCodeView != null){
			pwCodeView.topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
					SkinResources.getSearchIconDrawable(activity));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findPwView = new FindPwPhoneView(this);
		setContentView(findPwView);
		ActivityHelper.initTopView(activity, findPwView.topView);
		applySkinChanged();
	}
	
	@Override
	public int getFunid() {
		return -1024;
	}
	
	public void toPWCodeView(String phone){
		step = 2;
		// The code view is built once and reused. Later visits pass it the new phone and reset it
		// instead of rebuilding it.
		if(pwCodeView == null){
			pwCodeView = new FindPwView(this, phone);
			
			ActivityHelper.initTopView(activity, pwCodeView.topView);
		}else{
			pwCodeView.setMobile(phone);
			pwCodeView.reset();
		}
		setContentView(pwCodeView);
		applySkinChanged();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed here, so goBack decides between stepping back and finishing
        // instead of the default handling.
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
    		// The phone view created in onCreate is shown again.
    		setContentView(findPwView);
    	}else
    		finish();
    }
}
