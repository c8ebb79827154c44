/*
 * Base for paged list screens. It switches among a loading view, a footer, an error view, an empty
 * view and the list. The choice depends on whether getItemCount is zero and on how loadedPages
 * compares with totalPages. Subclasses supply loadData and getItemCount. bindViews wires the
 * views; any view left null is skipped by the show methods. A retry click from the error view
 * reaches onRequestClick, which calls loadData again.
 */
package com.norrobex.listpage;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.norrobex.net.DataListener;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.NetFailShowView;

/**
 * 列表页面基类
 *
 */
public abstract class BaseListPage implements RequestClickListener, DataListener {
	/**
	 * new Handler() binds to the creating thread's Looper, so pages must be built on a thread that
	 * has one, such as the main thread.
	 */
	protected Handler handler = new Handler();
	public int page = 1;
	public int totalPages = 1;
	/**
	 * Compared with totalPages to pick the footer state. For example, with 1 of 3 pages loaded,
	 * showContent sets state 1; with 3 of 3, it sets state 0 and removes the footer.
	 */
	public int loadedPages = 0;
	protected View contentView = null;
	protected FooterView footer = null;
	protected View errorView = null;
	protected View emptyView = null;
	protected View listView = null;
	boolean autoLoad = true;
	/**
	 * 加载数据
	 */
	public abstract void loadData();
	/**
	 * If the footer is a ListViewBottom, it gets a reference back to this page. If the error view
	 * is a NetFailShowView, its retry click goes through RetryClickAdapter to onRequestClick.
	 */
	public void bindViews(View contentView, FooterView footer,
			View errorView, View emptyView, View listView){
		this.contentView = contentView;
		this.footer = footer;
		this.errorView = errorView;
		this.emptyView = emptyView;
		this.listView = listView;
		if(this.footer instanceof ListViewBottom){
			((ListViewBottom)this.footer).setListPage(this);
		}
		if(this.errorView instanceof NetFailShowView){
			((NetFailShowView)this.errorView).setTryAgainListener(new RetryClickAdapter(this));
		}
	}
	
	/**
	 * 刷新列表
	 */
	public void refresh(){
		// Loads only when the list is empty, so items already shown are not fetched again.
		if(getItemCount() == 0){
			loadData();
		}
	}
	
	/**
	 * 返回列表内容数
	 */
	public abstract int getItemCount();
	
	/**
	 * 显示内容
	 */
	public void showContent(){
		// An empty result shows the empty view rather than the list.
		if(getItemCount() == 0){
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				footer.setState(0);
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.VISIBLE);
			}
			if(listView != null){
				listView.setVisibility(View.GONE);
			}
		} else{
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				if(loadedPages < totalPages){
					footer.setState(1);
				}else {
					footer.setState(0);
					// Removing the footer works only when listView is a ListView. The field is
					// then nulled, so later show calls skip the footer unless bindViews sets it
					// again.
					if(listView instanceof ListView){
						((ListView)listView).removeFooterView((View)footer);
						footer = null;
					}
				}
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示网络异常
	 */
	public void showNetError(){
		// With no items, the error view fills the screen. With items, the list stays visible and,
		// if pages remain, the footer gets state 2.
		if(getItemCount() == 0){
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				footer.setState(0);
			}
			if(errorView != null){
				errorView.setVisibility(View.VISIBLE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.GONE);
			}
		} else{
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				if(loadedPages < totalPages){
					footer.setState(2);
				}else {
					footer.setState(0);
				}
			} 
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示无内容
	 */
	public void showEmpty(){
		// With items, this acts like showNetError. With none, it shows the empty view as
		// showContent does.
		if(getItemCount() == 0){
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				footer.setState(0);
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.VISIBLE);
			}
			if(listView != null){
				listView.setVisibility(View.GONE);
			}
		} else{
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				if(loadedPages < totalPages){
					footer.setState(2);
				}else {
					footer.setState(0);
				}
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示加载中
	 */
	protected void showLoading(){
		// contentView is shown only while the list is still empty. Once items exist, the footer
		// gets state 3 instead.
		if(getItemCount() == 0){
			if(contentView != null){
				contentView.setVisibility(View.VISIBLE);
			}
			if(footer != null){
				footer.setState(0);
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.GONE);
			}
		}else{
			if(contentView != null){
				contentView.setVisibility(View.GONE);
			}
			if(footer != null){
				footer.setState(3);
			}
			if(errorView != null){
				errorView.setVisibility(View.GONE);
			}
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Every retry path ends here and simply reruns loadData.
	 */
	@Override
	public void onRequestClick(View button) {
		loadData();
	}

	

}
