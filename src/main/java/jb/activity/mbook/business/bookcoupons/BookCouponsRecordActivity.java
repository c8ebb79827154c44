/*
 * Shows the book coupons for the user id from AppConfig on three horizontally paged tabs, unused,
 * used and expired, each an expandable list whose groups are coupons and whose single child lists
 * the coupon's books. Setup runs onCreate, initViews, addListViews, then requestCoupons, which
 * issues one GET with this activity as its weak listener. Network callbacks move to the UI thread
 * as small tasks: RefreshCouponsTask sets the empty views and calls handleResponse,
 * HideLoadingTask hides the spinner when the request finishes, and ShowNetFailTask shows the retry
 * view on error. The retry view re-executes the same request object.
 */
package jb.activity.mbook.business.bookcoupons;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCouponsRecordActivity extends BaseActivity implements DataListener,
        HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener, NetFailShowView.TryAgainListener {

    private TopView topView;
    private NavigationView navigationView;
    private TextView couponsRuleView;
    private HorizonScrollLayout scrollLayout;
    /**
     * These list, empty-state and status views are package-private because RefreshCouponsTask,
     * HideLoadingTask and ShowNetFailTask read them directly when they run on the UI thread.
     */
    ExpandableListView unusedListView;
    ExpandableListView usedListView;
    ExpandableListView expiredListView;
    private ApiRequest request;
    NotRecordView unusedEmptyView;
    NotRecordView usedEmptyView;
    NotRecordView expiredEmptyView;
    private LayoutInflater inflater;
    NetFailShowView netFailView;
    LoadingView loadingView;
    private CouponsAdapter unusedAdapter;
    private CouponsAdapter usedAdapter;
    private CouponsAdapter expiredAdapter;
    /**
     * Parsed coupons per tab; fillList appends to these lists and hands each one to a new
     * CouponsAdapter, which reads the same list object rather than a copy.
     */
    private List<CouponInfo> unusedCoupons = new ArrayList<>();
    private List<CouponInfo> usedCoupons = new ArrayList<>();
    private List<CouponInfo> expiredCoupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_book_coupons_record);
        this.inflater = LayoutInflater.from(this);
        initViews();
    }

    /**
     * The tab labels are added in the same order, unused, used, expired, as addListViews adds
     * pages, so tab index i shows page i; the pages must exist before requestCoupons can bind data
     * to them.
     */
    private void initViews() {
        this.topView = (TopView) findViewById(R.id.topview);
        this.navigationView = (NavigationView) findViewById(R.id.nv);
        this.couponsRuleView = (TextView) findViewById(R.id.couponsRuleContent);
        this.scrollLayout = (HorizonScrollLayout) findViewById(R.id.viewGroup);
        this.loadingView = (LoadingView) findViewById(R.id.loadingView);
        this.netFailView = (NetFailShowView) findViewById(R.id.netFailView);
        this.netFailView.setTryAgainListener(this);
        ActivityHelper.initTopView(this, this.topView);
        this.topView.setCenterTitleRes(R.string.my_coupons);
        this.topView.setActivity(this);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.mb_record_never));
        arrayList.add(getResources().getString(R.string.coupons_record_useing));
        arrayList.add(getResources().getString(R.string.mb_record_overdue));
        this.navigationView.setOnTabClickListener(this);
        this.navigationView.setTabs(arrayList);
        // Swiping between pages is turned off, so pages change only through onclick when a tab is
        // tapped.
        this.scrollLayout.setScrollEnabled(false);
        this.scrollLayout.setScrollPositionListener(this);
        this.scrollLayout.bindNavigationView(this.navigationView);
        addListViews();
        requestCoupons();
    }

    /**
     * Inflates one page per tab in index order 0, 1, 2 and adds each to the scroll layout; each
     * page's expandable list and NotRecordView are kept in the tab's fields for later binding.
     */
    private void addListViews() {
        for (int i = 0; i < 3; i++) {
            View inflate = this.inflater.inflate(R.layout.mb_mycoupons_item, null);
            // This gives each list a 6dp spacer footer as wide as the list.
            View view = new View(this);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this, 6.0f)));
            if (i == 0) {
                this.unusedEmptyView = (NotRecordView) inflate.findViewById(R.id.notRecordView);
                this.unusedListView = (ExpandableListView) inflate.findViewById(R.id.mExpandableListview);
                this.unusedListView.addFooterView(view);
                // Divider height 0 and a null group indicator drop the list's own separators and
                // expand arrow, as CouponsAdapter draws an arrow in each group row.
                this.unusedListView.setDividerHeight(0);
                this.unusedListView.setGroupIndicator(null);
                this.unusedListView.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                this.usedEmptyView = (NotRecordView) inflate.findViewById(R.id.notRecordView);
                this.usedListView = (ExpandableListView) inflate.findViewById(R.id.mExpandableListview);
                this.usedListView.addFooterView(view);
                this.usedListView.setDividerHeight(0);
                this.usedListView.setGroupIndicator(null);
                this.usedListView.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                this.expiredEmptyView = (NotRecordView) inflate.findViewById(R.id.notRecordView);
                this.expiredListView = (ExpandableListView) inflate.findViewById(R.id.mExpandableListview);
                this.expiredListView.addFooterView(view);
                this.expiredListView.setDividerHeight(0);
                this.expiredListView.setGroupIndicator(null);
                this.expiredListView.setVisibility(View.VISIBLE);
            }
            this.scrollLayout.addView(inflate);
        }
        // The applySkinChanged override below restyles the top bar and tab strip from
        // SkinResources drawables and colors.
        restartIfLocaleChanged();
        applySkinChanged();
    }

    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        this.topView.setBackground(SkinResources.getToolbarBgDrawable(this), SkinResources.getSearchIconDrawable(this));
        this.navigationView.applyStyle(SkinResources.getPagerBgDrawable(this), SkinResources.getPagerTagBgDrawable(this), SkinResources.getPagerTextColorNormal(this), SkinResources.getPagerTextColorSelected(this));
    }

    /**
     * Called by the navigation view on a tab tap; index matches the page order built in
     * addListViews.
     */
    @Override
    public void onclick(int index, View view) {
        this.scrollLayout.scrollToScreen(index);
    }

    @Override
    public void onScrollCompleted(int index, int y) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    /**
     * Every request error, whatever its status code, is handled the same way as a lost connection,
     * which shows the retry view.
     */
    @Override
    public void error(BaseRequest request) {
        if (request.getStatusCode() != 204) {
        }
        notNetConnection(request);
    }

    /**
     * Hides the loading view on the UI thread once the request reports that it has finished.
     */
    @Override
    public void finish(BaseRequest request) {
        runOnUiThread(new HideLoadingTask(this));
    }

    /**
     * Parsing and binding touch views, so they run in RefreshCouponsTask through runOnUiThread,
     * which runs the task at once when already on the UI thread.
     */
    @Override
    public void handleData(BaseRequest request, ProtocolElement element) {
        runOnUiThread(new RefreshCouponsTask(this, element));
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        runOnUiThread(new ShowNetFailTask(this));
    }

    /**
     * Builds a GET to the coupons collection path with the user id as gg and the app language as
     * mlocale, parsed as JSON; the request is kept in a field so tryAgainClickListener can execute
     * it again.
     */
    private void requestCoupons() {
        this.request = new ApiRequest();
        this.request.setMethod(ApiRequest.HttpMethod.GET);
        this.request.setPath("/v1/coupons/collection/?");
        this.request.setContentType("application/json;charset=utf-8");
        this.request.putQueryParam("gg", AppConfig.getUserId());
        this.request.putQueryParam("mlocale", NorroBexApplication.getLanguage());
        this.request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        this.request.setWeakListener(this);
        this.request.execute();
        this.loadingView.setVisibility(View.VISIBLE);
    }

    final void handleResponse(String data) {
        try {
            // A response without a data object throws JSONException here, which is caught below,
            // so no tab is bound and the views keep their current state.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            String noCouponsDirection = JsonHelper.optString("couponsDirection", jsonObject);
            // When couponsDirection is empty or absent, the rule text view is left as it was;
            // otherwise its HTML is rendered and shown.
            if (!TextUtils.isEmpty(noCouponsDirection)) {
                this.couponsRuleView.setText(Html.fromHtml(noCouponsDirection));
                this.couponsRuleView.setVisibility(View.VISIBLE);
            }
            JSONArray neverUsedArray = JsonHelper.optJsonArray("unusedCoupons", jsonObject);
            JSONArray usedArray = JsonHelper.optJsonArray("usedCoupons", jsonObject);
            JSONArray overdueArray = JsonHelper.optJsonArray("expiredCoupons", jsonObject);
            // Each tab gets a new adapter even when its array is absent, so a tab with no coupons
            // shows the empty view that RefreshCouponsTask attached.
            fillList(neverUsedArray, this.unusedCoupons, this.unusedAdapter, this.unusedListView);
            fillList(usedArray, this.usedCoupons, this.usedAdapter, this.usedListView);
            fillList(overdueArray, this.expiredCoupons, this.expiredAdapter, this.expiredListView);
            // The retry view is hidden only after all three arrays have been
            // bound.
            this.netFailView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each element into a CouponInfo; an element that fails to parse is skipped and the
     * loop goes on, so three good coupons and one bad one give a list of three. A new
     * CouponsAdapter over the whole list is then set on the list view.
     */
    private void fillList(JSONArray jsonArray, List<CouponInfo> infos, CouponsAdapter adapter, ExpandableListView listView) {
        // The null check sits in the loop condition, so a null array adds nothing and the loop
        // ends at once.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                infos.add(new CouponInfo(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listView.setAdapter(new CouponsAdapter(this, infos));
    }

    /**
     * Re-runs the request built in requestCoupons; the retry view is hidden and the loading view
     * shown until the next callback hides it.
     */
    @Override
    public void tryAgainClickListener(View v) {
        this.request.execute();
        this.netFailView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }
}
