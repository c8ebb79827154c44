package com.norrobex.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.LevelInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.protocol.response2.LevelGuideResponse;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;

import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * The user's grade: score, progress to the next level, the rewards of a new level and the table of
 * levels, all from request 4496 (entries LevelGuideResponse and LevelListResponse). Points kept
 * from the old score system can be exchanged with request 4493; a successful exchange loads the
 * page again.
 */
public class UserGradeActivity extends BaseActivity implements DataListener, View.OnClickListener,
		NetFailShowView.TryAgainListener {

	static final int FUN_LEVEL = 4496;
	static final int FUN_EXCHANGE = 4493;
	static final int DIALOG_EXCHANGE = -2026;

	Context context = this;
	View contentView;
	LoadingView loadingView;
	View tipView;
	TextView levelText;
	ProgressBar progressBar;
	String pendingMessage = "";
	LevelGuideResponse levelResponse;
	private TopView topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_user_grade_layout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(this, topView);
		topView.setBackTitleRes(R.string.user_grade_title);
		topView.setActivity(this);
		topView.setRightVisibility(View.GONE);
		contentView = findViewById(R.id.content);
		loadingView = (LoadingView) findViewById(R.id.progressbarview);
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		netFailView.setTryAgainListener(this);
		tipView = netFailView;
		levelText = (TextView) findViewById(R.id.level_exchange);
		levelText.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.grade_progress);
		applySkinChanged();
		refresh();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		if (topView != null) {
			topView.setBackground(SkinResources.getToolbarBgDrawable(this), SkinResources.getSearchIconDrawable(this));
		}
	}

	@Override
	public int getFunid() {
		return FUN_LEVEL;
	}

	/**
	 * Shows the loading view and asks for the grade again.
	 */
	public void refresh() {
		tipView.setVisibility(View.GONE);
		runOnUiThread(new GradeHideLoadingRunnable(this));
		BaseRequest request = new BaseRequest(FUN_LEVEL);
		request.setWeakListener(this);
		request.execute();
	}

	/**
	 * Fills the level table: one row per level with its name and its four reward columns.
	 */
	public void showLevels(List<LevelInfo> levels) {
		LinearLayout list = (LinearLayout) findViewById(R.id.level_list);
		list.removeAllViews();
		if (levels == null) {
			return;
		}
		for (LevelInfo level : levels) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			String[] cells = { level.getLevel(), level.getR1(), level.getR2(), level.getR3(), level.getR4() };
			for (String cell : cells) {
				TextView text = new TextView(this);
				text.setText(cell == null ? "" : cell);
				row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == levelText && levelResponse != null) {
			showTipDialog(this, DIALOG_EXCHANGE, null, levelText.getText().toString(),
					getString(R.string.bookaccountfragment_5), getString(R.string.sure_duihuan_action),
					getString(R.string.cancel), null, null);
		}
	}

	/**
	 * Button 1 of the exchange tip sends the exchange; the progress dialog stays up until it ends.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id, int index, String value) {
		if (id == DIALOG_EXCHANGE) {
			if (index == 1) {
				showDialog(69905);
				BaseRequest request = new BaseRequest(FUN_EXCHANGE);
				request.setWeakListener(this);
				request.execute();
			}
			dialog.cancel();
		} else {
			super.onClick(dialog, id, index, value);
		}
	}

	@Override
	public void tryAgainClickListener(View v) {
		refresh();
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		runOnUiThread(new GradeResultUpdater(this, response));
		if (response instanceof ActionResponse && ((ActionResponse) response).getFunId() == FUN_EXCHANGE
				&& ((ActionResponse) response).getFlag() > 0) {
			runOnUiThread(new GradeRefreshRunnable(this));
		}
	}

	@Override
	public void finish(BaseRequest request) {
		if (request.getFunId() == FUN_EXCHANGE) {
			runOnUiThread(new GradeHideDialogRunnable(this));
		}
	}

	@Override
	public void error(BaseRequest request) {
		runOnUiThread(new GradeNetFailRunnable(this));
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		runOnUiThread(new GradeNetFailRunnable(this));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
