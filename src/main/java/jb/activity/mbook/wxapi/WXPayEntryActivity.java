/*
 * Activity that passes its launching intent, and any later intent given to onNewIntent, to an api
 * object built from the configured app id, with itself as the callback. A response of type 5 shows
 * a tip dialog whose message depends on whether the response's a field is 0. Cancelling that
 * dialog finishes the activity.
 */
package jb.activity.mbook.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.dialog.DialogActionListener;
import com.tencent.a.b.g.b_2;
import com.tencent.a.b.g.c_2;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements DialogActionListener,b_2 {

	private com.tencent.a.b.g.a_2 wxApi;

	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);
		this.finish();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int dialogId, int index, String data) {
		super.onClick(dialog, dialogId, index, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wxApi = c_2.a(this, AppConfig.settings.getWxAppId());
		wxApi.a(getIntent(), this);
	}
	
	/**
	 * 后台完成回调
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent, because a reused activity is
		// not recreated.
		setIntent(intent);
		wxApi.a(intent, this);
	}


	@Override
	public void onReq(com.tencent.a.b.d.a_2 req) {}
	

	@Override
	public void onResp(com.tencent.a.b.d.b_2 resp) {
		int type=resp.a();
		
		if (type==5) {
			String msg = getString(R.string.epaywebviewclient_5);
			if (resp.a != 0) {
				msg = getString(R.string.epaywebviewclient_6);
			}
			showTipDialog(-2082, null, msg, getString(R.string.tip_title),getString(R.string.sure), null, "", "");
		}
		
		
	}
}
