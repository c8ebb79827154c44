/*
 * Runs RecursiveBookScanner over the result list ScanAndResultActivity received in its intent, and
 * reports to the activity the same way FileScanTask does. Empty and non-empty results switch
 * between the no-data view and the sorted list, and progress refills the adapter while the
 * activity is visible.
 */
package jb.activity.mbook.business.bookimport.activity;

import android.view.View;

import com.norrobex.overseas.R;

import java.util.ArrayList;

import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.scan.RecursiveBookScanner;

/**
 * 加载扫描结果
 */
class ScanResultLoadTask extends RecursiveBookScanner {
	final ScanAndResultActivity activity;
	ScanResultLoadTask(ScanAndResultActivity activity, ArrayList<ImportFileInfo> initResults) {
		super(initResults);
		this.activity = activity;
	}

	protected void onScanFinished(ArrayList<ImportFileInfo> finalres) {
		// The superclass hook is called directly, since onPostExecute on this object routes back
		// here.
		super.onPostExecute(finalres);
		activity.isScanning = false;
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
			// hiddenCount is set before onScanResultsLoaded, which compares it with the result
			// size to hide select-all when every book is already imported.
			activity.hiddenCount = this.getExistingCount();
			activity.onScanResultsLoaded(finalres);
		}

		 // Nulling the dialog stops setDialogVisible from showing it again on resume.
		 if (activity.loadingDialog != null) {
			 activity.loadingDialog.cancel();
			 activity.loadingDialog = null;
		 }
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
