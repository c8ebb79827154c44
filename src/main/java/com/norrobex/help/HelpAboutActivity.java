/*
 * About screen that shows the installed version and three contact rows. Email opens a mail
 * composer with a prefilled subject, and phone opens the dialer. The third row opens the about
 * page under AppConfig.serverUrl and is shown only for the "abroad" product type. onCreate wires
 * the top bar and rows, then applies locale and skin.
 */
package com.norrobex.help;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class HelpAboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity for use as the Context and click listener.
	 */
	private HelpAboutActivity activity = this;
	private TopView topView;
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// topView must already be assigned, which is why onCreate calls this last.
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.about_llyt_email:
			intent = new Intent(android.content.Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"+getResources().getString(R.string.norrobex_email)));
			// Subject is the resource prefix, then the user id, "V" with the version name and "C"
			// with the channel. For example, user 42, version 3.1 and channel 7 give prefix +
			// "42V3.1C7".
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.helpaboutactivity_2)+AppConfig.getUserId()+"V"+AppConfig.versionName+"C"+AppConfig.channel);
			break;
		case R.id.about_llyt_phone:
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+getResources().getString(R.string.norrobex_phone)));
			break;
		case R.id.about_llyt_facebook:
			// The product's web page, served under the configured server.
			Uri uri = Uri.parse (AppConfig.serverUrl + "/about/page.html");  
			intent = new Intent(Intent.ACTION_VIEW, uri); 
			break;
		}
		// Unknown view ids leave intent null. A failing startActivity, such as when no app can
		// handle the intent, is swallowed, so the tap just does nothing.
		if(intent != null){
			try{
				startActivity(intent);
			}catch(Exception e){}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_help_about_view_layout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.helpaboutactivity_1);
		topView.setRightVisibility(View.GONE);
		topView.setActivity(activity);
		try {
			TextView verTv = (TextView)findViewById(R.id.help_ver);
			// Label is the help_ver text followed by the installed versionName. If the package
			// lookup fails, the error is only printed and the layout's text stays.
			verTv.setText(getResources().getString(R.string.help_ver)+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_llyt_email).setOnClickListener(activity);
		findViewById(R.id.about_llyt_phone).setOnClickListener(activity);
		View ll = findViewById(R.id.about_llyt_facebook);
		ll.setOnClickListener(activity);
		// Only the "abroad" product type shows the web-page row; any other type hides it.
		if (AppConfig.getProductType().equals("abroad")) {
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
		}
		restartIfLocaleChanged();
		applySkinChanged();
	}
}
