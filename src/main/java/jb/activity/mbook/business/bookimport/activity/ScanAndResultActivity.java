/*
 * Lists candidate books for import and adds the chosen ones to the shelf. initViews either starts
 * a disk scan with FileScanTask or, when the intent carries a "scans" list, loads that list with
 * ScanResultLoadTask; both tasks write into this activity's package-private fields, fill the
 * adapter and clear isScanning when done. The adapter's selected positions drive the import button
 * label, the select-all control and importSelected, which turns the chosen rows into BookRecords,
 * saves them on a SaveBooksThread and closes the screen. Select-all and import act only once
 * isScanning is false.
 */
package jb.activity.mbook.business.bookimport.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.adapter.ScanResultAdapter;
import jb.activity.mbook.business.bookimport.scan.DepthLimitedBookScanner;
import jb.activity.mbook.business.bookimport.scan.RecursiveBookScanner;
import jb.activity.mbook.business.bookimport.scan2.ScanDialog;
import jb.activity.mbook.business.bookimport.until.BookSorter;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 扫描结果列表界面
 */
public class ScanAndResultActivity extends BaseActivity implements
		View.OnClickListener {

	/******* Views *******/
	TopView topView;
	/** 扫描结果视图 */
	LinearLayout resultLayout = null;
	/** 空视图 */
	NotRecordView emptyView = null;
	/** 扫描结果列表 */
	private ListView resultList = null;
	/** 导入按钮 */
	private Button importButton = null;
	/** 扫描对话框 */
	ScanDialog loadingDialog;

	/*******变量*******/

	/** 文件扩展名 */
	private ArrayList<String> extensions = null;
	/** 最小文件 */
	private long minFileSize = 0;
	/** 所有文件排序方式 */
	private int orderType = 0;
	/** 已导入文件个数 */
	int hiddenCount = 0;
	/** 扫描结果适配器 */
	ScanResultAdapter resultAdapter = null;
	/** 扫描任务 */
	DepthLimitedBookScanner scanTask = null;
	/** 加载扫描结果任务 */
	private RecursiveBookScanner loadTask = null;
	
	/** 扫描结果 */
	private ArrayList<ImportFileInfo> scanResults = null;
	
	/** 界面是否可见 */
	boolean isVisible;
	/** 是否正在扫描 */
	boolean isScanning;
	/** 是否正在导入 */
	private boolean isImporting;

	/**
	 * Select-all icons loaded by applySkinChanged; SelectAllListener and onClick swap between
	 * them.
	 */
	Drawable normalIcon = null;
	Drawable selectedIcon = null;

	private Drawable buttonBackground;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		topView = (TopView) findViewById(R.id.topview);
		topView.setBackTitleRes(R.string.book_import_title_tips_1);
		ActivityHelper.initTopView(ScanAndResultActivity.this, topView);
		// 全选
		topView.getSelectAllIcon().setBackgroundDrawable(normalIcon);
		topView.getSelectAllView().setOnClickListener(this);
		topView.setSearchVisibility(View.GONE);
		topView.setSelectionVisibility(View.GONE);
		topView.setActivity(this);

		resultLayout = (LinearLayout) findViewById(R.id.import_llyt_have_data);// 扫描结果显示视图
		emptyView = (NotRecordView) findViewById(R.id.import_nrv_no_data);// 空视图

		// 扫描列表项
		resultList = (ListView) findViewById(R.id.import_lsv_scan_result);
		resultAdapter = new ScanResultAdapter(this);
		resultAdapter.setSelectionListener(new SelectAllListener(this));
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		// 导入列表项
		importButton = (Button) findViewById(R.id.import_btn_import_into_bs);
		importButton.setVisibility(View.VISIBLE);
		importButton.setOnClickListener(this);

		// With no "scans" extra the disk is scanned; otherwise the passed list is loaded instead.
		scanResults = (ArrayList<ImportFileInfo>) getIntent().getSerializableExtra("scans");
		if (scanResults == null) {
			startScan();
		} else {
			startLoading(scanResults);
		}
	}
	
	/*******方法******/

	private void setDialogVisible(boolean visible) {
		// isVisible gates the tasks' progress updates; the dialog is cancelled on pause and shown
		// again on resume until a task finishes and nulls it.
		this.isVisible = visible;
		if (loadingDialog != null) {
			if (!visible)
				loadingDialog.cancel();
			else
				loadingDialog.show();
		}
	}

	private void selectAll(boolean isSelect) {
		// While a task runs the selection is left unchanged and only the list is redrawn.
		if (!isScanning) {
			if (isSelect) {
				ArrayList<ImportFileInfo> lstItems = resultAdapter.getItems();
				List<Integer> lstSeleted = resultAdapter.getSelectedPositions();
				for (int i = 0; i < lstItems.size(); i++) {
					// Already-imported rows are never selected, and the contains check keeps
					// positions unique.
					if (!lstItems.get(i).isAlreadyImport()
							&& !lstSeleted.contains(i)) {
						lstSeleted.add(i);
					}
				}
			} else {
				resultAdapter.getSelectedPositions().clear();
			}
			refreshImportButton();
		}
		resultAdapter.notifyDataSetChanged();
	}

	public ArrayList<ImportFileInfo> orderFile(final ArrayList<ImportFileInfo> initFileList) {
		// orderType comes from the intent in startScan and is fixed at 2 in startLoading.
		return BookSorter.getInstance().sort(orderType, initFileList);
	}

	/**
	 * 开始扫描
	 */
	private void startScan() {
		isScanning = true;
		Intent intent = getIntent();
		extensions = intent.getStringArrayListExtra("extendstions");
		// Defaults apply when the launcher omits the extras: a minimum size of 50 * 1024 = 51200
		// and sort type 2.
		minFileSize = intent.getLongExtra("minScanFileSize", 50 * 1024);
		orderType = intent.getIntExtra("orderType", 2);
		loadingDialog = new ScanDialog(this);

		// The scan dialog is set non-cancelable; its cancel button is routed to onClick.
		loadingDialog.setCancelable(false);
		loadingDialog.getCancelButton().setOnClickListener(this);

		scanTask = new FileScanTask(this, extensions, minFileSize);
		scanTask.execute();

		loadingDialog.show();
	}
	
	/**
	 * 开始加载扫描结果
	 * 
	 * @param initResults
	 */
	private void startLoading(ArrayList<ImportFileInfo> initResults) {
		// isScanning is set for loading too, so select-all and import stay blocked until
		// ScanResultLoadTask finishes.
		isScanning = true;
		orderType = 2;
		loadingDialog = new ScanDialog(this);

		loadingDialog.getCancelButton().setOnClickListener(this);

		loadTask = new ScanResultLoadTask(this, initResults);
		loadTask.execute();

		loadingDialog.show();
	}
	
	protected void onScanResultsLoaded(ArrayList<ImportFileInfo> arrImportFileInfos) {
		// When every result is already imported, e.g. 5 results with hiddenCount 5, there is
		// nothing to select and select-all is hidden.
		if (hiddenCount == arrImportFileInfos.size()) {
			topView.getSelectAllView().setVisibility(View.GONE);
		}
		final ArrayList<ImportFileInfo> lstOrderFileArray = orderFile(arrImportFileInfos);
		ArrayList<ImportFileInfo> lstResutItem = resultAdapter.getItems();
		lstResutItem.clear();
		// Selection is cleared because positions index the old list, not the newly sorted one.
		resultAdapter.getSelectedPositions().clear();
		lstResutItem.addAll(lstOrderFileArray);

		((ScanResultAdapter) resultList.getAdapter()).notifyDataSetChanged();
		// Scrolls back to the first row after the list is replaced.
		resultList.setSelection(0);
	}

	final void refreshImportButton() {
		if (resultAdapter.getSelectedPositions().size() > 0) {
			// The label gains the selection count, e.g. three selected rows give the button text
			// followed by (3).
			importButton.setText(getResources().getString(R.string.book_import_import_btn_tips) + "("
					+ resultAdapter.getSelectedPositions().size() + ")");
		} else {
			importButton.setText(R.string.book_import_import_btn_tips);
		}
	}

	/**
	 * 改变皮肤时调用
	 */
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// 应用皮肤
		topView.setBackground(SkinResources.getToolbarBgDrawable(this), null);
		// 按钮选择模式时全选
		normalIcon = SkinResources.getBatchAllSelectNormalDrawable(this);
		selectedIcon = SkinResources.getBatchAllSelectSelectedDrawable(this);
		topView.getSelectAllIcon().setImageDrawable(normalIcon);

		buttonBackground = SkinResources.getImportScanButtonDrawable(this);
		importButton.setBackgroundDrawable(buttonBackground);
	}

	/**
	 * 导入到书架
	 */
	protected void importSelected() {
		// Import is refused while a task runs, while a previous import is in progress or with
		// nothing selected, each with its own toast.
		if (isScanning) {
			ToastUtil.showShortToast(this, R.string.book_import_scaning_warning_tips);
		} else if (isImporting) {
			ToastUtil.showShortToast(this, R.string.book_import_importing_warning_tips);
		} else if (resultAdapter.getSelectedPositions().isEmpty()) {
			ToastUtil.showShortToast(this, R.string.book_import_import_emtry_toast);
		} else {
			this.isImporting = true;
			// 进度条
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.book_import_importing_warning_tips));
			dialog.setCancelable(false);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			List<Integer> selects = resultAdapter.getSelectedPositions();
			ArrayList<ImportFileInfo> itemList = resultAdapter.getItems();
			ArrayList<BookRecord> insert = new ArrayList<BookRecord>();
			if (selects.size() >= 1) {
				for (int i = 0; i < selects.size(); i++) {
					// Selected positions index the adapter's current, sorted items.
					ImportFileInfo info = itemList.get(selects.get(i));
					String bookName = info.getName();
					String filePath = info.getPath();
					int fileType = info.getFileType();
					BookRecord record = BookDao.getInstance().createRecord(bookName, filePath, fileType);// 新加入的书籍
					insert.add(record);
				}
				// Saving runs on its own thread; the toast reports the record count and the screen
				// finishes right away without waiting for the saves.
				new SaveBooksThread(this, insert).start();
				ToastUtil.showShortToast(this,
						getResources().getString(R.string.book_import_finish_toast_tips_head) + insert.size()
								+ getResources().getString(R.string.book_import_finish_toast_tips_tail));
				dialog.dismiss();
				isImporting = false;
				finish();
			}
		}
	}

	/*******事件******/

	@Override
	public void onClick(View v) {
		// Tapping select-all flips its state and icon first, then passes the new state to
		// selectAll.
		if (v == topView.getSelectAllView() && topView.getSelectAllView().isSelected()) {
			topView.getSelectAllIcon().setImageDrawable(normalIcon);
			topView.getSelectAllView().setSelected(false);
			this.selectAll(topView.getSelectAllView().isSelected());
		}
		else if (v == topView.getSelectAllView() && !topView.getSelectAllView().isSelected()) {
			topView.getSelectAllIcon().setImageDrawable(selectedIcon);
			topView.getSelectAllView().setSelected(true);
			this.selectAll(topView.getSelectAllView().isSelected());
		} else {
			switch (v.getId()) {
			case R.id.import_btn_import_into_bs:// 导入
				importSelected();
				break;
			case R.id.cancel_scan:// 取消扫描
				// Either task may exist depending on how the screen was opened, so each is stopped
				// only when present.
				if (scanTask != null)
					scanTask.stop();
				if (loadTask != null)
					loadTask.stop();
				break;
			}
		}
	}

	/**
	 * 页面创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_import_scan_and_result);

		initViews();
		// The skin is applied after initViews because it uses topView and importButton found
		// there.
		applySkinChanged();
	}

	/**
	 * 暂停时调用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setDialogVisible(false);
	}

	/**
	 * 恢复时调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setDialogVisible(true);
	}

}
