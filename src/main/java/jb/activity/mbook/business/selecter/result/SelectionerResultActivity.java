/*
 * Screen showing books that match the filter values in its launching intent. onCreate wires a list
 * that has a spacer header and a load-more footer to a ResultListAdapter and a
 * SelectionResultLoader, then applies the intent. onNewIntent clears the adapter and applies the
 * new intent through the same loader. Each applied intent sets the loader's parameters, which
 * resets paging, then refreshes the loader and closes a dialog by id.
 */
package jb.activity.mbook.business.selecter.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class SelectionerResultActivity extends BaseActivity {
    private TopView topView;

    /**
     * 栏目下书籍列表
     */
    private ListViewExt listView = null;

    public ResultListAdapter adapter;

    /**
     * BottomLoadListener reaches the footer through this field.
     */
    ListViewBottom footerView;

    private SelectionResultLoader resultLoader = null;

    @Override
    public int getFunid() {
        return 4627;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_selectioner_result);
        //topview
        topView = (TopView) findViewById(R.id.topview);
        ActivityHelper.initTopView(this, topView);
        topView.setBackTitleRes(R.string.selection_tip);
        topView.setActivity(this);

        //view component
        listView = (ListViewExt) findViewById(R.id.listview);
        NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
        LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
        NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

        listView.setBackgroundResource(R.color.white);
        // 取消listview 拖动时的背景色,因为在listview设置图片后,滑动的时候会先一片黑色再显示图片,
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        //去掉listview的的scrollbar
        listView.setVerticalScrollBarEnabled(false);
        // A 7 dp spacer header; because it counts as a header view, ResultListAdapter subtracts it
        // from click positions.
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this, 7.0F)));
        listView.addHeaderView(header);
        listView.setFadingEdgeLength(0);
        adapter = new ResultListAdapter(this, listView);
        listView.setAdapter(adapter);
        // The adapter also handles clicks and casts its context to Activity, so it is built with
        // this activity.
        listView.setOnItemClickListener(adapter);


        // The loader gets topView and adapter so ApplyResultRunnable can set the title and append
        // books.
        resultLoader = new SelectionResultLoader(topView, adapter);
        //bottom  加载更多
        footerView = new ListViewBottom(this);
        listView.addFooterView(footerView);
        // BottomLoadListener reaches the footer through the footerView field, so that field is set
        // before the listener is installed.
        listView.setLoadMoreListener(new BottomLoadListener(this));

        // The loader receives the loading, footer, failure, empty and list views.
        resultLoader.bindViews(loadingView, footerView, netFailView, notRecordView, listView);

        restartIfLocaleChanged();

        // Runs after all views exist, because it sets the background of the top view.
        applySkinChanged();

        applyIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing first keeps the old filter's books out of the new results; setParams then
        // resets loadedPages to 0, so page 1 passes the check in handleData.
        adapter.clear();
        applyIntent(intent);
    }

    protected void applyIntent(Intent intent) {
        if (intent != null) {
            // Missing int extras default to 0; missing string extras are null and become "" in
            // setParams.
            int attribution = intent.getIntExtra("l", 0);
            String type = intent.getStringExtra("m");
            int wordCount = intent.getIntExtra("w", 0);
            int upTime = intent.getIntExtra("t", 0);
            String other = intent.getStringExtra("o");

            resultLoader.setParams(attribution, type, wordCount, upTime, other);
            resultLoader.refresh();//刷新

            // Closes the dialog with id 69912 once the reload has started.
            closeDialog(69912);

        }
    }

    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        // The top view background comes from the current skin and is reapplied each time this
        // override runs.
        findViewById(R.id.topview).setBackgroundDrawable(SkinResources.getToolbarBgDrawable(this));
    }

}
