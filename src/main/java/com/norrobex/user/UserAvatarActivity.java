/*
 * Lists avatars in two grids, system ones and buyable ones, and lets the user apply or buy one.
 * onCreate sends request 4487, and its reply is run as an AvatarResultTask on the UI thread.
 * setSysDataToView and setBuyDataToView lay FaceInfo lists out as AvatarRow rows and keep their
 * holders in sysItems and buyItems. Taps send request 4488 with a face id and an operatype, and
 * move the selection mark locally without waiting for the reply. Images come from ImageLoader
 * either at once or later through imageLoaded, which finds the holder by image source.
 */
package com.norrobex.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.account.UserInfoManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.FaceInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.helper.ActivityHelper;

import java.util.ArrayList;

public class UserAvatarActivity extends BaseActivity
		implements View.OnClickListener, DataListener, ImageLoader.ImageLoadCallback {

	private UserAvatarActivity activity = this;
	private LinearLayout sysInfoContainer = null;
	private LinearLayout buyInfoContainer = null;
	private TopView topView = null;
	ScrollView scrollView = null;
	NetFailShowView netFailView = null;
	LoadingView loadingView = null;
	/**
	 * Holders in screen order, one per slot across all rows; holder.position indexes into these
	 * lists.
	 */
	ArrayList<AvatarViewHolder> sysItems = new ArrayList<AvatarViewHolder>();
	ArrayList<AvatarViewHolder> buyItems = new ArrayList<AvatarViewHolder>();
	private ImageLoader imageManager;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
				SkinResources.getSearchIconDrawable(activity));
	}

	/**
	 * The loader is obtained at construction, so it is ready before onCreate lays anything out.
	 */
	public UserAvatarActivity() {
		imageManager = ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_user_avatarlayout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.user_grade_title);
		topView.setActivity(activity);
		sysInfoContainer = (LinearLayout) findViewById(R.id.group1);
		buyInfoContainer = (LinearLayout) findViewById(R.id.group2);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		loadingView = (LoadingView) findViewById(R.id.loading);
		// 初始化内容
		loadAvatarList();
		applySkinChanged();
	}

	@Override
	public int getFunid() {
		return 4487;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	/**
	 * The reply arrives through handleData or notNetConnection. finish and error do nothing, so a
	 * failed request leaves the screen as it is.
	 */
	protected void loadAvatarList() {
		BaseRequest request = new BaseRequest(4487);
		request.setWeakListener(this);
		request.execute();
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		// The element is handed over as received, with no null check here.
		runOnUiThread(new AvatarResultTask(this, element));
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		runOnUiThread(new ShowNetFailTask(this));
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) {
	}

	/**
	 * Rows and their holders are removed together, so sysItems stays aligned with what is on
	 * screen.
	 */
	public void clearSysInfo() {
		sysInfoContainer.removeAllViews();
		sysItems.clear();
	}

	public void clearBuyInfo() {
		buyInfoContainer.removeAllViews();
		buyItems.clear();
	}

	public void setSysDataToView(ArrayList<FaceInfo> faceInfoList) {
		// A null list leaves the grid as it is. An empty list still clears it and builds one row
		// whose slots are all hidden.
		if (faceInfoList != null) {
			clearSysInfo();
			int infoCount = faceInfoList.size();
			// rowCount is the ceiling of infoCount / 3, except that 0 still gives one row. For
			// example, 7 gives 7/3+1 = 3, 6 gives 3-1 = 2, and 0 gives 1.
			int rowCount = infoCount / 3 + 1;
			if(infoCount != 0 && infoCount % 3 == 0)
			{
				rowCount -= 1;
			}
			// start marks this call's first holder, and holder.position is an index into the whole
			// list.
			int start = sysItems.size();
			for (int i = 0; i < rowCount; i++) {
				AvatarRow avatarRow = new AvatarRow(activity);
				if(i == rowCount - 1)
				{
					// The last row has no divider below it.
					avatarRow.divider.setVisibility(View.GONE);
				}
				avatarRow.setState(1);
				// A row is added only when it provides holders, which keeps sysItems and the
				// container in step.
				if (avatarRow.items != null) {
					sysItems.addAll(avatarRow.items);
					sysInfoContainer.addView(avatarRow);
				}
			}
			// Slots run from start to end. The first infoCount of them are filled and the rest are
			// hidden.
			int end = sysItems.size();
			for (int i = 0; i < infoCount; i++) {
				AvatarViewHolder holder = sysItems.get(i + start);
				holder.avatarImage.setOnClickListener(this);
				FaceInfo info = faceInfoList.get(i);
				// Only entries with ifUse equal to 1 show the selected mark.
				if (1 == info.getIfUse()) {
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					holder.selectedMark.setVisibility(View.GONE);
				}
				holder.faceInfo = info;
				// The tag lets onClick get from the tapped image back to its holder.
				holder.avatarImage.setTag(holder);
				holder.nameText.setText(info.getFaceName() + "");
				holder.position = (start + i);
				if (holder.faceInfo != null) {
					// A non-null result is shown right away. The activity is passed as the
					// ImageLoadCallback, so a later result reaches imageLoaded.
					Bitmap bitmap = imageManager.loadImageByUrl(AppConfig.imageCacheDir,
							holder.faceInfo.getImgSrc(), activity);
					if (bitmap != null) {
						holder.avatarImage.setImageBitmap(bitmap);
					}
				}
			}
			// These are the spare slots, counted back from the end of the list. If each row gives
			// three holders, 7 entries make 9 slots and the last 2 are hidden.
			int unVisibleCount = end - start - infoCount;
			if (unVisibleCount >= 0) {
				for (int i = 0; i < unVisibleCount; i++) {
					AvatarViewHolder holder = sysItems.get(sysItems.size() - 1
							- i);
					holder.avatarImage.setVisibility(View.INVISIBLE);
					holder.actionButton.setVisibility(View.INVISIBLE);
					holder.selectedMark.setVisibility(View.INVISIBLE);
					holder.nameText.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Used together with setBuyAllUnsel, so no mark remains in either grid before a new one is
	 * shown.
	 */
	public void setSysAllUnSel() {
		if (sysItems != null) {
			for (int i = 0; i < sysItems.size(); i++) {
				AvatarViewHolder itemHolder = sysItems.get(i);
				if (itemHolder != null) {
					if (itemHolder.selectedMark != null) {
						itemHolder.selectedMark.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public void setBuyAllUnsel() {
		if (buyItems != null) {
			for (int i = 0; i < buyItems.size(); i++) {
				AvatarViewHolder itemHolder = buyItems.get(i);
				if (itemHolder != null) {
					if (itemHolder.selectedMark != null) {
						itemHolder.selectedMark.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Same layout as setSysDataToView, but rows use state 2, action buttons also get click
	 * handlers, and button labels and images are set in a final pass.
	 */
	public void setBuyDataToView(ArrayList<FaceInfo> faceInfoList) {
		if (faceInfoList != null) {
			clearBuyInfo();
			int infoCount = faceInfoList.size();
			int rowCount = infoCount / 3 + 1;
			if(infoCount != 0 && infoCount % 3 == 0)
			{
				rowCount -= 1;
			}
			int start = buyItems.size();
			for (int i = 0; i < rowCount; i++) {
				AvatarRow avatarRow = new AvatarRow(activity);
				if(i == rowCount - 1)
				{
					avatarRow.divider.setVisibility(View.GONE);
				}
				avatarRow.setState(2);
				if (avatarRow.items != null) {
					buyItems.addAll(avatarRow.items);
					buyInfoContainer.addView(avatarRow);
				}
			}
			int end = buyItems.size();
			for (int i = 0; i < infoCount; i++) {
				AvatarViewHolder holder = buyItems.get(i + start);
				holder.avatarImage.setOnClickListener(this);
				holder.actionButton.setOnClickListener(this);
				FaceInfo info = faceInfoList.get(i);
				if (1 == info.getIfUse()) {
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					holder.selectedMark.setVisibility(View.GONE);
				}
				holder.faceInfo = info;
				holder.avatarImage.setTag(holder);
				holder.actionButton.setTag(holder);
				holder.position = (start + i);
				holder.nameText.setText(info.getFaceName() + "");
			}
			int unVisibleCount = end - start - infoCount;
			if (unVisibleCount > 0) {
				for (int i = 0; i < unVisibleCount; i++) {
					AvatarViewHolder holder = buyItems.get(buyItems.size() - 1
							- i);
					holder.avatarImage.setVisibility(View.INVISIBLE);
					holder.actionButton.setVisibility(View.INVISIBLE);
					holder.selectedMark.setVisibility(View.INVISIBLE);
					holder.nameText.setVisibility(View.INVISIBLE);
				}
			}
			// Hidden slots have no faceInfo, so only filled slots get a label and an image.
			for (int i = 0; i < buyItems.size(); i++) {
				AvatarViewHolder itemHolder = buyItems.get(i);
				FaceInfo info = itemHolder.faceInfo;
				if (info != null) {
					float score = info.getScore();
					int ifBuy = info.getIfBuy();
					int ifUse = info.getIfUse();
					// The label depends on the entry. Not bought shows the score followed by a
					// suffix string; bought and in use shows avatar_buyok; bought but not in use
					// shows avatar_buyed2.
					if (1 != ifBuy) {
						itemHolder.actionButton.setText(score
								+ this.getString(R.string.useravataractivity_4));
					} else {
						if (1 != ifUse) {
							String buy = this
									.getString(R.string.avatar_buyed2);
							itemHolder.actionButton.setText(buy);
						} else {
							String buy = this.getString(R.string.avatar_buyok);
							itemHolder.actionButton.setText(buy);
						}
					}
					Bitmap bitmap = imageManager.loadImageByUrl(AppConfig.imageCacheDir,
							info.getImgSrc(), this);
					if (bitmap != null) {
						itemHolder.avatarImage.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a holder are handled: avatar images and buy-grid action buttons.
		// A holder whose image has a listener always has faceInfo set.
		Object tag = v.getTag();
		if (tag instanceof AvatarViewHolder) {
			AvatarViewHolder holder = (AvatarViewHolder) v.getTag();
			if (v == holder.avatarImage) {
				// An avatar is applied when it is bought or ifRec is 0. With ifRec 1 and not
				// bought, a toast is shown instead, and other ifRec values do nothing.
				if (1 == holder.faceInfo.getIfBuy() || holder.faceInfo.getIfRec() == 0) {
					// Marks are cleared in both grids and set on this holder before the server
					// replies.
					setSysAllUnSel();
					setBuyAllUnsel();
					holder.selectedMark.setVisibility(View.VISIBLE);
					UserInfoManager.getInstance().requestUserInfo(false, AccountSettings.getLoginToken(activity));
					int fID = holder.faceInfo.getFaceId();
					BaseRequest request = new BaseRequest(4488);
					request.putQueryParam("faceid", fID + "");
					request.putQueryParam("score", "0");
					request.putQueryParam("operatype", "1");
					request.setWeakListener(this);
					request.execute();
				} else if(holder.faceInfo.getIfRec() == 1){
					ToastUtil.showToast(this, R.string.avatar_unbuy_toast, Toast.LENGTH_SHORT);
				}
			} else if (v == holder.actionButton) {
				FaceInfo info = holder.faceInfo;
				if (info != null) {
					float score = info.getScore();
					int ifBuy = info.getIfBuy();
					int fID = info.getFaceId();
					// Not bought sends operatype 2 and leaves the marks alone. Bought sends
					// operatype 1, the same as an avatar tap, and moves the mark here. Score is
					// sent as 0 in both cases, not the item's score.
					if (1 != ifBuy) {
						BaseRequest request = new BaseRequest(4488);
						request.putQueryParam("faceid", fID + "");
						request.putQueryParam("score", "0");
						request.putQueryParam("operatype", "2");
						request.setWeakListener(this);
						request.execute();
					} else {
						BaseRequest request = new BaseRequest(4488);
						request.putQueryParam("faceid", fID + "");
						request.putQueryParam("score", 0 + "");
						request.putQueryParam("operatype", "1");
						request.setWeakListener(this);
						request.execute();
						setBuyAllUnsel();
						setSysAllUnSel();
						if (holder.selectedMark != null) {
							holder.selectedMark.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void imageLoaded(Bitmap bmp, String imgId) {
		// Buy items are searched first, then system items. Only the first holder whose image
		// source equals imgId is updated, so a source used twice updates one slot.
		AvatarViewHolder holder = null;
		for (int i = 0; i < this.buyItems.size(); i++) {
			AvatarViewHolder item = this.buyItems.get(i);
			if (item.faceInfo != null && item.faceInfo.getImgSrc().equals(imgId)) {
				holder = item;
				break;
			}
		}
		if (holder == null) {
			for (int i = 0; i < this.sysItems.size(); i++) {
				AvatarViewHolder item = this.sysItems.get(i);
				if (item.faceInfo != null && item.faceInfo.getImgSrc().equals(imgId)) {
					holder = item;
					break;
				}
			}
		}
		// A null bitmap is ignored; otherwise the image fades in on the matching holder.
		if (holder != null && bmp != null) {
			AnimationUtil.fadeInImage(holder.avatarImage, bmp);
		}
	}
}
