/*
 * Builds the monthly list screen. It inflates the layout, sets the top bar title and wires a
 * ListView with a header view, a footer view and the adapter. The adapter and header view are
 * shared with a MonthlyListLoader, which fills them. bindViews gives the loader the loading,
 * footer, failure and empty views to switch between. Tapping a row opens the detail activity for
 * that row's entry.
 */
package com.norrobex.monthly;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.MonthlyData;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

public class MonthlyListView extends LinearLayout implements AdapterView.OnItemClickListener
{
	private TopView topView = null;
	private MonthlyListHeadView headView = null;
	private MonthlyListAdapter adapter = null;
	private MonthlyListLoader loader = null;
	private ListView listView;
	private BaseActivity activity;

	public MonthlyListView(BaseActivity activity)
	{
		super(activity);
		this.activity = activity;
		initViews();
	}

	protected void initViews()
	{
		inflate(getContext(), R.layout.mb_monthly_list, this);
        topView = (TopView)findViewById(R.id.topview);  
        topView.setCenterTitleRes(R.string.monthlylistview_1);
        topView.setActivity(activity);
		
		adapter = new MonthlyListAdapter(getContext());
		headView = new MonthlyListHeadView(getContext());
		loader = new MonthlyListLoader(adapter, headView);
		
		listView = (ListView) findViewById(R.id.listview);
		// Fully transparent cache colour hint, with no divider between rows.
		listView.setCacheColorHint(0x00000000);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.addHeaderView(headView);
        listView.setOnItemClickListener(this);
		
        NetFailShowView nfs = (NetFailShowView)findViewById(R.id.netFailView);
        LoadingView loading = (LoadingView)findViewById(R.id.loading);
        NotRecordView notv = (NotRecordView)findViewById(R.id.notRecordView);
        ListViewBottom lb = new ListViewBottom(getContext());
        // The header and footer are added before setAdapter, because older ListView versions
        // require that order.
        listView.addFooterView(lb);
        listView.setAdapter(adapter);
        

		loader.bindViews(loading, lb, nfs, notv, listView);
	}
	
	/**
	 * Delegates to the loader, which owns the paging state.
	 */
	public void refresh(){
		loader.refresh();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header view at position 0
		int pos = position - 1;
		// The footer sits at position count+1, so its pos equals count and fails the bounds check.
		// Position 1 maps to entry 0.
		if(pos >= 0 && pos < adapter.getCount()){
			MonthlyData data = adapter.getMonthlyList().get(pos);
			if(data != null){
				Intent intent = new Intent(getContext(), MonthlyDetailActivity.class);
				intent.putExtra("extra_monthly_detail", data);
				getContext().startActivity(intent);
			}
		}
	}
}
