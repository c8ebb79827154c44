package com.norrobex.search;

import com.norrobex.view.ListViewExt;

class LoadMoreListener implements ListViewExt.OnScrollStateListener {

	final SearchResultView owner;

	LoadMoreListener(SearchResultView view){
		owner = view;
	}

	@Override
	public void onScrollState(int state) {
		// On state 2, acts as a click on the owner's footer.
		if(state == 2){
			owner.footer.onClick(owner.footer);
		}
	}

}
