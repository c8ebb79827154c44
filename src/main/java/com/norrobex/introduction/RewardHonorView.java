/*
 * Shows a reward ranking: a highlighted reward count line, a want-reward view and a list of reward
 * entries. It starts with one placeholder entry and a timer that posts message 0 to a main-looper
 * handler every 3 seconds. requestRewardList fetches JSON, and handleData passes text that is not
 * empty to HonorLoadThread on that handler. RewardListData parses the JSON into entries,
 * RewardListAdapter binds each entry's masked name, highlighted amount and time tip, and
 * stopTimers ends the repeating posts.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.JsonHelper;

import jb.activity.mbook.widget.adapter.BaseListAdapter;
import jb.activity.mbook.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 打赏达人榜组件
 * 
 * 
 */
public class RewardHonorView extends FrameLayout implements DataListener {
	// 包含已打赏人数的组件
	private TextView rewardCountView;
	// 我要打赏按钮
	private View wantRewardView;
	// 列表组件
	ListView rewardList;
	// 数据源
	private List<RewardEntry> rewardItems = new ArrayList<RewardEntry>();
	// 打赏金额后缀(字符串资源)
	private String guliText = "";
	// 打赏金额前缀
	private String rewardText;
	// 已打赏次数前缀
	private String rewardedCountText;
	// 我要打赏
	private String wantRewardText;
	// 次
	private String onceText;
	// 适配器
	RewardListAdapter adapter;
	// 记录打赏次数
	int rewardTotal;
	// 强调部分的高亮属性
	private ForegroundColorSpan highlightSpan = null;
	// 滚动计时器
	private Timer timer = new Timer();

	// 滚动刷新timer任务
	private RefreshTask refreshTask = new RefreshTask();

	// 滚动handler
	private Handler handler = new AutoScrollHandler(this, Looper.getMainLooper());

	public RewardHonorView(Context context) {
		super(context);
		initViews();
	}

	public RewardHonorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Order matters: the span and strings must exist before updateRewardCount(0) builds the count
	 * text, and the placeholder entry must be in rewardItems before the adapter is given that
	 * list.
	 */
	protected void initViews() {
		// 初始化组件
		inflate(getContext(), R.layout.mb_book_introdution_reward_honor_layout, this);
		highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color._FFFC775D));
		// 初始化字符串资源
		rewardedCountText = getResources().getString(R.string.introduction_rewarded_count);
		wantRewardText = getResources().getString(R.string.introduction_i_want_reward);
		onceText = getResources().getString(R.string.once);
		rewardText = getResources().getString(R.string.reward);
		guliText = getResources().getString(R.string.guli);
		// 初始化已打赏人数组件
		rewardCountView = (TextView) findViewById(R.id.reward_count);
		// 我要打赏组件
		wantRewardView = findViewById(R.id.want_reward);
		updateRewardCount(0);
		// 空数据占位符
		rewardItems.add(new RewardEntry("", getResources().getString(R.string.introduction_nobady_rewarded_tip), 0,
				""));
		rewardList = (ListView) findViewById(R.id.reward_list);
		// 插入分割线
		rewardList.setDivider(getResources().getDrawable(R.drawable.mb_book_introduction_want_reward_divider));
		// setDivider takes the drawable's own height, so the 1px height is set after it
		rewardList.setDividerHeight(1);
		// The placeholder has an empty id and money 0, so it shows the tip text as its name and an
		// empty amount.
		adapter = new RewardListAdapter(getContext(), rewardList, rewardItems,
				R.layout.mb_book_introdution_reward_honor_listitem);
		rewardList.setAdapter(adapter);
		rewardList.setOnTouchListener(new TouchBlockListener(RewardHonorView.this));
		// Starts at once and repeats every 3000 ms on the timer's own thread; RefreshTask only
		// sends a message, leaving view work to the main-looper handler.
		timer.schedule(refreshTask, 0, 3000);
	}

	/** 拉取打赏数据 */
	public void requestRewardList(int bookId) {
		// Request 4643 is sent for the given book with JSON parsing, and its result comes back to
		// handleData with this view as listener.
		BaseRequest request = new BaseRequest(4643);
		request.setWeakListener(this);
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.putIntParam("bookid", bookId);
		request.execute();
	}

	/**
	 * A cancelled Timer cannot schedule again, so this view has no repeating refresh after this
	 * call.
	 */
	protected void stopTimers() {
		timer.cancel();
		refreshTask.cancel();
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement result) {
		// Null or empty text is dropped; otherwise the text is handled on the main thread through
		// handler.
		TextNode data = (TextNode) result;
		if (data == null || data.getText() == null || data.getText().equals("")) {
			return;
		}
		handler.post(new HonorLoadThread(RewardHonorView.this, data));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
	}

	// 列表数据实体类
	class RewardEntry {
		private String ggId = "";
		private String userName = "";
		private int giveMoney = 0;
		private String timeTip = "";
		// 金额高亮处理
		private SpannableString spannedMoney = null;
		// 用户名处理
		private String maskedName = "";

		/**
		 * Used by RewardListData, which fills the fields directly from JSON.
		 */
		public RewardEntry() {

		}

		public RewardEntry(String ggId, String userName, int giveMoney, String timeTip) {
			super();
			this.ggId = ggId;
			this.userName = userName;
			this.giveMoney = giveMoney;
			this.timeTip = timeTip;
		}

		/**
		 * Builds prefix + amount + suffix and highlights just the amount: with a 2-char prefix,
		 * amount 100 and a 2-char suffix, the text has 7 chars and the span covers 2 to 5. Amounts
		 * of 0 or less give null.
		 */
		private SpannableString buildSpannedMoney() {
			if (giveMoney <= 0) {
				return null;
			}
			String money = rewardText + giveMoney + guliText;
			spannedMoney = new SpannableString(money);
			spannedMoney.setSpan(highlightSpan, rewardText.length(), money.length() - guliText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannedMoney;
		}

		/**
		 * Matches on the trimmed current user id; a blank nickname falls back to userName.
		 */
		public String getDisplayName() {
			// 当前用户自己的记录显示配置中的昵称
			if (AppConfig.getUserId() != null && AppConfig.getUserId().trim().equals(this.ggId)
					&& AppConfig.nickname != null && !AppConfig.nickname.trim().equals("")) {
				return AppConfig.nickname.trim();
			}
			return userName;
		}

		/**
		 * Hides the middle of the id inside the name, keeping 4 leading and 3 trailing characters:
		 * id 123456789012 in name user123456789012 gives user1234**012. The result is cached in
		 * maskedName and returned on later calls; ids of 8 or fewer characters, or names not
		 * containing the id, are returned unchanged.
		 */
		public String getMaskedName() {
			String name = getDisplayName();
			// 用户id需为8以上的大于8位的长度 才需要掩盖处理
			if (name.contains(ggId) && ggId.length() > 8) {
				if (maskedName != null && !maskedName.equals("")) {
					return maskedName;
				}
				String idMask = ggId.substring(4, ggId.length() - 3);
				maskedName = name.replace(idMask, "**");
				return maskedName;
			}
			return name;
		}

		public String getTimeTip() {
			return timeTip;
		}
	};

	class RewardListAdapter extends BaseListAdapter<RewardEntry> {

		public RewardListAdapter(Context context, ListView listView, List<RewardEntry> datas, int itemViewRes) {
			super(context, listView, datas, itemViewRes);
		}

		/**
		 * Called for each row; a null amount span becomes an empty string, so a recycled row does
		 * not keep the amount it showed before.
		 */
		@Override
		public void convert(ViewHolder holder, RewardEntry item) {
			// 用户名
			holder.setText(R.id.t1, item.getMaskedName());
			// 金额
			View v = holder.findView(R.id.t2);
			TextView tv = (TextView) v;
			CharSequence text = item.buildSpannedMoney();
			if (text == null) {
				text = "";
			}
			tv.setText(text);
			// 时间标注
			holder.setText(R.id.t3, item.getTimeTip());
		}

	}

	/**
	 * Parses the reward JSON: rewardcount gives the total, and the entries of top, then last, are
	 * appended in that order. A missing top or last array makes getJSONArray throw JSONException.
	 */
	class RewardListData {
		private List<RewardEntry> items = new ArrayList<RewardEntry>();
		// 打赏总次数
		int rewardCount;

		RewardListData(String json) throws JSONException {
			JSONObject data = null;
			data = new JSONObject(json);
			if (data != null) {
				rewardCount = JsonHelper.optInt("rewardcount", data);
				JSONArray topArray = data.getJSONArray("top");
				JSONArray lastArray = data.getJSONArray("last");
				parseItems(topArray);
				parseItems(lastArray);
			}
		}

		final List<RewardEntry> getItems() {
			return items;
		}

		private void parseItems(JSONArray array) throws JSONException {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject entryData = array.getJSONObject(i);
				if (entryData != null) {
					RewardEntry entry = new RewardEntry();
					entry.ggId = JsonHelper.optString("ggid", entryData);
					entry.userName = JsonHelper.optString("username", entryData);
					entry.giveMoney = JsonHelper.optInt("givemoney", entryData);
					entry.timeTip = JsonHelper.optString("timetip", entryData);
					items.add(entry);
				}
			}
		}
	}

	/**
	 * Builds prefix + count + suffix and highlights only the count, e.g. prefix length 3 and count
	 * 12 highlight characters 3 to 5.
	 */
	public void updateRewardCount(int rewardUsers) {
		String countText = rewardedCountText + rewardUsers + onceText;
		SpannableString spanned = new SpannableString(countText);
		spanned.setSpan(highlightSpan, rewardedCountText.length(), countText.length() - onceText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rewardCountView.setText(spanned);
	}

	public View getWantRewardView() {
		return wantRewardView;
	}

	/**
	 * Runs on the timer thread and only posts message 0; the handler does the work on the main
	 * thread.
	 */
	private class RefreshTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
}
