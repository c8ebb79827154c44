/*
 * Lists one directory through DirectoryBookLister and writes the result into its
 * CustomImportFragment's fields. An empty listing shows the empty view and hides the list and
 * select-all. The sorted list, along with the lister's match count in disabledCount, is then
 * handed to the owner.
 */
package jb.activity.mbook.business.bookimport.c;

import android.view.View;

import com.norrobex.overseas.R;

import java.util.ArrayList;

import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.scan.DirectoryBookLister;

class ScanTask extends DirectoryBookLister {
	final CustomImportFragment owner;

	ScanTask(CustomImportFragment owner ,String path) {
		super(path);
		this.owner = owner;
	}
	
	@Override
	protected void onPostExecute(ArrayList<ImportFileInfo> items) {
		showResults(items);
	}
	
	protected void showResults(ArrayList<ImportFileInfo> items){
		super.onPostExecute(items);
		if(items.size()<1){
			owner.listView.setVisibility(View.GONE);
			owner.emptyView.setMessage(owner.getString(R.string.book_import_nodata_tips));
			owner.emptyView.setVisibility(View.VISIBLE);//显示没有扫描到书籍
			owner.topView.setSelectAllVisibility(View.GONE);
		}else{
			owner.emptyView.setVisibility(View.GONE);
		}
		owner.disabledCount= getMatchCount();
		owner.items = owner.filterItems(items);
		ArrayList<ImportFileInfo> adapterItems = owner.adapter.getItems();
		// The adapter's own list is refilled in place, in the same order as owner.items, so
		// positions stay valid in both lists.
		adapterItems.clear();
		adapterItems.addAll(owner.items);
		owner.adapter.notifyDataSetChanged();
	}
}
