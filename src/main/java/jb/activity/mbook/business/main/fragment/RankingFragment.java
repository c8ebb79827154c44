/*
 * Shows the ranking tab as a horizontal set of list pages, one per rank category returned by
 * AppConfig.loadRankTab. Each category index i is shared by the navigation tab name, the i-th
 * screen added to the scroll layout and loaders.get(i), a BookRankPage that fills that screen's
 * list. Tapping a tab scrolls to its screen, and finishing a scroll loads the screen landed on.
 * onActivityCreated builds everything and then loads the starting screen.
 */
package jb.activity.mbook.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.AppConfig;
import com.norrobex.protocol.data.CategoryTab;
import com.norrobex.rank.BookRankAdapter;
import com.norrobex.rank.BookRankPage;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment implements HorizonScrollLayout.ScrollPositionListener,NavigationView.TabClickListener {
    NavigationView navigationView=null;
    private HorizonScrollLayout scrollLayout = null;
    List<CategoryTab> channels =null;
    List<BookRankPage> loaders=new ArrayList<BookRankPage>();
    private void initViews(){
        navigationView= (NavigationView) getActivity().findViewById(R.id.ranking_nv_tabs);
        scrollLayout= (HorizonScrollLayout) getActivity().findViewById(R.id.ranking_hsv_content);
        scrollLayout.setCycleEnabled(false);
        scrollLayout.setScrollPositionListener(this);
        this.scrollLayout.setNavigationView(this.navigationView);
        //获取排行榜列表
        channels=AppConfig.loadRankTab();
        List<String> names=new ArrayList<String>();
        for(int i=0;i<channels.size();i++){
            names.add(channels.get(i).getName());
        }
        this.navigationView.setOnTabClickListener(this);
        this.navigationView.setTabs(names);
        LayoutInflater layoutFlater  =LayoutInflater.from(this.getActivity());
        // Screens and loaders are appended in tab order, so index i refers to the same category in
        // navigationView, scrollLayout and loaders.
        for(int i=0;i<names.size();++i){
            // Inflated with a null parent, so layout_ attributes on the item's root are not
            // applied; addView then gives the view the scroll layout's default params.
            View layout =layoutFlater.inflate(R.layout.mb_listpage_item,null);
            this.scrollLayout.addView(layout);
            BookRankAdapter adapter = new BookRankAdapter(this.getActivity());
            ListViewExt listView = (ListViewExt)layout.findViewById(R.id.listview);
            // A cache color hint of 0 is transparent, and a zero divider height removes the row
            // separators.
            listView.setCacheColorHint(0);
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOnScrollListener(null);
            listView.setFadingEdgeLength(0);
            BookRankPage loader = new BookRankPage(channels.get(i).getId(),adapter,listView);
            loaders.add(loader);
            NetFailShowView coverView  = (NetFailShowView)layout.findViewById(R.id.netFailView);
            LoadingView loadingView = (LoadingView) layout.findViewById(R.id.loading);
            NotRecordView notRecord = (NotRecordView)layout.findViewById(R.id.notRecordView);
            ListViewBottom bottomView = new ListViewBottom(this.getActivity());
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to show.
            listView.addFooterView(bottomView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            // Each page's load-more listener gets that page's own footer, so loading more acts on
            // the list that asked for it.
            listView.setLoadMoreListener( new RankingLoadMoreListener(this,bottomView));
            loader.bindViews(loadingView, bottomView, coverView, notRecord,listView);
        }
    }
    private void loadCurrent(){
        // Uses the current screen index as a loader index, relying on the order kept in initViews.
        // If loadRankTab yielded no tabs, loaders is empty and get throws
        // IndexOutOfBoundsException.
        loaders.get(scrollLayout.getCurrentScreen()).loadData();
    }
    @Override
    public void onclick(int index, View view) {
        this.scrollLayout.scrollToScreen(index);
    }
    @Override
    public void onScrollCompleted(int position, int previousScreen) {
        // Calls loadData each time a scroll completes, so the same page may be asked to load again.
        this.loaders.get(position).loadData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_ranking,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadCurrent();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
