/*
 * Runs the skin picker: a grid with a built-in default skin as its header, and rows for
 * downloadable skins fetched by a network request. Tapping a row creates a SkinInstallTask, whose
 * SkinInstallCallback calls are mostly posted to the UI thread as small task objects. A finished
 * download is applied by saving its id, type and name, broadcasting the change and deleting other
 * skin packages.
 */
package jb.activity.mbook.business.setting.skin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.TopView;

import java.io.File;
import java.util.ArrayList;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.helper.ActivityHelper;
import com.norrobex.util.FileUtil;
import jb.activity.mbook.widget.supergridview.HeaderFooterGridView;

public class SkinSettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DataListener, SkinInstallTask.SkinInstallCallback{
	
	SkinSettingActivity activity = this;
	private TopView topView;
	private String skinDirectory;	
    SkinListAdapter skinAdapter;
    ArrayList<SkinInfo> skins;
	private HeaderFooterGridView gridView;
	private View defaultSkinView;
	private BaseRequest skinRequest = null;

	/**
	 * Builds the header item from the same layout as the grid rows, hides its download icon, and
	 * handles its taps through SkinItemClickListener with the given id.
	 */
	private View createSkinItemView(int id, Drawable logo, String name){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.item_vpi_skin, gridView,false);
		ImageView logoView = (ImageView)view.findViewById(R.id.ivs_iv_logo);
		logoView.setImageDrawable(logo);
		TextView nameView = (TextView)view.findViewById(R.id.ivs_tv_name);
		nameView.setText(name);
		ImageView markView = (ImageView)view.findViewById(R.id.ivs_iv_download);
		markView.setVisibility(View.GONE);
		view.setOnClickListener(new SkinItemClickListener(this, id));
		return view;
	}
	
	/**
	 * getChildAt counts only children currently laid out, so the argument indexes views on screen,
	 * not adapter positions; an absent or untagged view gives null.
	 */
	SkinListAdapter.SkinViewHolder getViewHolder(int position){
		View item = gridView.getChildAt(position);
		if (item != null) {
			if (item.getTag() != null) {
				return (SkinListAdapter.SkinViewHolder) item.getTag();
			}
		}
		return null;
	}
	
	/**
	 * Type, file name and id are saved in that order; the broadcast, cleanup and stat count follow
	 * only when saveSkinId returns true.
	 */
	void applySkin(int id, int type, String fileName){
		AccountSettings.saveSkinType(activity,type);
        AccountSettings.saveSkinFileName(activity,fileName);
        if(AccountSettings.saveSkinId(activity,id)){        		
		//通知界面更改皮肤
		sendLocalBroadcast("jb.activity.mbook.action.SKIN_CHANGTO_NEW");
                //删除旧皮肤包
                File f_parent = new File(getFilesDir().getPath() + "/Skin/");
                if(f_parent.exists()){
                        // Every entry in the internal Skin folder except id.txt and the one named
                        // fileName is deleted; onFinish passes the name with .zip removed.
                        for(File child : f_parent.listFiles()){
                                if(!child.getName().equals("id.txt")
                                                && !child.getName().equals(fileName))
                                        FileUtil.delete(child);
                        }
                }
        	StatReporter.countEvent("skinsettingactivity_skin_1");
        }
	}
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),SkinResources.getSearchIconDrawable(activity));
		refreshCurrentMark();
		if (skinAdapter != null) {
			skinAdapter.notifyDataSetChanged();
		}
	}
	
	protected void refreshCurrentMark(){
		// The header mark is shown only for type 0 with id 0; the other two branches both hide it.
		if(NorroBexApplication.getSkinType() == 0 && NorroBexApplication.getSkinID() == 0){
			if (defaultSkinView != null) {
				defaultSkinView.findViewById(R.id.ivs_iv_currect).setVisibility(View.VISIBLE);
			}
		}else if(NorroBexApplication.getSkinType() == 0 && NorroBexApplication.getSkinID() == 1){
			if (defaultSkinView != null) {
				defaultSkinView.findViewById(R.id.ivs_iv_currect).setVisibility(View.GONE);
			}
		}else{
			if (defaultSkinView != null) {
				defaultSkinView.findViewById(R.id.ivs_iv_currect).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Called once a skin list has been parsed: the header's mark is brought in line with the
	 * applied skin.
	 */
	void onSkinListLoaded(){
		refreshCurrentMark();
	}
	
	private void requestSkinList(){
		// The request is built on the first call only and reused later, with JSON parsing and file
		// caching set once.
		if(skinRequest == null){
			skinRequest = new BaseRequest(4621);
			skinRequest.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			skinRequest.setCacheToFile(true);
			skinRequest.setWeakListener(this);
		}
		skinRequest.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skinsetting);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.setting_skin);
		topView.setActivity(activity);
        topView.setRightVisibility(View.GONE);
        
        skinDirectory = getBaseContext().getFilesDir().getPath() + "/Skin/";
        File downloadDir = new File(AppConfig.SKIN_PATH);
        if (!downloadDir.exists()) {
        	downloadDir.mkdirs();
        }
        File skinDir = new File(skinDirectory);
        if (!skinDir.exists()) {
        	skinDir.mkdirs();
        }
        
        // Called before gridView, the adapter and the header exist; applySkinChanged and
        // refreshCurrentMark null-check them.
        applySkinChanged();
        
        gridView = (HeaderFooterGridView)findViewById(R.id.setting_gv_skins);
        
        skins = new ArrayList<SkinInfo>();
        requestSkinList();
        // The adapter keeps this list object, not a copy, so entries added to skins show after
        // notifyDataSetChanged.
        skinAdapter = new SkinListAdapter(activity, skins);
        gridView.setAdapter(skinAdapter);
        gridView.setOnItemClickListener(this);
        
		defaultSkinView = createSkinItemView(0,
				getResources().getDrawable(R.drawable.ic_skin_02),
				getString(R.string.skin_type_01));
		gridView.addHeaderView(defaultSkinView);	
		// Run again now that defaultSkinView exists, since the earlier call through
		// applySkinChanged found it null.
		refreshCurrentMark();
		StatReporter.countEvent("skin_into_skinsettingactivity");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = (Adapter) parent.getAdapter();
		// Grid positions count header views first, so their count is subtracted: with one header,
		// the first skin row is position 1 and index 0.
		Object item = adapter.getItem(position - gridView.getHeaderViewCount());
		if (item != null && item instanceof SkinInfo) {
			final SkinInstallTask skinInstallTask = new SkinInstallTask(
					activity, (SkinInfo) item, position, skinDirectory,activity);
			// With true, the call either cancels an existing task for this zip or starts the first
			// attempt, never both.
			skinInstallTask.retryDownload(true);
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null) {
					SkinListAdapter.SkinViewHolder svh = (SkinListAdapter.SkinViewHolder)tag;
					if(svh != null){
			        	SkinInfo si = svh.getSkin();
			        	// The overlay is shown only if the tapped view is still bound to this
			        	// skin, compared by md5.
			        	if(si.equals(item))svh.setProgressVisible(View.VISIBLE);
					}
				}
			}
		}
	}

	
	@Override
	public void onProgress(SkinInfo si, int position, int progress) {
		runOnUiThread(new SkinProgressTask(this, position, si,
				progress));
	}

	
	public void onStart(SkinInfo si, int position) {
	}
	
	@Override
	public void onPause(SkinInfo si, int position) {
		runOnUiThread(new SkinFinishedTask(this, position, si));
	}
	
	@Override
	public void onFinish(SkinInfo si, int position) {
		// The progress is hidden on the UI thread while the skin is applied on the calling thread.
		// Every ".zip" is removed from the name, so ocean.zip becomes ocean, the entry that
		// applySkin's cleanup keeps.
		runOnUiThread(new HideSkinProgressTask(this, position, si));
		String tmpName = si.getFileName();
		tmpName = tmpName.replace(".zip", "");
		applySkin(si.getId(), 1, tmpName);
	}
	
	@Override
	public void onFail(SkinInfo si, int position) {
		runOnUiThread(new SkinFailedTask(this, position, si));
	}

	
	@Override
	public void onMassage(SkinInfo si, int position, int resId) {
	}

	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest baseRequest, ProtocolElement protocolObj) {
		runOnUiThread(new SkinListParseTask(this, protocolObj));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		runOnUiThread(new NoNetTask(this));
	}

	@Override
	public void runSkinTask(SkinDownloadTask.DownloadCallback task, String url, SkinInfo si) {
		runOnUiThread(new SkinDownloadStarter(this, url, task, si));
	}

}
