/*
 * Shows the books of one category as one or two swipeable list pages. onCreate reads five strings
 * from the intent extra, builds the tab entries, and gives each tab a list page with its own
 * BookListLoader. If the extra is missing or shorter than five entries, no loader is made and
 * setupViews closes the activity. The first loader refreshes on resume, and the other loader
 * refreshes when the scroll layout settles on its page. The two page counters count those settles,
 * and getUserDeepData reports and then resets them.
 */
package com.norrobex.category;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.CategoryTab;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * 书籍列表
 */
public class BookCategoryBookListActivity extends BaseActivity implements
        HorizonScrollLayout.ScrollPositionListener,NavigationView.TabClickListener{
    
    /**
     * The extra is a string list in the order channel id, title, kind, sub-kind, category id, read
     * by index in onCreate.
     */
    public static final String EXTRA_CATEGORY_DATA="data";
    
    private BookCategoryBookListActivity activity = this;
    
    private TopView topView = null;
    private NavigationView navigationView = null;
    private HorizonScrollLayout scrollLayout = null;
    
    private String channelId;
    private String title;                       //分类标题
    private String kind;                        //分类所属大类
    private String subKind;                     //分类所属中类
    private String categoryId;                  //分类id

    /**
     * categoryItems, loaders and the scroll layout's screens share one index per tab, so tab i,
     * screen i and loaders.get(i) are the same page.
     */
    List<CategoryTab> categoryItems = null;
    List<BookListLoader> loaders = new ArrayList<BookListLoader>();
    /**
     * pageNo starts at 1 and secondPageNo at 0, and resetPages restores exactly these values after
     * each report.
     */
    private int pageNo = 1;       //页面计数
    private int secondPageNo = 0; //另一页计数
    

    /**
     * 重置计数
     */
    private void resetPages() {
        pageNo = 1;
        secondPageNo = 0;
    }
    
    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        
        View v = findViewById(R.id.topview);
        Drawable d = SkinResources.getToolbarBgDrawable(activity);
        v.setBackgroundDrawable(d);
        
        // Without the category extra the tabs were never set up (the page closes).
        if (navigationView != null) navigationView.applyStyle(
                SkinResources.getPagerBgDrawable(activity),
                SkinResources.getPagerTagBgDrawable(activity),
                SkinResources.getPagerTextColorNormal(activity),
                SkinResources.getPagerTextColorSelected(activity));
    }
    
    @Override
    public int getFunid() {
        return 4516;
    }
    
    @Override
    public String getUserDeepData(){
        // The counters are reset right after formatting, so each call reports only the settles
        // since the previous call.
        String data = StatReporter.formatStatLine(kind, subKind, categoryId, pageNo, secondPageNo);
        resetPages();
        return data;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mb_book_categor_booklist);
        topView = (TopView) findViewById(R.id.topview);
        ActivityHelper.initTopView(activity, topView);
        
        Intent intent=this.getIntent();
        ArrayList<String> categories=intent.getStringArrayListExtra(EXTRA_CATEGORY_DATA);
        // size > 4 requires all five entries; for example, a four-entry list skips this block,
        // leaves loaders empty, and the page closes.
        if(categories !=null && categories.size()>4) {
            channelId = categories.get(0);
            title     = categories.get(1);
            kind      = categories.get(2);
            subKind   = categories.get(3);
            categoryId= categories.get(4);
            
            topView.setBackTitle(title);
            topView.setActivity(activity);
            
            navigationView = (NavigationView) this.findViewById(R.id.nv);
            scrollLayout = (HorizonScrollLayout) findViewById(R.id.viewGroup);
            scrollLayout.setSwitchAnimation(false);
            scrollLayout.setScrollPositionListener(this);
            scrollLayout.bindNavigationView(navigationView);
      
            // 根据类型显示分页的tab
            categoryItems = new ArrayList<CategoryTab>();
            categoryItems.clear();
            
            // These two category ids get a single type-1 tab with the tab strip hidden, so only
            // loaders.get(0) exists.
            if ("10000".equals(categoryId) || "10001".equals(categoryId)) { // 这两个分类只有一个分页
                navigationView.setVisibility(View.GONE);
                categoryItems.add(new CategoryTab(getString((R.string.bookcategorybookListactivity_1)), 1));
            } else {  
                // Kind "3" or an empty category id uses the _3 title for the second tab, and every
                // other case uses _4; both branches still use types 1 and 2.
                if ("3".equals(kind) || "".equals(categoryId)) {
                    categoryItems.add(new CategoryTab(getString(R.string.bookcategorybookListactivity_2), 1));
                    categoryItems.add(new CategoryTab(getString(R.string.bookcategorybookListactivity_3), 2));
                } else {
                    categoryItems.add(new CategoryTab(getString(R.string.bookcategorybookListactivity_2), 1));
                    categoryItems.add(new CategoryTab(getString(R.string.bookcategorybookListactivity_4), 2));
                }
            }
            
            List<String> tabs = new ArrayList<String>();
            for (int i = 0; i < categoryItems.size(); i++) {
                tabs.add(categoryItems.get(i).getTitle());
            }

            navigationView.setOnTabClickListener(this);
            navigationView.setTabs(tabs);
        
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < tabs.size(); i++) {
                // Each page is inflated without a parent and then attached to the scroll layout,
                // so it becomes the screen at index i.
                View view = inflater.inflate(R.layout.mb_listpage_item, null);
                scrollLayout.addView(view);
                
                BookCategoryAdapter listAdapter = new BookCategoryAdapter(this);
                
                // 第二个分页的列表类型取决于大类和分类id
                int viewType = 1;
                if (categoryItems.get(i).getType() == 2) {
                    viewType = !"3".equals(kind) && !"".equals(categoryId) ? 3 : 2;
                }
                
                BookListLoader bookListTask = new BookListLoader(viewType,topView, listAdapter, kind,subKind,categoryId);
                loaders.add(bookListTask);
                ListViewExt listView = (ListViewExt) view.findViewById(R.id.listview);
                listView.setCacheColorHint(0);
                listView.setDividerHeight(0);
                listView.setVerticalScrollBarEnabled(false);
                
                NetFailShowView netFailView = (NetFailShowView) view.findViewById(R.id.netFailView);
                LoadingView loadingView = (LoadingView) view.findViewById(R.id.loading);
                NotRecordView notRecordView = (NotRecordView) view.findViewById(R.id.notRecordView);
                ListViewBottom listviewBottom = new ListViewBottom(this);
                // The footer is added before setAdapter, which older ListView versions require for
                // footers to appear.
                listView.addFooterView(listviewBottom); // 底部提示
                
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(listAdapter);
                // Load-more events go through BookListScrollListener, which triggers this page's
                // own footer.
                listView.setLoadMoreListener(new BookListScrollListener(this, listviewBottom));
                
                bookListTask.bindViews(loadingView, listviewBottom, netFailView, notRecordView, listView);
            } 
        }
        // setupViews may finish the activity, but applySkinChanged still runs; the navigationView
        // null check there covers the case with no tabs.
        setupViews();
        applySkinChanged();
    }

    /**
     * Without the category extra there is nothing to list, so the page closes.
     */
    private void setupViews() {
        if (loaders.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       
       // Only the first page loads on resume; a second page waits until it is scrolled to.
       if (!loaders.isEmpty()) loaders.get(0).refresh();
    }
    

    @Override
    public void onScrollCompleted(int secondIndex,int offset) {
        // Settling on page 0 bumps pageNo, and settling on page 1 bumps secondPageNo. The index is
        // then used on loaders directly, so it must stay below the number of tabs.
        if(secondIndex == 0){
            pageNo++;
        }else if(secondIndex == 1){
            secondPageNo++;
        }
        loaders.get(secondIndex).refresh();
    }
    
    //tab点击事件
    @Override
    public void onclick(int index, View v) {
        // The tab index maps one-to-one onto the scroll screen index.
        scrollLayout.scrollToScreen(index);
    }
}
