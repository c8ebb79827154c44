/*
 * Builds a full-screen swipe guide inside a host activity. The constructor replaces the activity's
 * content with a pager and a dot indicator bound to it. setBackgrounds turns an array of
 * background images into one page each, and onClick routes the buttons on the first, free-download
 * and last pages to a FunctionPagerListener. setShowDownGo is read only while pages are being
 * built, so it must be called before setBackgrounds to have any effect; the listener is read on
 * each click and may be set at any time.
 */
package jb.activity.mbook.business.function;

import android.app.Activity;
import android.support.v4.view.DotTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ViewListAdapter;

import java.util.ArrayList;

public class FunctionPager implements View.OnClickListener {
    private FunctionPager self=this;
    private Activity activity;
    private ViewPager pager;
    private FunctionPagerListener listener;
    private int lastLayout=R.layout.item_vpi_function_last;
    private int intoButtonId=R.id.vpi_btn_into;
    private int downGoLayout=R.layout.item_vpi_function_downgo;
    private int freeDownButtonId=R.id.vpi_btn_freedown;
    /**
     * Only consulted inside setBackgrounds; changing it afterwards does not rebuild pages that
     * already exist.
     */
    private boolean showDownGo=false;

    public FunctionPager(Activity activity) {
        this.activity = activity;
        setupViews();
    }

    /**
     * Must run before setBackgrounds, which inflates into this pager and sets its adapter; the dot
     * strip follows whatever pages the pager later gets.
     */
    private void setupViews(){
        activity.setContentView(R.layout.mb_activity_functionpager);
        pager=(ViewPager) activity.findViewById(R.id.functionpager_vp_functions);
        DotTabStrip dts_dots=(DotTabStrip) activity.findViewById(R.id.functionpager_dts_dots);
        dts_dots.setViewPager(pager);
    }

    /**
     * 设置FunctionPager的监听器。
     */
    public final void setListener(FunctionPagerListener listener) { this.listener = listener; }

    /**
     * 设置是否显示免费下载引导页。
     */
    public void setShowDownGo(boolean showDownGo) {
        this.showDownGo = showDownGo;
    }

    /**
     * 设置FunctionPager的背景图。
     *
     * 若参数backgrounds不为null：
     *      参数为背景图资源id数组，记为background[]；
     *      首页背景为background[0]，使用item_vpi_function_frist.xml进行布局，并添加跳过按钮的事件处理，其id为vpi_btn_skip；
     *      若显示免费下载引导页，倒数第二页使用item_vpi_function_downgo.xml进行布局，并添加免费下载按钮的事件处理，其id为vpi_btn_freedown；
     *      末页背景为background[background[].length-1]，使用item_vpi_function_last.xml进行布局，并添加进入按钮的事件处理，其id为vpi_btn_into；
     *      其它背景为background[1]~background[background[].length-2]，使用含背景图的View作为Page。
     */
    public void setBackgrounds(int... backgrounds) {
        ArrayList<View> list=new ArrayList<View>();
        View v;
        // Each index picks its page in this order: first, then second-to-last when showDownGo is
        // set, then last, else a bare image view. With 4 images and showDownGo true the pages are
        // first, plain, free-download, last. The first branch wins ties, so a single image yields
        // only the skip page, and with 2 images and showDownGo the free-download page never
        // appears. A null or empty array leaves the list empty, so the pager gets an adapter with
        // no pages.
        if (backgrounds!=null) {
            for (int i = 0; i < backgrounds.length; i++) {
                if (i == 0) {
                    v = LayoutInflater.from(activity).inflate(R.layout.item_vpi_function_frist, pager, false);
                    v.setBackgroundResource(backgrounds[i]);
                    list.add(v);
                    v.findViewById(R.id.vpi_btn_skip).setOnClickListener(self);
                } else if (showDownGo&&i==backgrounds.length-2) {
                    v = LayoutInflater.from(activity).inflate(downGoLayout, pager, false);
                    v.setBackgroundResource(backgrounds[i]);
                    list.add(v);
                    v.findViewById(freeDownButtonId).setOnClickListener(self);
                } else if (i==backgrounds.length -1) {
                    v = LayoutInflater.from(activity).inflate(lastLayout, pager, false);
                    v.setBackgroundResource(backgrounds[i]);
                    list.add(v);
                    v.findViewById(intoButtonId).setOnClickListener(self);
                } else {
                    v = new View(activity);
                    v.setBackgroundResource(backgrounds[i]);
                    list.add(v);
                }
            }
        }
        ViewListAdapter adapter=new ViewListAdapter(list);
        pager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against the same fields used when wiring the buttons; clicks that
        // arrive while no listener is set are dropped.
        if (v.getId()==R.id.vpi_btn_skip) {
            if (this.listener!=null) this.listener.onSkip(v);
        } else if (v.getId()==intoButtonId) {
            if (this.listener!=null) this.listener.onInto(v);
        } else if (v.getId() == freeDownButtonId){
            if (this.listener!=null) this.listener.onFreeDown(v);
        }
    }
    /**
     * 用于设置FunctionPager的监听器，用于响应跳过按钮/免费下载按钮/进入按钮。
     */
    public interface FunctionPagerListener{
        void onSkip(View v);
        void onInto(View v);
        void onFreeDown(View v);
    }
}
