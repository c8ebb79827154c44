/*
 * Shows the user's reading statistics: counts, category percentages, time since the last update
 * and the avatar, with a retry view when the network fails. onCreate sets up the views and sends
 * the request. Request callbacks post runnables to a ReadExperienceHandler: data goes to
 * ReadExperienceDataTask, completion hides loading and errors post NetFailRunnable. startTimer
 * drives a count-up animation by sending messages 0 through 100 to the same handler, which reads
 * readStats and the package-visible view fields. User info changes arrive through the
 * UserInfoManager listener registered in onCreate and removed in onDestroy.
 */
package com.norrobex.readExperience;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.ParsingListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ReadStats;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ByteWriter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.CircularImage;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ReadExperienceActivity extends BaseActivity implements View.OnClickListener,
		InfoListener, ParsingListener, ImageLoader.ImageLoadCallback {
	private TopView topView;
	/**
	 * Package-visible so the runnables and the handler in this package can update these views
	 * directly.
	 */
	LoadingView loadingView;
	TextView winText;
	ScrollView scrollView;
	NetFailShowView netFailView;
	private ReadExperienceActivity self = this;
	TextView readCountText = null;
	private CircularImage headImage;
	TextView readedText;
	TextView reviewText;
	TextView readtimeText;
	TextView readdayText;
	TextView lovetimeText;
	private TextView updateTimeText;
	private RelativeLayout categoryLayout;
	TextView category1Title;
	TextView category1Value;
	TextView category2Title;
	TextView category2Value;
	TextView category3Title;
	TextView category3Value;
	TextView category4Title;
	TextView category4Value;
	TextView category5Title;
	TextView category5Value;
	LinearLayout categoryRow1;
	LinearLayout categoryRow2;
	LinearLayout categoryRow3;
	LinearLayout categoryRow4;
	LinearLayout categoryRow5;
	LinearLayout cubicLineViewLy;
	
	/**
	 * Null until set; while it is null, startTimer does nothing and NetFailRunnable may show the
	 * failure view.
	 */
	ReadStats readStats;
	private UserInfo userInfo;

	private final String statKey1 = "c1";
	private final String statKey2 = "c2";
	private final String statKey3 = "c3";
	private final String statKey4 = "c4";
	private final String statKey5 = "c5";
	
	/**
	 * Given in dp and converted to pixels in place by initViews, so initViews must run only once;
	 * barScale turns a category value into extra pixels added to this size.
	 */
	int minBarSize = 70;	// dp
	float barScale = 0.7f;
	ImageLoader imageLoader = ImageLoader.getInstance();

	private boolean isNumeric(String str) {
		// Empty input is rejected here, but a string of only spaces passes, because it trims to
		// empty and the pattern allows zero digits.
		if (null == str || str.equals("")) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str.trim()).matches();
	}

	/**
	 * 传入格式为yyyyMMddHHmmss的时间，显示距今的时间间隔
	 * 
	 * @param timeString
	 */
	final void showCountdown(String timeString) {
		try {
			if (timeString != null && !timeString.equals("")
					&& isNumeric(timeString)) {
				
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// Formatting the current time and parsing it back with the same pattern cuts it to
				// whole seconds and reads both times in the same time zone.
				String nowTime = SystemUtil.formatCurrentTime("yyyyMMddHHmmss");

				Date startTime1 = formater.parse(timeString);
				Date nowTime1 = formater.parse(nowTime);
				
				// A time equal to or later than now takes the else branch and shows the fixed
				// message.
				if (startTime1.before(nowTime1)) {
					// 更新时间转成毫秒与当前的毫秒相减，算出时间间隔的毫秒数
					long startMilliseconds = startTime1.getTime();
					long endMilliseconds = nowTime1.getTime();
					long deltaTime = endMilliseconds - startMilliseconds;

					// 将毫秒数转成天数，小时和分
					int days = (int) (deltaTime / (1000 * 60 * 60 * 24));
					// Example: 93,900,000 ms gives days 1, hours 26 - 24 = 2, minutes 1565 - 1440
					// - 120 = 5.
					int hours = (int) (deltaTime / (1000 * 60 * 60) - days * 24);
					int minutes = (int) (deltaTime / (1000 * 60) - days * 24
							* 60 - hours * 60);

					// Zero parts are left out, so an interval under a minute leaves only the
					// surrounding strings.
					String timeElement = "";
					timeElement = days > 0 ? (timeElement + days
							+ getString(R.string.readexperienceactivity_2))
							: timeElement;
					timeElement = hours > 0 ? (timeElement + hours
							+ getString(R.string.readexperienceactivity_3))
							: timeElement;
					timeElement = minutes > 0 ? (timeElement + minutes
							+ getString(R.string.readexperienceactivity_4))
							: timeElement;
					String timeDesc = (getString(R.string.readexperienceactivity_1))
							+ timeElement +

					getString(R.string.readexperienceactivity_5);

					updateTimeText.setText(timeDesc);
					updateTimeText.setVisibility(View.VISIBLE);
				} else {
					updateTimeText.setText(R.string.readexperienceactivity_6);
					updateTimeText.setVisibility(View.VISIBLE);
				}
			} else {
				// Missing or non-numeric input hides the line.
				updateTimeText.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			// A parse failure is only logged and leaves the text view unchanged.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.loading);
		winText = (TextView) findViewById(R.id.win);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		netFailView = (NetFailShowView) findViewById(R.id.netFailView);

		readCountText = (TextView) findViewById(R.id.read_experience_read_count);
		headImage = (CircularImage) findViewById(R.id.head_img);
		readedText = (TextView) findViewById(R.id.readed);
		reviewText = (TextView) findViewById(R.id.review);
		readtimeText = (TextView) findViewById(R.id.readtime);
		readdayText = (TextView) findViewById(R.id.readday);

		categoryLayout = (RelativeLayout) findViewById(R.id.category);
		category1Title = (TextView) categoryLayout
				.findViewById(R.id.category1_title);
		category1Value = (TextView) categoryLayout
				.findViewById(R.id.category1_value);

		category2Title = (TextView) categoryLayout
				.findViewById(R.id.category2_title);
		category2Value = (TextView) categoryLayout
				.findViewById(R.id.category2_value);

		category3Title = (TextView) categoryLayout
				.findViewById(R.id.category3_title);
		category3Value = (TextView) categoryLayout
				.findViewById(R.id.category3_value);

		category4Title = (TextView) categoryLayout
				.findViewById(R.id.category4_title);
		category4Value = (TextView) categoryLayout
				.findViewById(R.id.category4_value);

		category5Title = (TextView) categoryLayout
				.findViewById(R.id.category5_title);
		category5Value = (TextView) categoryLayout
				.findViewById(R.id.category5_value);

		minBarSize = ScreenUtil.dipToPx(this, minBarSize);
		// Each bar row is the parent of its title view and is cast to LinearLayout.
		categoryRow1 = (LinearLayout) category1Title.getParent();
		netFailView.setOnClickListener(this);
		// Rows start invisible; the handler's reset step sizes them and fades them in.
		categoryRow1.setVisibility(View.INVISIBLE);
		categoryRow2 = (LinearLayout) category2Title.getParent();
		categoryRow2.setVisibility(View.INVISIBLE);
		categoryRow3 = (LinearLayout) category3Title.getParent();
		categoryRow3.setVisibility(View.INVISIBLE);
		categoryRow4 = (LinearLayout) category4Title.getParent();
		categoryRow4.setVisibility(View.INVISIBLE);
		categoryRow5 = (LinearLayout) category5Title.getParent();
		categoryRow5.setVisibility(View.INVISIBLE);
		lovetimeText = (TextView) findViewById(R.id.lovetime);
		updateTimeText = (TextView) findViewById(R.id.updatatime);
		updateTimeText.setOnClickListener(this);

		cubicLineViewLy = (LinearLayout) findViewById(R.id.cubicLineView_ly);

		// Default avatar until loadHeadImage provides one.
		headImage.setBackgroundResource(R.drawable.mb_head_default);
		ImageView read_experience_img = (ImageView) findViewById(R.id.read_experience_img);
		// gradient background
		int[] colors = new int[2];
		// This gradient is replaced when onCreate calls applySkinChanged after initViews.
		colors[0] = 0xff099cf0;
		colors[1] = 0xff00a6ca;
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TR_BL;
		GradientDrawable gradientDrawable = new GradientDrawable(orientation,
				colors);
		read_experience_img.setBackgroundDrawable(gradientDrawable);
	}

	ProgressTask progressTask;
	Timer timer;

	/**
	 * Cancels any earlier timer so only one count-up runs; the task fires at once and then every
	 * 10 ms, so its 101 messages take about one second.
	 */
	final void startTimer() {
		if (readStats != null) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			progressTask = new ProgressTask();
			timer.schedule(progressTask, 0, 10);
		}
	}

	/**
	 * Runs on the Timer thread and sends its counter to the handler, 0 through 100, cancelling
	 * itself after sending 100; the handler sees a reset, 99 steps, then the final values.
	 */
	class ProgressTask extends TimerTask {
		public int count;

		public ProgressTask() {
			count = 0;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = count;
			handler.sendMessage(msg);
			if (count == 100) {
				this.cancel();
			}
			count++;
		}
	}

	/**
	 * Built during field initialization, so it uses the looper of the thread constructing the
	 * activity.
	 */
	private Handler handler = new ReadExperienceHandler(this);

	private void requestData() {
		netFailView.setVisibility(View.GONE);
		// Stops an animation still in progress before fetching again.
		if (progressTask != null) {
			progressTask.cancel();
		}
		 
		// Function id 4557 matches getFunid; responses are also cached to a file, which
		// need2Parser compares with new bytes.
		BaseRequest req = new BaseRequest(4557); 
		req.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		req.setWeakListener(this);
		req.setCacheToFile(true);
		req.execute();
	}

	@Override
	public void handleData(BaseRequest req,boolean isFromCache, ProtocolElement element) {
		// The element is handed to ReadExperienceDataTask and run on the handler's thread instead
		// of inside this callback.
		handler.post(new ReadExperienceDataTask(this,element,req));
	}

	/**
	 * Uses a cached bitmap directly; otherwise shows the default avatar and loads from the URL,
	 * and imageLoaded fades the result in.
	 */
	final void loadHeadImage() {
		if (userInfo != null && userInfo.getImgSrc() != null
				&& !userInfo.getImgSrc().equals("")) {
			String srcPath = userInfo.getImgSrc();

			Bitmap bitmap = imageLoader.getCachedBitmap(srcPath);

			if (bitmap != null) {
				headImage.setImageBitmap(bitmap);
			} else {
				headImage.setBackgroundResource(R.drawable.mb_head_default);
				imageLoader.loadImageByUrl(AppConfig.HEAD_IMAGE_CACHE, srcPath, this);
			}
		} else {
			headImage.setBackgroundResource(R.drawable.mb_head_default);
		}
	}
 

	/**
	 * True only when external storage is mounted, the directory and cached file exist, data is
	 * non-empty and the file bytes equal data byte for byte; an I/O exception yields false.
	 */
	protected boolean isCacheMatch(String parentPath, String urlMd5, byte[] data) {
		boolean isMatch = false;
		try {
			String sataus = Environment.getExternalStorageState();
			if (sataus.equals(Environment.MEDIA_MOUNTED)) {
				File file1 = new File(parentPath);
				File file2 = new File(parentPath + urlMd5);
				if (file1.exists() && file2.exists()
						&& data != null
						&& data.length != 0) {

					byte[] b1;
					{
						// Reads the file one byte at a time into a ByteWriter.
						FileInputStream fis = new FileInputStream(file2);
						DataInputStream in = new DataInputStream(fis);
						ByteWriter bs = new ByteWriter();
						int b = -1;
						while ((b = in.read()) != -1) {
							bs.writeByte(b);
						}

						b1 = bs.toByteArray();

						bs.close();
						in.close();
					}

					byte[] b2;
					{
						// Copies data through the same kind of stream so both arrays are built the
						// same way before comparing.
						DataInputStream in = new DataInputStream(
								new ByteArrayInputStream(data));
						ByteWriter bs = new ByteWriter();
						int b = -1;
						while ((b = in.read()) != -1) {
							bs.writeByte(b);
						}

						b2 = bs.toByteArray();

						bs.close();
						in.close();
					}

					if (b1 != null && b2 != null) {
						if (Arrays.equals(b1, b2)) {
							isMatch = true;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isMatch;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public boolean need2Parser(String parentPath, String urlMd5, byte[] data) {
		// Returning false skips parsing when the new response matches the cached file exactly.
		return !isCacheMatch(parentPath, urlMd5, data);
	}

	@Override
	public void onToastMSG(int t) {
	}

	@Override
	public int getFunid() {
		// Same function id as the request built in requestData.
		return 4557;
	}

	@Override
	public void onInfoChange(Object data) {
		userInfo = (UserInfo) data;
		// runOnUiThread runs RefreshReadExperienceTask at once if already on the UI thread,
		// otherwise posts it there.
		runOnUiThread(new RefreshReadExperienceTask(this));
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// NetFailRunnable runs on the handler's thread and leaves the content visible if stats
		// already exist.
		handler.post(new NetFailRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_read_experience_layout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(self, topView);
		topView.setBackTitleRes(R.string.read_experience_title);
		topView.setActivity(self);
		initViews();
		restartIfLocaleChanged();
		
		// Runs after initViews, so the skin background replaces the gradient set there.
		applySkinChanged();
		requestData();
		// Paired with removeListener in onDestroy.
		UserInfoManager.getInstance().addListener(this);
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
		findViewById(R.id.read_experience_img).setBackgroundDrawable(SkinResources.getReadExperienceBgDrawable(self));
	}	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.netFailView:
			// Shows loading again before retrying; requestData hides the failure view.
			loadingView.setVisibility(View.VISIBLE);
			requestData();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so the manager stops calling this activity, then stops the task and
		// timer so no more ticks are sent.
		UserInfoManager.getInstance().removeListener(this);
		super.onDestroy();
		if (progressTask != null) {
			progressTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void finish(BaseRequest req) {
		// Hides loading on the handler's thread once the request completes.
		handler.post(new HideReadExperienceLoadingTask(this));
	}

	@Override
	public void error(BaseRequest req) {
		// Request errors take the same path as a missing connection.
		notNetConnection(req);
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String srcPath) {
		if (headImage != null)
		AnimationUtil.fadeInImage(headImage, bitmap);
	}
	
}
