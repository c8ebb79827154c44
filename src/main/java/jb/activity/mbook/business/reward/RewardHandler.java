/*
 * Runs on the dialog's thread and turns posted messages into view updates and toasts. A message
 * carrying a RecInfo fills the book name, rank, cover, counts and balance. Messages without an
 * object are read by their code: 0 and 1 come from the submit reply, and 2 to 5 are posted by the
 * dialog itself.
 */
package jb.activity.mbook.business.reward;

import android.os.Handler;
import android.os.Message;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.ToastUtil;

class RewardHandler extends Handler {

	final RewardDialog dialog;
	
	/**
	 * Codes share one range with the numeric reply body, so a reply equal to one of them is
	 * handled the same way.
	 */
	static final int NET_WORK_ERROR = 2;
	
	static final int REWARD_AMOUNT_TOO_LITTLE = 3;
	
	static final int UPDATE_USER_BALANCE = 4;
	
	static final int IS_REWARDING = 5;
	
	RewardHandler(RewardDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.obj != null && msg.obj instanceof RecInfo){
			RecInfo rec = (RecInfo)msg.obj;
			dialog.setLabeledText(dialog.bookName, R.string.dialog_book_reward_tips3, rec.getBookName(), R.color._FF2891D0, -1);
			dialog.setLabeledText(dialog.rewardRank, R.string.dialog_book_reward_tips4, String.valueOf(rec.getRanking()), R.color._FFEA5D5C, R.dimen.font_size_16dp);
			dialog.loadBookCover(rec.getCoverUrl());
			dialog.setRewardTips(dialog.rewardCount, rec.getTCount(), rec.getWCount(), rec.getMCount());
			
			dialog.setLabeledText(dialog.userBalance, R.string.dialog_book_reward_tips9, new StringBuilder(String.valueOf(String.valueOf(dialog.accountManager.getUserInfo().getBalance()))).append(dialog.context.getResources().getString(R.string.guli)).toString(), R.color._ff666666, -1);
		
		}
		else{
			// Codes 0 and 1 come from the submit reply: 0 shows the tips11 toast and 1 closes the
			// dialog. Every outcome except the balance refresh and the busy notice clears
			// submitting so the user can try again.
			if(msg.obj == null && msg.what >= 0){
				if(msg.what == 0){
					dialog.submitting = false;
					ToastUtil.showShortToast(dialog.context, dialog.context.getResources().getString(R.string.dialog_book_reward_tips11));
				}
				else if(msg.what == 1){
					dialog.submitting = false;
					dialog.dismiss();
					ToastUtil.showShortToast(dialog.context, dialog.context.getResources().getString(R.string.dialog_book_reward_tips10));
				}
				else if(msg.what == NET_WORK_ERROR){
					dialog.submitting = false;
					ToastUtil.showShortToast(dialog.context, dialog.context.getResources().getString(R.string.net_error_tip));
				}
				else if(msg.what == REWARD_AMOUNT_TOO_LITTLE){
					dialog.submitting = false;
					ToastUtil.showShortToast(dialog.context, dialog.context.getResources().getString(R.string.dialog_book_reward_tips13));
				}
				else if(msg.what == UPDATE_USER_BALANCE){
					dialog.setLabeledText(dialog.userBalance, R.string.dialog_book_reward_tips9, new StringBuilder(String.valueOf(String.valueOf(dialog.accountManager.getUserInfo().getBalance()))).append(dialog.context.getResources().getString(R.string.guli)).toString(), R.color._ff666666, -1);
				}
				else if(msg.what == IS_REWARDING){
					ToastUtil.showShortToast(dialog.context, "正在处理你的上一次打赏动作,请稍后...");
				}
			}
		}
	}
}
