/*
 * Builds the splash screen and decides what it shows: a dated channel logo from assets first, else
 * a cached start ad that matches the current time, else the default logos. The outcome is kept in
 * state, which the activity reads through isSkipping, isTagged and isMidPageShown. Start ads
 * arrive through cacheStartInfos, which prefetches their images and saves the list so
 * findStartInfo can parse it when a later view is built. Taps on the enter button or on a linked
 * ad go to the StartPageListener.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.DisplayAd;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ContentListResponse;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;


public class StartPageView extends FrameLayout implements View.OnClickListener
{
	/**
	 * STATE_SKIP means the channel logo is showing, STATE_TAGGED an ad with a link, STATE_FINISHED
	 * an ad without one, and STATE_NONE neither.
	 */
	private static final int STATE_SKIP = 2;
	private static final int STATE_NONE = 3;
	private static final int STATE_TAGGED = 4;
	private static final int STATE_FINISHED = 5;

	private StartPageListener pageListener;
	private int state = STATE_NONE;
	private View startBg = null;
	private ImageView copyrightView = null;
	private ImageView logo3g = null;
	private ImageView logo3gText = null;
	private View goIntoButton = null;
	private LinearLayout bottomLayout = null;
	private ImageView norrobexLogoText = null;
	private ImageView norrobexLogo = null;
	private ImageView startpageWheat = null;
	private ImageView anzhiIcon = null;
	private ImageView splashView = null;
	
	private ImageView loadingView;
	private ImageView welcomeSkin;
	/**
	 * Set by findStartInfo from the saved settings, and passed back to cacheStartInfos when an
	 * ad's image is not yet on disk.
	 */
	private ContentListResponse startInfos;
	
	public StartPageView(Context context, AttributeSet attrs,StartPageListener listener,boolean useGuide)
	{
		super(context, attrs);
		
		inflate(getContext(), R.layout.mb_start, this);
		pageListener = listener;
		
		startBg = findViewById(R.id.start_bg);
		splashView = (ImageView)findViewById(R.id.shoufa);
		loadingView = (ImageView)findViewById(R.id.loading);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomshow);
		copyrightView = (ImageView) findViewById(R.id.copyright);		
		logo3g = (ImageView) findViewById(R.id.logo3g);
		logo3gText = (ImageView) findViewById(R.id.logo3gtext);
		norrobexLogoText = (ImageView) findViewById(R.id.norrobex_logo_text);	
		norrobexLogo = (ImageView) findViewById(R.id.norrobex_logo);
		startpageWheat = (ImageView) findViewById(R.id.startpage_wheat);
		anzhiIcon = (ImageView)findViewById(R.id.anzhi_icon);
		goIntoButton = findViewById(R.id.gointo);
		welcomeSkin = (ImageView)findViewById(R.id.welocme_iv_skin_01);
		
		
		loadAnzhiIcon();
		
		loadStartBackground();
		
		goIntoButton.setOnClickListener(this);

		boolean start = false;
		// The current time as a 14-digit yyyyMMddHHmmss number, so the channel window and the ad
		// lookup compare against it numerically.
		long now = Long.parseLong(SystemUtil.formatCurrentTime("yyyyMMddHHmmss"));
		start = showStartLogo(now);
		if(!start){
			showStartInfo(now);
		}else{
			state = STATE_SKIP;
		}
	}
	
	private boolean showStartLogo(long now) {
		// Returns true only when channel.txt has numeric starttime and endtime values that bracket
		// now, both ends inclusive, and startlogo.png loads from assets.
		boolean start = false;
		String cfg = readAsset("channel.txt");
		String starttime = UrlParams.getString(cfg, "starttime");
		String endtime = UrlParams.getString(cfg, "endtime");
		if( isNumeric(starttime) && isNumeric(endtime)  ){
			Long ltime = Long.parseLong(starttime);
			Long etime = Long.parseLong(endtime);
			if(ltime<=now && etime>=now){
				Bitmap bm = ImageLoader.getInstance().loadAsset("startlogo.png");
				if(bm!=null){
					BitmapDrawable bd = new BitmapDrawable(bm);
					splashView.setBackgroundDrawable(bd);
					start = true;
				}
			}
		}
		return start;
	}
	
	private void showStartInfo(long now) {
		// With no matching ad, or an ad with an empty image URL, the state stays NONE. An ad whose
		// image is on disk hides the default logos and shows the bottom bar, becoming TAGGED with
		// a click target if it has a link and FINISHED if it does not. An ad whose image is not
		// yet cached re-runs cacheStartInfos on the parsed list to fetch it and leaves the state
		// unchanged.
		DisplayAd startInfo = findStartInfo(""+now);
		if(startInfo == null)
		{
			state = STATE_NONE;
		}
		else
		{
			String url = startInfo.getImgSrc();
			if( url == null || url.equals("") )
				return;

			Bitmap bm = ImageLoader.getInstance().loadFromDisk(AppConfig.imageCacheDir, url);
			if( bm != null )
			{
				BitmapDrawable bd = new BitmapDrawable(bm);
				startBg.setBackgroundDrawable(bd);
				
				startBg.setVisibility( View.VISIBLE );
				bottomLayout.setVisibility( View.VISIBLE );
				copyrightView.setVisibility( View.INVISIBLE );
				logo3g.setVisibility(  View.INVISIBLE);
				logo3gText.setVisibility( View.INVISIBLE );
				norrobexLogoText.setVisibility( View.INVISIBLE );
				anzhiIcon.setVisibility(View.INVISIBLE);
				norrobexLogo.setVisibility( View.INVISIBLE );
				startpageWheat.setVisibility(View.INVISIBLE);
				welcomeSkin.setVisibility(View.GONE);
				
				if(startInfo.getUrl() == null || startInfo.getUrl().length()<=0 ){
					goIntoButton.setVisibility( View.GONE );
					state = STATE_FINISHED;
				}else{
					goIntoButton.setVisibility( View.VISIBLE );
					// The link is stored as the background's tag, and onClick reads it back from
					// there.
					startBg.setTag(startInfo.getUrl());
					startBg.setOnClickListener(this);
					state = STATE_TAGGED;
				}
			}
			else{
				cacheStartInfos( startInfos );
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The enter button shows the loading view and moves on. A tap on the background navigates
		// only if the background carries a String tag, which only a linked ad sets.
		if(v == goIntoButton && pageListener != null){
				loadingView.setVisibility( View.VISIBLE );
				pageListener.next();
				StatReporter.countEvent("start_activity_skip");
		}else if(v==startBg){
			Object tag = startBg.getTag();
			if(tag!=null && tag instanceof String){
				String linkUrl = (String)tag;
				loadingView.setVisibility( View.VISIBLE );
				pageListener.goInto(linkUrl);
				StatReporter.countEvent("start_activity_click");
				}
		}
	}
	
	private void loadAnzhiIcon(){
		try {
			// A missing asset is only logged, and the view keeps its layout image.
			InputStream icon = getContext().getAssets().open("anzhi_icon.png");
			Bitmap bm = BitmapFactory.decodeStream(icon);
			icon.close();
			if(bm!=null){
				anzhiIcon.setImageBitmap(bm);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
private void loadStartBackground(){
		
		if(AppConfig.getProductType().equals("sgl"))
		{
			try {
				AssetManager am = getContext().getAssets();
				InputStream is;
				try {
					is = am.open("start_bg.png");
				} catch (IOException e) {
					is = am.open("start_bg.jpg");
				}
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				if(bm!=null){
					startBg.setBackgroundDrawable(new BitmapDrawable(bm));
					norrobexLogo.setVisibility(View.GONE);
					norrobexLogoText.setVisibility(View.GONE);
					startpageWheat.setVisibility(View.GONE);
					logo3g.setVisibility(View.GONE);
					logo3gText.setVisibility(View.GONE);
					copyrightView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public DisplayAd findStartInfo( String now )
	{
		// Returns the first saved ad whose showIfInRange gives a non-null result for the current
		// time. The result is null when nothing is saved, the time does not parse, no ad matches
		// or parsing throws.
		DisplayAd result = null;
		try {
			String cached = LocalSettingStore.getInstance().getString("tart_display_start_infos", "");
			Calendar curTime = SystemUtil.parseDate(now,"yyyyMMddHHmmss");
			
			if(cached != null && cached.length() > 0){
				if( curTime != null){
					startInfos = new ContentListResponse( cached.getBytes() );
					List<DisplayAd> ads = startInfos.getItems();
					for(DisplayAd ad:ads){
						result= ad.showIfInRange(curTime);
						if(result != null)
							break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} 
		return result;
	}
	
	public void cacheStartInfos( ProtocolElement datas )
	{
		// Input that is null or not a ContentListResponse is ignored. For each item with a
		// non-empty image URL, a load into the image cache is started; then the whole response's
		// string form is saved.
		if (datas == null)
			return;
		
		if( !(datas instanceof ContentListResponse))
			return;
		
		// This local shadows the startInfos field, so the field is not updated here.
		ContentListResponse startInfos = (ContentListResponse)datas;
		if(startInfos == null)
			return;

		List<DisplayAd> items = startInfos.getItems();
		
		if( items == null )
			return;
		
		for( int i=0; i<items.size(); i++ )
		{
			String url = items.get(i).getImgSrc();
			
			if( url == null || url.equals("") )
				continue;

			ImageLoader.getInstance().loadImageByUrl( AppConfig.imageCacheDir, url, null );
		}
		LocalSettingStore.getInstance().setDisplayStartInfos(startInfos.toString());
	}
	
		
	public boolean isMidPageShown(){
		String cfg = readAsset("channel.txt");
		String midpage = UrlParams.getString(cfg, "showmid");
		// True only when channel.txt sets showmid to 1 and the channel logo is showing; it depends
		// on state, which the constructor sets.
		return "1".equals(midpage) && (state == STATE_SKIP);
	}
	
	public boolean isSkipping(){
		return state == STATE_SKIP;
	}
	
	public boolean isNumeric(String key){
		if(key==null || key.equals("")) 
			return false;
		// The whole string must be ASCII digits; for example, 0930 passes, while -1 and 9.5 fail.
		boolean res = Pattern.compile("[0-9]*").matcher(key).matches();
		if(res)
			return true;
		return false;
	}
	
	public String readAsset(String fileName){
		// The buffer is sized from available() and filled in a single read, then decoded as UTF-8.
		// An empty or missing asset yields null.
		try {
			AssetManager am = getContext().getAssets();
			InputStream is = am.open(fileName);
			int len = is.available();
			if(len==0){
				is.close();
				return null;
			}
			byte [] data = new byte[len];
			is.read(data);
			is.close();
			return new String(data,"UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isTagged(){
		return state == STATE_TAGGED;
	}
}
