/*
 * Shows a dialog where the reader picks a reward amount for a book (one of five preset amounts or
 * a typed one), checks it against the account balance, and then either submits it or sends the
 * user to recharge. The constructor and updateBook send request 4644; its reply is parsed into
 * RecInfo and posted to RewardHandler, which fills in the book name, rank, counts, cover and
 * balance. Request 4642 submits the amount, and its numeric reply becomes a message code for the
 * same handler. Clicks and text edits go through selectItem and updateSubmitButton, which keep the
 * confirm button's tag in step with the selection. The submitting flag blocks a second submit
 * until the handler clears it.
 */
package jb.activity.mbook.business.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ImageLoader.ImageLoadCallback;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.dialog.BaseDialog;

import jb.activity.mbook.settings.AccountSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialog extends BaseDialog implements TextWatcher, View.OnClickListener, InfoListener , DataListener , ImageLoadCallback{
	
	TextView bookName;
	private ImageView closeButton;
	private ImageView bookCover;
	TextView rewardRank;
	TextView rewardCount;
	private TextView rewardItem1;
	private TextView rewardItem2;
	private TextView rewardItem3;
	private TextView rewardItem4;
	private TextView rewardItem5;
	private EditText customAmountInput;
	TextView userBalance;
	private TextView rechargeLink;
	private Button confirmButton;
	UserInfoManager accountManager;
	/**
	 * Set when a submit starts; RewardHandler clears it on result codes 0 and 1, on a network
	 * error and on a too-small amount.
	 */
	boolean submitting = false;
	
	private LayoutInflater inflater;
	
	/**
	 * The five preset items followed by the custom input, in the order initViews adds them;
	 * submitSelectedAmount scans them in this order.
	 */
	private List<TextView> rewardViews;
	
	private ImageLoader imageLoader;
	
	/**
	 * Bound to the thread that builds the dialog; network callbacks post here so the view updates
	 * run on that thread.
	 */
	private Handler handler = new RewardHandler(this);
	
	/**
	 * Shared scratch buffer: setRewardTips and setLabeledText each clear it before use.
	 */
	StringBuilder textBuilder = new StringBuilder();
	
	private String coverUrl;
	
	Context context;
	
	/**
	 * The value sent as the bookid parameter of both requests; the String bookId is only stored.
	 */
	private int numericBookId;
	
	private String bookId;
	
	public RewardDialog(Context context, int id, String bookId, String coverUrl, int pos){
		super(context, R.style.dialog_tran);
		this.context = context;
		this.numericBookId = id;
		this.bookId = bookId;
		this.coverUrl = coverUrl;
		getWindow().setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.mb_dialog_book_reward_layout, null);
		setContentView(mainView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		initViews(mainView);
		// Loads the book and reward info shown at the top of the dialog.
		sendRewardRequest(4644, String.valueOf(id), null);
	}
	
	/**
	 * Submits the first selected item. The EditText case is tested before the TextView case
	 * because EditText is itself a TextView, so the order decides which branch the custom input
	 * takes. A typed amount below 50 is not sent; it posts REWARD_AMOUNT_TOO_LITTLE instead, which
	 * also clears submitting. Preset items send the amount stored in their tag, for example 500
	 * for the third item.
	 */
	private void submitSelectedAmount(){
		int amount = 0;
		for(int i = 0, z = rewardViews.size(); i < z; i++){
			View itemView = rewardViews.get(i);
			if(itemView.isSelected()){
				if(itemView instanceof EditText){
					
					StatReporter.countEvent("reward_dialog_diy_click_count");
					
					String textAmount = ((EditText) itemView).getText().toString().trim();
					if(textAmount != null && !textAmount.equals("")){
						int diy = Integer.valueOf(textAmount).intValue();
						// 自定义金额不能少于50
						if(diy >= 50){
							sendRewardRequest(4642, String.valueOf(numericBookId), textAmount);
							break;
						}
						else{
							handler.sendEmptyMessage(RewardHandler.REWARD_AMOUNT_TOO_LITTLE);
							break;
						}
					}
				}
				else{
					if(itemView instanceof TextView){
						amount = ((Integer) ((TextView) itemView).getTag()).intValue();
						
						switch(amount){
						case 100:
							StatReporter.countEvent("reward_dialog_100_click_count");
							break;
						case 200:
							StatReporter.countEvent("reward_dialog_200_click_count");
							break;
						case 500:
							StatReporter.countEvent("reward_dialog_500_click_count");
							break;
						case 1000:
							StatReporter.countEvent("reward_dialog_1000_click_count");
							break;
						case 2000:
							StatReporter.countEvent("reward_dialog_2000_click_count");
							break;
						}
						
						sendRewardRequest(4642, String.valueOf(numericBookId), String.valueOf(amount));
					}
				}
			}
		}
	}
	
	/**
	 * Puts the button in submit state (tag 0) when the balance covers the amount, or else in
	 * recharge state (tag 1); onClick reads this tag. With a balance of 300, an amount of 200
	 * gives tag 0 and 500 gives tag 1. A negative amount, such as the -1 selectItem passes for an
	 * empty custom field, always gives tag 1.
	 */
	private void updateSubmitButton(int amount){
		if(accountManager.getUserInfo().getBalance() >= amount && amount >= 0){
			confirmButton.setText(context.getResources().getString(R.string.dialog_book_reward_btn_do));
			confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mb_dialog_book_reward_btn_do_selector));
			confirmButton.setClickable(true);
			confirmButton.setTag(0);
		}
		else{
			confirmButton.setText(context.getResources().getString(R.string.dialog_book_reward_btn_notdo));
			confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mb_dialog_book_reward_btn_notdo_selector));
			confirmButton.setClickable(true);
			confirmButton.setTag(1);
		}
	}
	
	/**
	 * Sends nothing when bookId is null or empty, and adds the amount parameter only when one is
	 * given. Replies arrive through handleData, error or notNetConnection.
	 */
	private void sendRewardRequest(int funId, String bookId, String amount){
		if(bookId != null && !bookId.equals("")){
			BaseRequest request = new BaseRequest(funId);
			request.putPostParam("bookid", bookId);
			request.setWeakListener(this);
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			if(amount != null && !amount.equals("")){
				request.putPostParam("amount", amount);
			}
			request.execute();
		}
	}
	
	private void initViews(View mainView){
		bookName = (TextView)mainView.findViewById(R.id.dialog_book_reward_bookname);
		closeButton = (ImageView)mainView.findViewById(R.id.dialog_book_reward_close);
		bookCover = (ImageView)mainView.findViewById(R.id.dialog_book_reward_bookcover);
		rewardRank = (TextView)mainView.findViewById(R.id.dialog_book_reward_rewardrank);
		rewardCount = (TextView)mainView.findViewById(R.id.dialog_book_reward_rewardcount);
		rewardItem1 = (TextView)mainView.findViewById(R.id.dialog_book_reward_item1);
		rewardItem2 = (TextView)mainView.findViewById(R.id.dialog_book_reward_item2);
		rewardItem3 = (TextView)mainView.findViewById(R.id.dialog_book_reward_item3);
		rewardItem4 = (TextView)mainView.findViewById(R.id.dialog_book_reward_item4);
		rewardItem5 = (TextView)mainView.findViewById(R.id.dialog_book_reward_item5);
		
		customAmountInput = (EditText)mainView.findViewById(R.id.dialog_book_reward_item6);
		userBalance = (TextView)mainView.findViewById(R.id.dialog_book_reward_userbalance);
		rechargeLink = (TextView)mainView.findViewById(R.id.dialog_book_reward_gorecharge);
		confirmButton = (Button)mainView.findViewById(R.id.dialog_book_reward_btn);
		
		setTextWithSmallSuffix(rewardItem1, context.getResources().getString(R.string.dialog_book_reward_item1));
		setTextWithSmallSuffix(rewardItem2, context.getResources().getString(R.string.dialog_book_reward_item2));
		setTextWithSmallSuffix(rewardItem3, context.getResources().getString(R.string.dialog_book_reward_item3));
		setTextWithSmallSuffix(rewardItem4, context.getResources().getString(R.string.dialog_book_reward_item4));
		setTextWithSmallSuffix(rewardItem5, context.getResources().getString(R.string.dialog_book_reward_item5));
		
		// These tags are the amounts in coins that updateSubmitButton and submitSelectedAmount
		// read.
		rewardItem1.setTag(100);
		rewardItem2.setTag(200);
		rewardItem3.setTag(500);
		rewardItem4.setTag(1000);
		rewardItem5.setTag(2000);

		rewardViews.add(rewardItem1);
		rewardViews.add(rewardItem2);
		rewardViews.add(rewardItem3);
		rewardViews.add(rewardItem4);
		rewardViews.add(rewardItem5);
		rewardViews.add(customAmountInput);
		
		closeButton.setOnClickListener(this);
		rewardItem1.setOnClickListener(this);
		rewardItem2.setOnClickListener(this);
		rewardItem3.setOnClickListener(this);
		rewardItem4.setOnClickListener(this);
		rewardItem5.setOnClickListener(this);
		customAmountInput.setOnClickListener(this);
		customAmountInput.addTextChangedListener(this);
		rechargeLink.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// Preselects the first preset so the button has a valid state before the info request
		// returns.
		rewardItem1.setSelected(true);

		selectItem(rewardItem1);
		customAmountInput.setCursorVisible(false);
		
	}
	
	/**
	 * Writes three numbers, each followed by the tips8 suffix and split by two spaces: the rank
	 * number, then weekNumber, then mouthNumber, each after its own label string.
	 */
	void setRewardTips(TextView tv, int rankNumber, int weekNumber, int mouthNumber){

		if(textBuilder == null){
			textBuilder = new StringBuilder();
		}
		textBuilder.delete(0, textBuilder.length());
		
		textBuilder.append(context.getResources().getString(R.string.dialog_book_reward_tips5))
		.append(String.valueOf(rankNumber))
		.append(context.getResources().getString(R.string.dialog_book_reward_tips8))
		.append("  ") //用来隔开
		.append(context.getResources().getString(R.string.dialog_book_reward_tips6))
		.append(String.valueOf(weekNumber))
		.append(context.getResources().getString(R.string.dialog_book_reward_tips8))
		.append("  ") //用来隔开
		.append(context.getResources().getString(R.string.dialog_book_reward_tips7))
		.append(String.valueOf(mouthNumber))
		.append(context.getResources().getString(R.string.dialog_book_reward_tips8));
		tv.setText(textBuilder);
	}
	
	/**
	 * 对全局的一个string builder的复写
	 * @param labelId string文字的id
	 * @param body 接在标签后面的文字
	 * @param dimenId dimen的资源id,小于等于0的数字为不设置大小
	 */
	final void setLabeledText(TextView tv, int labelId, String body, int labelColorId, int dimenId){
		if(tv != null && body != null && !body.equals("")){
			if(textBuilder == null){
				textBuilder = new StringBuilder();
			}
			
			textBuilder.delete(0, textBuilder.length());
			
			String label = context.getResources().getString(labelId);
			
			textBuilder.append(label)
			.append("  ")
			.append(body);
			
			SpannableString span = new SpannableString(textBuilder.toString());
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(labelColorId)), label.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(dimenId > 0){
				span.setSpan(new RelativeSizeSpan(1.3f), label.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(span);
		}
	}
	
	/**
	 * Each item string is expected to contain a line break; everything from the break to the end
	 * is drawn at 60% size.
	 */
	private void setTextWithSmallSuffix(TextView itemview, String itemText){
		SpannableString span = new SpannableString(itemText);
		int newLinePos = itemText.indexOf("\n");
		span.setSpan(new RelativeSizeSpan(0.6f), newLinePos, itemText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemview.setText(span);
		
	}
	
	/**
	 * Posts the parsed RecInfo as msg.obj with what left at 0; RewardHandler tells it apart from
	 * result codes because obj is non-null. Bad JSON is only logged.
	 */
	private void parseRecInfo(String jsText){
		try {
			RecInfo rec = new RecInfo(new JSONObject(jsText));
			Message msg = new Message();
			msg.obj = rec;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Marks only the given view as selected. A view with an Integer tag (a preset, or the custom
	 * input holding a numeric value) updates the button with that amount. A custom input whose
	 * text is non-empty but has no Integer tag leaves the button unchanged. An empty custom input
	 * passes -1, which puts the button in recharge state.
	 */
	private void selectItem(View selected){
		for(View itemView : rewardViews){
			if(selected == itemView){
				selected.setSelected(true);
				if(selected.getTag() != null && !selected.getTag().equals("")){
					updateSubmitButton(((Integer) selected.getTag()).intValue());
					continue;
				}
				if(((EditText) selected).getText().toString().trim() != null
						&& !((EditText) selected).getText().toString().trim().equals("")){
					continue;
				}
				// 自定义金额为空
				updateSubmitButton(-1);
				continue;
			}
			itemView.setSelected(false);
		}
	}

	/**
	 * A cached bitmap is faded in at once; otherwise the cover view is tagged with the guid and
	 * loaded in the background, and the result arrives in imageLoaded.
	 */
	void loadBookCover(String coverGuid){
		if(coverGuid != null && !coverGuid.equals("")){
			Bitmap bitmap = imageLoader.getCachedBitmap(coverGuid);
			if(bitmap != null){
				AnimationUtil.fadeInImage(bookCover, bitmap);
			}
			else{
				bookCover.setTag(coverGuid);
				imageLoader.loadImage(AppConfig.imageCachePath, coverGuid, this, true);
			}
		}
	}
	
	/**
	 * Reuses the dialog for another book. It clears the custom input and its tag, clicks the first
	 * preset so onClick resets the selection, the button and the keyboard, and then requests the
	 * new book's info.
	 */
	public void updateBook(int id, String bookId, String coverUrl, int pos){
		this.numericBookId = id;
		this.bookId = bookId;
		this.coverUrl = coverUrl;
		customAmountInput.setCursorVisible(false);
		customAmountInput.setText("");
		customAmountInput.setTag("");
		rewardItem1.performClick();
		sendRewardRequest(4644, String.valueOf(id), null);
	}

	@Override
	protected void onInit(Context context) {
		rewardViews = new ArrayList<TextView>();
		imageLoader = new AsyncBitmapLoader();
		imageLoader.setContext(context);
		if(UserInfoManager.getInstance() != null){
			accountManager = UserInfoManager.getInstance();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.toString() != null && StringUtil.isNumeric(String.valueOf(s)) == true){
			customAmountInput.setTag(Integer.valueOf(s.toString()));
			updateSubmitButton(Integer.valueOf(s.toString()));
		}
		else{
			customAmountInput.setTag("");
			if(customAmountInput.getText().toString().trim() != null 
					&& !customAmountInput.getText().toString().trim().equals("")){
				selectItem(customAmountInput);
			}
			else{
				confirmButton.setText(context.getResources().getString(R.string.dialog_book_reward_tips12));
				confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mb_default_btn_no_work_shape));
				confirmButton.setClickable(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void dismiss() {
		// Undoes the listener registration made in show.
		super.dismiss();
		UserInfoManager.getInstance().removeListener(this);
	}
	
	@Override
	public void error(BaseRequest req) {
		handler.sendEmptyMessage(RewardHandler.NET_WORK_ERROR);
	}

	@Override
	public void finish(BaseRequest req) {
		
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement node) {
		// Only text replies are used. The info request is parsed; any other reply must be a
		// number, which becomes the handler's message code, for example "1" leads to a dismiss and
		// the tips10 toast.
		if(node != null && node instanceof TextNode){
			String body = ((TextNode)node).getText();
			if(req.getFunId() == 4644){
				parseRecInfo(body);
			}
			else{
				if(body != null && !body.equals("") && StringUtil.isNumeric(body) == true){
					handler.sendEmptyMessage(Integer.valueOf(body));
				}
			}
		}
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		if(bookCover != null && bitmap != null){
			AnimationUtil.fadeInImage(bookCover, bitmap);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest req) {
		handler.sendEmptyMessage(RewardHandler.NET_WORK_ERROR);
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton){
			if(isShowing()){
				dismiss();
			}
		}
		else{
			// Preset items and the custom input. Choosing the input shows the keyboard and cursor,
			// and the button stays disabled while it is empty; choosing a preset hides them.
			if(v instanceof TextView && rewardViews.contains(v)){
				selectItem(v);
				if(v == customAmountInput){
					if(customAmountInput.getText().toString().trim() != null 
							&& !customAmountInput.getText().toString().trim().equals("")){
						selectItem(v);
					}
					else{
						confirmButton.setText(context.getResources().getString(R.string.dialog_book_reward_tips12));
						confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mb_default_btn_no_work_shape));
						confirmButton.setClickable(false);
					}
					customAmountInput.setCursorVisible(true);
					SystemUtil.showKeyboard(context, v);
				}
				else{
					customAmountInput.setCursorVisible(false);
					SystemUtil.hideKeyboard(context, v);
				}
			}
			else{
				if(v instanceof TextView && v == rechargeLink){
					Intent intent = new Intent(context, RechargeActivity.class);
					context.startActivity(intent);
					
					StatReporter.countEvent("reward_dialog_want_charge_click_count");
					
					if(isShowing()){
						dismiss();
					}
				}
				else{
					if(v == confirmButton){
						// Tag 0 submits unless a submit is already running; tag 1 opens recharge.
						if((Integer) v.getTag() == 0){
							if(submitting == true){
								handler.sendEmptyMessage(RewardHandler.IS_REWARDING);
							}
							else{
								submitting = true;
								submitSelectedAmount();
							}
						}
						else{
							if((Integer) v.getTag() == 1){
								Intent intent = new Intent(context, RechargeActivity.class);
								context.startActivity(intent);
								
								StatReporter.countEvent("account_charge");
								
								if(isShowing()){
									dismiss();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onInfoChange(Object info) {
		handler.sendEmptyMessage(RewardHandler.UPDATE_USER_BALANCE);
	}
	
	
	
	@Override
	public void onToastMSG(int msg) {
		
	}

	@Override
	public void show() {
		// Registers for account changes and requests fresh user info; onInfoChange then posts
		// UPDATE_USER_BALANCE to refresh the balance line.
		super.show();
		UserInfoManager.getInstance().addListener(this);
		UserInfoManager.getInstance().requestUserInfo(false, AccountSettings.getLoginToken(context));
	}
	
	
}
