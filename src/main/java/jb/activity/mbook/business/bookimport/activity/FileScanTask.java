/*
 * Runs the depth-limited disk scan for ScanAndResultActivity and writes its progress and final
 * results straight into that activity's package-private fields and views. The superclass's
 * onPostExecute and onProgressUpdate hooks are redirected to onScanFinished and onScanProgress.
 */
package jb.activity.mbook.business.bookimport.activity;

import android.view.View;

import com.norrobex.overseas.R;

import java.util.ArrayList;

import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.scan.DepthLimitedBookScanner;

/**
 * 扫描文件
 */
class FileScanTask extends DepthLimitedBookScanner {
	final ScanAndResultActivity activity;
	FileScanTask(ScanAndResultActivity activity, ArrayList extendstions, long minScanFileSize) {
		super(extendstions, minScanFileSize);
		this.activity = activity;
	}

	protected void onScanFinished(ArrayList<ImportFileInfo> finalres) {
		// Calls the superclass version directly; calling onPostExecute on this object would loop
		// back here.
		super.onPostExecute(finalres);
		activity.isScanning = false;
		// An empty result shows the no-data message and hides select-all; otherwise hiddenCount
		// takes the already-imported count before onScanResultsLoaded sorts and shows the list.
		if (finalres.size() == 0) {
			activity.resultLayout.setVisibility(View.GONE);
			activity.emptyView.setMessage(activity.getResources().getString(R.string.book_import_nodata_tips));
			activity.emptyView.setVisibility(View.VISIBLE);
			// 全选
			activity.topView.getSelectAllView().setVisibility(View.GONE);
		} else {
			activity.resultLayout.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			// 全选
			activity.topView.getSelectAllView().setVisibility(View.VISIBLE);
			activity.hiddenCount = this.getExistingCount();
			activity.onScanResultsLoaded(finalres);
		}

		 if (activity.loadingDialog != null) {
			 activity.loadingDialog.cancel();
			 activity.loadingDialog = null;
		 }
		// With the dialog and scanTask nulled, later pause, resume and cancel taps no longer reach
		// this task.
		activity.scanTask = null;
	}

	protected void onScanProgress(Integer... values) {
		super.onProgressUpdate(values);
		// 此回调发生在UI线程
		if (isRunning() && activity.isVisible && activity.loadingDialog != null) {
			activity.loadingDialog.setCounts(getFileCount(), getEpubCount(),
					getTxtCount(), getUmdCount());
			ArrayList<ImportFileInfo> resultItem = activity.resultAdapter.getItems();
			resultItem.clear();
			activity.resultAdapter.getSelectedPositions().clear();
			resultItem.addAll(getResults());
			activity.resultAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ImportFileInfo> finalres) {
		onScanFinished(finalres);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onScanProgress(values);
	}
}
