/*
 * Browses storage one directory at a time, starting at the storage root, and lets the user tick
 * entries either to import as books or to pass to the scan screen. loadPath clears the selection
 * and runs a ScanTask, which writes the listing back into the package-visible fields listView,
 * emptyView, topView, disabledCount, items and the adapter. Entries with file type -1 act as
 * folders and open on click; other entries toggle selection. bindTopView must run before
 * onActivityCreated, because initViews passes topView to the adapter and the click handlers
 * dereference it. The action button's label decides whether it imports or scans.
 */
package jb.activity.mbook.business.bookimport.c;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.StoragePathUtil;
import jb.activity.mbook.business.bookimport.activity.ScanAndResultActivity;
import jb.activity.mbook.business.bookimport.adapter.ScanListAdapter;
import jb.activity.mbook.business.bookimport.until.BookSorter;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class CustomImportFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,ScanListAdapter.SelectionListener {

	ListView listView;
	NotRecordView emptyView;
	// 根路径
	private String rootPath = StoragePathUtil.getStoragePath();
	// 底部路径
	private TextView pathView;
	// 导入按钮
	private Button actionButton;
	// 选择未选择全部
	TopView topView = null;
	private Button backButton;
	/**
	 * Sorted copy of the latest listing, in the same order as the adapter's items, so a selected
	 * position indexes either list.
	 */
	ArrayList<ImportFileInfo> items = null;
	ScanListAdapter adapter = null;
	// 是否正在导入书籍
	private boolean importing = false;
	// 不可选的条目数量
	int disabledCount = 0;
	private Drawable uncheckedIcon = null;
	private Drawable checkedIcon = null;
	
	public CustomImportFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_book_import_custom, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	/**
	 * 扫描文件
	 */
	private void loadPath(String path){
		pathView.setText(path);
		// Selected positions refer to the old listing, so they are dropped before the new scan
		// replaces the items.
		adapter.getSelectedPositions().clear();
		adapter.notifyDataSetChanged();
		// Called after the clear, so the button falls back to the scan label.
		updateImportButton();
		ScanTask task = new ScanTask(this,path);
		task.execute();
	}
	
	/**
	 * 选择全部
	 * @param isSelect
	 */
	private void selectAll( boolean isSelect ){
		if(isSelect){
			ArrayList<ImportFileInfo> currentAdapterItems = adapter.getItems();
			List<Integer> selectItems = adapter.getSelectedPositions();
			for(int index = 0 ; index < currentAdapterItems.size() ; index++){
				if(!currentAdapterItems.get(index).isAlreadyImport()){
					if(!selectItems.contains(index)){
						 selectItems.add(index);
					}
				}
			}
		} else {
			adapter.getSelectedPositions().clear();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 上一级
	 */
	private void navigateTo(String path){
		if(path.equals(rootPath)){
			ToastUtil.showShortToast(getActivity(), R.string.book_import_goback_toast_tips);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadPath(path.substring(0,path.lastIndexOf("/")));
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		// loadPath comes last because it writes to pathView, the adapter and actionButton, so all
		// three must be looked up first.
		View view = getView();
		// 初始化控件
		pathView = (TextView)view.findViewById(R.id.import_tv_show_path);
		backButton = (Button)view.findViewById(R.id.import_btn_go_back);
		listView = (ListView)view.findViewById(R.id.import_lsv_scan_result);
			// 添加适配器---
		adapter = new ScanListAdapter(getActivity());
		adapter.setSelectionListener(this);
		// Receives whatever bindTopView stored; until that has run, all three fields are still
		// null.
		adapter.setTopView(topView, uncheckedIcon, checkedIcon);
		listView.setAdapter(adapter);
		actionButton = (Button)view.findViewById(R.id.import_btn_scan_or_import);
		actionButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(getActivity()));
		emptyView = (NotRecordView)view.findViewById(R.id.import_nrv_no_data);
		
		// 初始化监听
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		
		// 初始化显示
		loadPath(rootPath);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImportFileInfo fileInfo = (ImportFileInfo)((Adapter)parent.getAdapter()).getItem(position);
		// File type -1 marks a folder. Opening one first switches select-all off through its own
		// click handler, so the control is not left checked for the new folder.
		switch(fileInfo.getFileType()){
		case -1:
			if(topView.getSelectAllView().isSelected()){//点击文件夹时，文件夹内的内容即时改变
				topView.getSelectAllView().performClick();
			}
			loadPath(items.get(position).getPath());
			break;
		default:
			adapter.toggleItem(position,view);
			updateImportButton();
			break;
		}
	}
	
	/**
	 * With three selections the label is the import text followed by (3); with none it goes back
	 * to the scan text. onClick later reads this label to choose the action.
	 */
	private void updateImportButton() {
		if(adapter.getSelectedPositions().size()>0){
			actionButton.setText(getResources().getString(R.string.book_import_import_btn_tips)+"("+adapter.getSelectedPositions().size()+")");
		}else{
			actionButton.setText(R.string.book_import_begin_scan);
		}
	}
	
	public ArrayList<ImportFileInfo> filterItems(ArrayList<ImportFileInfo> datas) {
		return BookSorter.getInstance().sort(0, datas);
	}

	@Override
	public void onSelectionChanged() {
		if(adapter.getSelectedPositions().size() == (adapter.getItems().size() - disabledCount)){
			topView.getSelectAllView().setSelected(true);
			topView.getSelectAllIcon().setImageDrawable(checkedIcon);
		}else{
			topView.getSelectAllView().setSelected(false);
			topView.getSelectAllIcon().setImageDrawable(uncheckedIcon);
		}
	}
	
	/**
	 * 绑定顶部全选控件
	 * @param topView
	 * @param uncheckedIcon
	 * @param checkedIcon
	 */
	public void bindTopView(TopView topView,Drawable uncheckedIcon , Drawable checkedIcon) {
		this.topView = topView;
		this.uncheckedIcon = uncheckedIcon;
		this.checkedIcon = checkedIcon;
		// Clicks on the select-all view are routed to onClick here.
		topView.getSelectAllView().setOnClickListener(this);
	}
	
	protected void importSelected() {
		// The flag blocks a second import while one is running; both ways out of this branch reset
		// it.
		if(importing){
			ToastUtil.showShortToast(getActivity(), R.string.book_import_importing_warning_tips);
		} else {
			importing = true;
			// 显示提示窗口
			final ProgressDialog importingDialog = new ProgressDialog(getActivity());
			importingDialog.setMessage(getResources().getString(R.string.book_import_importing_warning_tips));
			importingDialog.setCancelable(false);
			if(!importingDialog.isShowing()){
				importingDialog.show();
			}
			// 导入书籍
			List<Integer> selected = adapter.getSelectedPositions();
			ArrayList<ImportFileInfo> all = adapter.getItems();
			BookRecord book = null;
			ArrayList<BookRecord> books = new ArrayList<BookRecord>();
			// With nothing selected, the dialog is closed and no thread is started.
			if(selected.size() < 1){
				importingDialog.dismiss();
				importing = false;
				return;
			}
			ImportFileInfo pathInfo = null;
			for(int i=0; i<selected.size(); i++) {
				pathInfo = all.get(selected.get(i));
				// Folders are skipped, so the toast counts only file entries.
				if(pathInfo.getFileType()!=-1){
					// 生成书籍对象
					book = BookDao.getInstance().createRecord(pathInfo.getName(), pathInfo.getPath(), pathInfo.getFileType());
					books.add(book);
				}
			}
			// 线程来保存书籍
			SaveBooksThread thread = new SaveBooksThread(this,books);
			thread.start();
			// 告诉用户取得结果
			StringBuilder sb = new StringBuilder();
			sb.append(getResources().getString(R.string.book_import_finish_toast_tips_head));
			sb.append(books.size());
			sb.append(getResources().getString(R.string.book_import_finish_toast_tips_tail));
			ToastUtil.showShortToast(getActivity(), sb.toString());
			importingDialog.dismiss();
			importing = false;
			// 关闭当前页面
			getActivity().finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		// The select-all view flips its own selected state and icon and then applies the new state
		// to the list; performClick calls made elsewhere in this class land here too.
		if(view == topView.getSelectAllView() && topView.getSelectAllView().isSelected()){
			topView.getSelectAllIcon().setImageDrawable(uncheckedIcon);
			topView.getSelectAllView().setSelected(false);
			selectAll(topView.getSelectAllView().isSelected());
		}else if (view == topView.getSelectAllView() && !topView.getSelectAllView().isSelected()){
			topView.getSelectAllIcon().setImageDrawable(checkedIcon);
			topView.getSelectAllView().setSelected(true);
			selectAll(topView.getSelectAllView().isSelected());
		}
		
		switch(view.getId()){
		case R.id.import_btn_go_back:
			// ScanTask hides select-all after an empty listing, so going back brings it back.
			if(topView.getSelectAllView().getVisibility() == View.GONE){
				topView.getSelectAllView().setVisibility(View.VISIBLE);
			}
			// Clears any selection before leaving. When select-all is checked it goes through that
			// control's click so its icon also resets; otherwise it clears directly.
			if(topView.getSelectAllView().isSelected()){
				topView.getSelectAllView().performClick();
			}else{
				selectAll(false);
			}
			actionButton.setText(R.string.book_import_begin_scan);
			// pathView holds the current directory, because loadPath writes each opened path to
			// it.
			String currentPath = pathView.getText().toString().trim();//获取所有列表所在的文本框内的文字
			navigateTo(currentPath);
			break;
		case R.id.import_btn_scan_or_import:
			String buttonContent = actionButton.getText().toString().trim();
			// A label containing the import text triggers an import; otherwise the selected
			// entries are sent to the scan screen.
			if(buttonContent.contains(getString(R.string.book_import_import_btn_tips))){
				importSelected();
			}else{
				//执行扫描
				List<Integer> selected = adapter.getSelectedPositions();
				if(selected.size() < 1){
					ToastUtil.showShortToast(getActivity(), R.string.book_import_scan_emtry_toast);
					return;
				}
				ArrayList<ImportFileInfo> scans = new ArrayList<ImportFileInfo>();
				// Selected positions index items, which has the same order as the adapter's list.
				for(Integer i : selected){
					scans.add(items.get(i));
				}
				Intent intent = new Intent(getActivity(), ScanAndResultActivity.class);
				intent.putExtra("scans", scans);
				startActivity(intent);
			}
			break;
		}
	}
	
}
