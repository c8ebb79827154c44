/*
 * Sign-in screen showing the calendar, the continuous and total day counts, tips and a banner.
 * onCreate stores the current time under a per-user key, sends a broadcast, and calls loadData,
 * which sends request 4565. Request callbacks post runnables to the handler to fill the views,
 * hide the loading view, or show the failure view. Clicking a today or resignable cell sends the
 * request again with that date. The expired-state dialog sets reSignPending, which makes onResume
 * reload.
 */
package com.norrobex.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.account.UserInfoManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SignInInfoResponse;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;

import java.util.Date;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class SignActivity extends BaseActivity implements View.OnClickListener, DataListener, ImageLoader.ImageLoadCallback
{
    NetFailShowView netFailView;
    LoadingView loadingView;
    CalendarView calendarView;
    TextView monthText, continuousText, totalText, tipText, resignTipsText;
    LinearLayout contentLayout;
    SignInInfoResponse signInfo;
    ImageView bannerView;
    private SignActivity self = this;
    /**
     * Created with the activity, so posted runnables run on the looper of the thread that built
     * it.
     */
    private Handler handler = new Handler();
    ImageLoader dataManager = ImageLoader.getInstance();
    /**
     * Set when the expired-state dialog is shown, cleared by every loadData call that sends a
     * request, and checked in onResume.
     */
    private boolean reSignPending = false;
    /**
     * Set only for requests carrying a sign-in day and cleared in finish. Until then, every
     * loadData call returns early.
     */
    private boolean loading = false;
    private TopView topView;

    @Override
    public void handleData(final BaseRequest finishedRequest, final ProtocolElement response)
    {
	// Parsing and view updates are left to SignDataRunnable on the handler.
	handler.post(new SignDataRunnable(this, response));
    }

    @Override
    public void onClick(View v)
    {
	if (v instanceof CalendarCellView)
	{
	    CalendarCellView cellView = (CalendarCellView) v;
	    // Only today and resignable cells send a request; the cell's date, formatted with
	    // DATE_FORMAT, goes out as signinday.
	    if (cellView.getState() == SignInInfoResponse.STATE_TODAY || cellView.getState() == SignInInfoResponse.STATE_RESIGNABLE)
	    {
		Date date = cellView.getCellInfo().getDate();
		String dateStr = SignInInfoResponse.DATE_FORMAT.format(date);
		if (dateStr != null && !dateStr.equals(""))
		    loadData(dateStr);
		if (cellView.getState() == SignInInfoResponse.STATE_RESIGNABLE)
		{// 点击了补签日期
		    StatReporter.countEvent("sign_re_sign_click");
		}

	    }
	}
	else if (v == this.netFailView)
	{
	    loadData(null);
	}
	else if (v.getId() == R.id.sign_history)
	{
	    startActivity(new Intent(self, SignHistoryActivity.class));
	}
	else if (v == this.bannerView)
	{
	    if (signInfo != null)
	    {
		if (signInfo.getBannerLocal() != null && !signInfo.getBannerLocal().equals(""))
		{
		    // Opens the banner's link with this screen's function id 4565 and counts the click,
		    // but only when the link is non-empty.
		    ProtocolActionHandler.handleUrl(self, null, signInfo.getBannerLocal(), 4565);
		    StatReporter.countEvent("sign_banner");
		}
	    }

	}

    }

    @Override
    public int getFunid()
    {
	return 4565;
    }

    @Override
    public void error(BaseRequest finishedRequest)
    {
	// Request errors are handled the same way as a missing connection.
	notNetConnection(finishedRequest);
    }

    void showSignMessage(SignInInfoResponse signInfo)
    {
	// A reward with state NORMAL or NONE opens the reward dialog while the activity is not
	// finishing, and NORMAL also sends a user-info change. A reward with state EXPIRED shows a tip
	// dialog whose button opens the login screen, and sets reSignPending.
	if (signInfo.getReward() != null && !signInfo.getReward().equals("") && (signInfo.getState() == SignInInfoResponse.STATE_NORMAL || signInfo.getState() == SignInInfoResponse.STATE_NONE))
	{
	    SignTipsDialog dialog = new SignTipsDialog(self);
	    dialog.setData(signInfo.getReward(), signInfo.getRecBook(), signInfo.getToRecharge(), signInfo.getBindPhone());
	    if (!isFinishing())
		dialog.show();
	    if (signInfo.getState() == SignInInfoResponse.STATE_NORMAL)
		UserInfoManager.sendUserInfoChanged(self, true);
	}
	else if (signInfo.getReward() != null && !signInfo.getReward().equals("") && signInfo.getState() == SignInInfoResponse.STATE_EXPIRED)
	{
	    String msg = signInfo.getReward();
	    showTipDialog(new SignDialogListener(self), 4565, null, msg, getResources().getString(R.string.tip_title), getResources().getString(R.string.sure), "", "", "");
	    reSignPending = true;
	}
    }

    public void loadData(String signInDay)
    {
	// A pending dated request blocks every new call, plain reloads included.
	if (loading)
	{
	    return;
	}
	loadingView.setVisibility(View.VISIBLE);
	BaseRequest request = new BaseRequest(4565);
	request.setWeakListener(this);
	request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
	// Without a day no post parameter is added, and the loading flag stays clear.
	if (signInDay != null && !signInDay.equals(""))
	{
	    loading = true;
	    request.putPostParam("signinday", signInDay);
	}
	reSignPending = false;
	RequestManager.getInstance().execute(request);
    }

    @Override
    public void finish(BaseRequest finishedRequest)
    {
	loading = false;
	// The lock is cleared at once; the loading view is hidden later on the handler.
	handler.post(new HideLoadingRunnable(this));
    }

    @Override
    public boolean isRecycle()
    {
	return false;
    }

    @Override
    public void notNetConnection(BaseRequest finishedRequest)
    {
	handler.post(new NetErrorRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mb_sign_layout);
	topView = (TopView) findViewById(R.id.topview);
	ActivityHelper.initTopView(self, topView);
	topView.setCenterTitleRes(R.string.sign);
	topView.setActivity(self);

	monthText = (TextView) findViewById(R.id.month);
	contentLayout = (LinearLayout) findViewById(R.id.lay);
	continuousText = (TextView) findViewById(R.id.continu);
	totalText = (TextView) findViewById(R.id.total);
	bannerView = (ImageView) findViewById(R.id.sign_banner);
	resignTipsText = (TextView) findViewById(R.id.resigntips);
	tipText = (TextView) findViewById(R.id.tip_text);
	netFailView = (NetFailShowView) findViewById(R.id.netFailView);
	loadingView = (LoadingView) findViewById(R.id.loading);
	calendarView = (CalendarView) findViewById(R.id.calendarView);
	netFailView.setVisibility(View.GONE);
	contentLayout.setVisibility(View.GONE);
	netFailView.setOnClickListener(this);
	bannerView.setOnClickListener(this);
	findViewById(R.id.sign_history).setOnClickListener(this);
	// 签到
	String dateString = SystemUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
	// The visit time is stored under a key ending in the user id before the broadcast goes out.
	LocalSettingStore.getInstance().putString("slidemenu_sign_isclick" + AppConfig.getUserId(), dateString);
	// 状态改变发送广播
	Intent outIntent = new Intent();
	outIntent.setAction("action_slidemeu_sign_ischang");
	sendBroadcast(outIntent);
	// The first load sends no date. The skin is applied after topView is assigned because
	// applySkinChanged reads it.
	loadData(null);
	applySkinChanged();
    }

    @Override
    protected void applySkinChanged()
    {
	super.applySkinChanged();
	topView.setBackground(SkinResources.getToolbarBgDrawable(self),SkinResources.getSearchIconDrawable(self));
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	// Reloads on return only after the expired-state dialog set the flag.
	if (this.reSignPending)
	{
	    loadData(null);
	}

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url)
    {
	// Fades in any loaded bitmap whatever its url, as long as the banner view exists.
	if (bannerView != null && bitmap != null)
	{
	    AnimationUtil.fadeInImage(bannerView, bitmap);
	}
    }
}
