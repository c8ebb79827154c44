/*
 * Turns the server's answer from the avatar screen into changes on that screen, and is run through
 * the activity's UI thread. An item list is split into free avatars and purchasable ones, handed
 * to the activity, and the content view is shown. A purchase answer finds the matching avatar
 * holder, marks it as bought and selected, and asks for fresh user info. Any other flag is
 * reported to the user with a toast or a dialog. The task reads and writes the activity's view
 * fields and holder lists directly, so those must already be built before it runs.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import jb.activity.mbook.settings.AccountSettings;
import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.FaceInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.protocol.response2.TypeItemListResponse;
import com.norrobex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class AvatarResultTask implements Runnable {
	final UserAvatarActivity activity;
	private final ProtocolElement element;

	AvatarResultTask(UserAvatarActivity activity,
			ProtocolElement element) {
		this.activity = activity;
		this.element = element;
	}

	@Override
	public void run() {
		// List answer: sort the items into the two avatar groups and switch from the loading state
		// to the content state.
		if(element instanceof TypeItemListResponse){
			List<FaceInfo> items = ((TypeItemListResponse)element).getItems();
			if(items!=null){
				ArrayList<FaceInfo> sysData = new ArrayList<FaceInfo>();
				ArrayList<FaceInfo> buyData = new ArrayList<FaceInfo>();
				for(int i=0;i<items.size();i++){
					FaceInfo info  = items.get(i);
					// An ifRec of 0 puts the item in the free list, and any other value puts it in
					// the purchasable list. For example, values 0, 1 and 2 give one free item and
					// two purchasable ones.
					int ifRec  =info.getIfRec();
					//系统头像
					if(ifRec==0){
						sysData.add(info);
					}
					//可购买头像
					else {
						buyData.add(info);
					}
				}
				// Both setters are called even when one of the lists is empty, so each section
				// always gets a fresh list.
				activity.setSysDataToView(sysData);
				activity.setBuyDataToView(buyData);
			}
			// This view switch runs even when the item list is null. The screen then shows content
			// without any new data.
			activity.netFailView.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.GONE);
			activity.scrollView.setVisibility(View.VISIBLE);
		}else if(element instanceof ActionResponse){
			ActionResponse response = (ActionResponse)element;
			// Only funId 4488 is handled below, and other action answers are ignored. The flag
			// picks the case: 1 means success, -1 shows a dialog, and any other value shows the
			// server message as a toast.
			int funid = response.getFunId();
			int flag = response.getFlag();
			String msg = activity.getString(R.string.avatar_buyok);
			String msg2 = activity.getString(R.string.avatar_buyed2);
			String desc = response.getMessage();
			//购买头像
			if(funid == 4488){
				//购买成功
				if(1 == flag){
					// On success the account refresh flag is first set back to 0, and only then is
					// the bought avatar looked for.
					AccountSettings.setRefreshFlag(activity.getBaseContext(),
							0);
					String resultId  = response.getResultId();
					// A null or empty resultId leaves every holder untouched.
					if(resultId!=null&&!resultId.equals("")){
						//1.buyitems
						for(AvatarViewHolder holder:activity.buyItems){
							if(holder.faceInfo!=null){
								// Ids are compared as strings. A faceId of 12 becomes "12" and
								// matches a resultId of "12".
								String id  = holder.faceInfo.getFaceId()+"";
								//如果id相同 购买成功
								if(id.equals(resultId)){
									holder.faceInfo.setIfBuy(1);
									holder.actionButton.setText(msg);
									ToastUtil.showToast(activity,  desc,
											Toast.LENGTH_SHORT);
									// All selections in both groups are cleared first, so that
									// only the bought avatar shows its selected mark.
									activity.setSysAllUnSel();
									activity.setBuyAllUnsel();
									holder.selectedMark.setVisibility(View.VISIBLE);
									//购买成功后，进行一次用户信息刷新
									UserInfoManager.getInstance().requestUserInfo(false,
											AccountSettings.getLoginToken(activity));
									// Returning here ends both loops. The free list is searched
									// only when no purchasable holder matched, and holders after
									// the match keep their labels.
									return;
								}else{
									// A holder reached before the match that is already bought
									// gets the second label.
									if(1 == holder.faceInfo.getIfBuy()){
										holder.actionButton.setText(msg2);
									}
								}
							}
						}
						//2.sysitems
						for(AvatarViewHolder holder:activity.sysItems){
							if(holder.faceInfo!=null){
								String id  = holder.faceInfo.getFaceId()+"";
								//如果id相同 购买成功
								if(id.equals(resultId)){
									holder.faceInfo.setIfBuy(1);
									holder.actionButton.setText(msg);
									ToastUtil.showToast(activity,  desc,
											Toast.LENGTH_SHORT);
									activity.setSysAllUnSel();
									activity.setBuyAllUnsel();
									holder.selectedMark.setVisibility(View.VISIBLE);
									//购买成功后，进行一次用户信息刷新
									UserInfoManager.getInstance().requestUserInfo(false,
											AccountSettings.getLoginToken(activity));
									return;
								}else{
									if(1 == holder.faceInfo.getIfBuy()){
										holder.actionButton.setText(msg2);
									}
								}
							}
						}
					}
				}
				else if(-1 == flag){
					// A flag of -1 opens a tip dialog with id -2024. Its text is built from three
					// string resources joined in order.
					activity.showTipDialog(-2024, null,
							activity.getString(R.string.useravataractivity_1)
									+ activity.getResources().getString(R.string.guli)+
									activity.getString(R.string.useravataractivity_2),
							activity.getString(R.string.useravataractivity_3),
							activity.getString(R.string.sure),
							activity.getString(R.string.cancel), "", "");
				}
				else if(-2 == flag){
					// A flag of -2 shows the same server message toast as any other unknown flag.
					ToastUtil.showToast(activity,  desc,
							Toast.LENGTH_SHORT);
				}
				else
				{
					ToastUtil.showToast(activity, desc,
							Toast.LENGTH_SHORT);
				}
			}							
		}
	}
}
