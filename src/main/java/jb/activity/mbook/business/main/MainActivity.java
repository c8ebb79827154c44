/*
 * Hosts the main screen: a two-sided sliding drawer plus a five-tab bookstore pager with a
 * gradient tab strip. Button clicks open either side pane, close the panes or launch search, and
 * report usage counts through StatReporter. Page changes report a per-tab event, and drawer slides
 * drive a scale, translate and fade effect. onCreate wires every listener, and one
 * MainPagerAdapter serves both the pager and the tab strip, so titles and icons stay aligned with
 * page positions.
 */
package jb.activity.mbook.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GradientTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.BilateralPaneLayout;
import android.view.View;

import com.norrobex.BaseFragmentActivity;
import com.norrobex.overseas.R;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.stat.StatReporter;
import com.evrotia.view.ViewTransforms;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.main.adapter.MainPagerAdapter;

public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener , BilateralPaneLayout.PanelSlideListener, View.OnClickListener {
    private MainActivity self=this;
    private BilateralPaneLayout drawer;
    private ViewPager bookstorePager;
    private GradientTabStrip tabStrip;

    @Override
    public void onClick(View v) {
        // Only the bookshelf and search clicks are counted; opening either pane is not reported.
        switch (v.getId()){
            case R.id.main_ibtn_openuserinfo:
                drawer.openLeft();
                break;
            case R.id.main_btn_gotobookstore:
                drawer.openRight();
                break;
            case R.id.main_tv_gotobookshelf:
                drawer.closePane();
                StatReporter.countEvent("bc_BS");
                break;
            case R.id.main_ibtn_search:
                startActivity(new Intent(self,SearchRecomActivity.class));
                StatReporter.countEvent("bc_search");
                break;
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so the view hierarchy already exists
        // while the base class's onCreate runs.
        this.setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        drawer= (BilateralPaneLayout) findViewById(R.id.main_sp_main);
        ActivityHelper.initTopView(this,drawer.getChildAt(1));
        this.drawer.setPanelSlideListener(self);
        findViewById(R.id.main_ibtn_openuserinfo).setOnClickListener(self);
        findViewById(R.id.main_btn_gotobookstore).setOnClickListener(self);
        findViewById(R.id.main_tv_gotobookshelf).setOnClickListener(self);
        findViewById(R.id.main_ibtn_search).setOnClickListener(self);
        bookstorePager= (ViewPager) findViewById(R.id.main_vp_bookstore);
        tabStrip= (GradientTabStrip) findViewById(R.id.main_tab_bookstore);
        this.drawer.addRightCheckView(bookstorePager);
        // Title order must match MainPagerAdapter's position mapping: 0 recommend, 1 free, 2
        // classify, 3 ranking, 4 account.
        List<String> titles=new ArrayList<String>();
        titles.add("推荐");
        titles.add("免费");
        titles.add("分类");
        titles.add("排行");
        titles.add("帐户");

        MainPagerAdapter adapter=new MainPagerAdapter(this.getSupportFragmentManager(),titles);
        bookstorePager.setAdapter(adapter);
        bookstorePager.setOnPageChangeListener(self);
        tabStrip.setViewPager(bookstorePager);
        tabStrip.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // Positions mirror the adapter's tabs; position 0, the recommend page, falls to the
        // default branch, as would any unexpected position.
        switch (position) {
            case 1:
                StatReporter.countEvent("bc_found");
                break;
            case 2:
                StatReporter.countEvent("bc_category");
                break;
            case 3:
                StatReporter.countEvent("bc_rank");
                break;
            case 4:
                StatReporter.countEvent("bc_account");
                break;
            default:
                StatReporter.countEvent("bc_gifts");
        }
    }

    @Override
    public void onPanelSlide(View panel, View leftPanel, View rightPanel,float slideOffset) {
        // For negative offsets, per grows linearly from 0 to 0.25 as the offset goes from 0 to -1.
        // At -0.4, per is 0.1: the sliding panel is scaled to 0.85 and 40% opaque, while the left
        // panel shrinks to 0.9 and shifts left by 5% of its width. At -1 the panel reaches full
        // size and full opacity, and the left panel sits at 0.75 scale, shifted by 12.5% of its
        // width.
        if (slideOffset<0){
            float per=( -slideOffset)*0.25f;
            ViewTransforms.setScaleX(panel,0.75f+per);//控制缩放
            ViewTransforms.setScaleY(panel,0.75f + per );
            ViewTransforms.setScaleX(leftPanel,1-per);//控制缩放
            ViewTransforms.setScaleY(leftPanel,1-per);
            ViewTransforms.setTranslationX(leftPanel,-leftPanel.getWidth()*0.5f *per);
            ViewTransforms.setAlpha(panel,-slideOffset);
        }else {
            // On non-negative offsets only the left panel is put back to identity scale and
            // translation; the check skips these writes once it already is.
            if (ViewTransforms.getScaleX(leftPanel)!=1){
                ViewTransforms.setScaleX(leftPanel,1f);//控制缩放
                ViewTransforms.setScaleY(leftPanel,1f);
                ViewTransforms.setTranslationX(leftPanel,0f);
            }
        }
    }

    @Override
    public void onPanelClosed(View panel, View leftPanel, View rightPanel) {
    }

    @Override
    public void onLeftOpened(View panel, View leftPanel, View rightPanel) {
    }


    @Override
    public void onRightOpened(View panel, View leftPanel, View rightPanel) {
    }

}
