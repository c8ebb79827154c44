/*
 * Builds a recommendation page from blocks returned for a function id. loadFunction starts a
 * BaseRequest, records it as currentRequest, and moves the current block views into a reuse pool,
 * leaving only the banner in contentLayout. The request's listener callbacks post
 * RecommendLoadRunnable for each parsed element and RecommendFailRunnable on finish to the
 * fragment's handler. Those runnables then change the package-visible view fields. obtainItemView
 * reuses a pooled view of the same block style before createItemView builds a new one.
 * onActivityCreated calls bindViews before loadInitialContent because loading needs the views
 * found in the activity.
 */
package jb.activity.mbook.business.main.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.ParsingListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.BookRecomBannerView;
import com.norrobex.recom.BookRecomGuessLike;
import com.norrobex.recom.BookRecomHroScoll;
import com.norrobex.recom.BookRecomStart;
import com.norrobex.recom.BookRecomTabView;
import com.norrobex.recom.BookRecomTextLinkItem;
import com.norrobex.recom.BookRecomYiDianItem;
import com.norrobex.recom.BookRecomZaiKantem;
import com.norrobex.recom.RecDataSource;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ByteWriter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlParams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jb.activity.mbook.widget.InfoView;

public class RecommendFragment extends Fragment implements ParsingListener, BookRecomTabView.TabViewListener, InfoView.RetryListener {
    
	/**
	 * The latest request started by loadFunction. RecommendLoadRunnable drops any element whose
	 * sender is not this object.
	 */
	BaseRequest currentRequest = null;
    
    /**
     * Bound to the looper of the thread that constructs the fragment. Every view change from
     * request callbacks is posted here.
     */
    private Handler handler = new Handler();
    /**
     * Pool of views removed from the layout by moveChildrenToCache. obtainItemView takes one back
     * out when its block style matches.
     */
    private List<RecDataSource> childViews = new ArrayList<RecDataSource>();

    /** the view to show the information/state */
    InfoView infoView;

    /** the view to contain the child */
    LinearLayout contentLayout;

    /**
     * 轮播图
     */
    BookRecomBannerView bannerView;

    /**
     * the menu
     */
    BookRecomTabView tabView;

    /** the function id */
    private int funId = 4631;
    /**
     * Pre-incremented for each style-13 view, so the first gets row background 2 and the next gets
     * 3. Nothing here resets it between loads.
     */
    private int sectionIndex = 1;

    boolean refreshing = false;

    /**
     * Returns true only when external storage is mounted, the files named md5 and md5 + url both
     * exist, data is non-empty, and the file's bytes equal data byte for byte. A missing file or
     * any IOException is caught and yields false.
     */
    protected boolean isCacheValid(String md5, String url, byte[] data) {
        boolean isValid = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File path = new File(md5);
				File file = new File(md5 + url);
				if (path.exists() && file.exists()) {
					if (data != null && data.length != 0) {
						// Reads the whole file one byte at a time into a ByteWriter so it can be
						// compared as an array.
						FileInputStream inputStream = new FileInputStream(file);
						DataInputStream in = new DataInputStream(inputStream);
						ByteWriter writer = new ByteWriter();
						int byted = -1;
						while ((byted = in.read()) != -1) {
							writer.writeByte(byted);
						}
						byte[] fileData = writer.toByteArray();
						writer.close();
						in.close();

						in = new DataInputStream(new ByteArrayInputStream(data));
						writer = new ByteWriter();
						while ((byted = in.read()) != -1) {
							writer.writeByte(byted);
						}
						byte[] bData = writer.toByteArray();
						writer.close();
						in.close();

						if (fileData != null && bData != null) {
							// Arrays.equals checks length first, so a cached file that is only a
							// prefix of data does not match.
							if (Arrays.equals(bData, fileData)) {
								isValid = true;
							}
						}
					}
				}
			}
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: loadInitialContent reads contentLayout and bannerView, which bindViews
        // assigns.
        bindViews();
        loadInitialContent();
    }
    
    private void bindViews() {
        infoView = (InfoView) getActivity().findViewById(R.id.recommend_ifv_info);
        contentLayout = (LinearLayout) getActivity().findViewById(R.id.recommend_llyt_content);
        tabView = (BookRecomTabView) getActivity().findViewById(R.id.recommend_brtv_tabs);
        bannerView = new BookRecomBannerView(getActivity());

        infoView.setRetryListener(this);
        
        // add banner view
        contentLayout.addView(bannerView, 0);

        // content view and menu view
        tabView.setListener(this);
        tabView.setBackgroundColor(getResources().getColor(R.color.topview_color));

        bannerView.setVisibility(View.INVISIBLE);
        // Resets the tab view's static id to the same default as funId, so the first load requests
        // 4631.
        BookRecomTabView.currentFunId = 4631;

    }
    
    

    /**
     * load the initial content, only when application started
     */
    private void loadInitialContent() {
        // With only the banner present, it loads the current tab's function. Otherwise the views
        // survived and each RecDataSource child is cleared instead of reloaded.
        if (contentLayout.getChildCount() == 1) {
            loadFunction(BookRecomTabView.currentFunId);
        } else {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View view = contentLayout.getChildAt(i);
                if (view instanceof RecDataSource) {
                    ((RecDataSource) view).clear();
                }
            }
        }
    }

    final void moveChildrenToCache() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            // Every child, the banner at index 0 included, is cast to RecDataSource and added to
            // the pool.
            RecDataSource view = (RecDataSource) contentLayout.getChildAt(i);
            childViews.add(view);
        }

        // clear all then add the banner view
        contentLayout.removeAllViews();
        // The banner is put back so the layout returns to one child before new blocks are
        // appended.
        contentLayout.addView(bannerView, 0);
    }

    @Override
    public void handleData(BaseRequest sender, boolean result, ProtocolElement element) {
        // Defers all view work to the handler thread. The result flag is not consulted; a null
        // element is handled by the runnable.
        handler.post(new RecommendLoadRunnable(this, element, sender));
    }

    @Override
    public void finish(BaseRequest sender) {
        // The posted check runs after any load runnables posted before it, so failure is shown
        // only if no block view was added by then.
        handler.post(new RecommendFailRunnable(this));
    }


    @Override
    public void error(BaseRequest sender) {
        // the error notice is put at the finish part
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void onRetry() {
        // Retries funId, which applyFunIdLink keeps up to date; this is not always the tab view's
        // static id.
        loadFunction(this.funId);
    }

    @Override
    public void notNetConnection(BaseRequest sender) {
    }

    /**
     * 拼url 加载数据
     * 
     * @param funid
     */
    protected void loadFunction(int funid) {
        BaseRequest request = null;
        // A zero id falls back to the default function 4631.
        if (funid != 0) {
            request = new BaseRequest(funid);
        } else {
            request = new BaseRequest(4631);
        }
        request.setCacheToFile(true);
		request.setWeakListener(this);
        // Becomes the current request, so late blocks from a previous load are discarded.
        currentRequest = request;
        
        bannerView.setVisibility(View.INVISIBLE);
        infoView.setState(InfoView.ViewState.LOADING);
        
        RequestManager.getInstance().execute(request);
        // Empties the layout to just the banner so that the new blocks append after it.
        moveChildrenToCache();

        // clear the image list before loading another function
        ImageLoader.getInstance().clear();
    }

    /**
     * Scans the pool for the first view whose getBlockStyle equals rb's style. A match receives rb
     * through addItem and leaves the pool; with no match a new view is built. The result can be
     * null when createItemView returns null.
     */
    protected View obtainItemView(RecBlock rb) {
        // check the container
        View child = null;
        for (int i = 0; i < childViews.size(); i++) {
            RecDataSource temp = childViews.get(i);
            if (temp.getBlockStyle() == rb.getStyle()) {
                child = (View) temp;
                break;
            }
        }

        // create a new one or use the old one
        if (child == null) {
            child = createItemView(rb);
        } else {
            ((RecDataSource) child).addItem(rb);
            childViews.remove(child);
        }

        return child;
    }

    /**
     * Maps the block style to a view class and feeds it rb. It returns null when the fragment has
     * no activity or the style has no case. For example, style 13 yields a BookSpecialBookView
     * with the next row background.
     */
    private View createItemView(RecBlock rb) {
        View child = null;
        if (getActivity() == null) {
            return null;
        }
        switch (rb.getStyle()) {
            case 4://一典推荐
                child = new BookRecomYiDianItem(getActivity(), null);
                ((BookRecomYiDianItem) child).addItem(rb);
                break;
                
            case 5:
                // Style 5 uses a different view class when the product type is "go".
                if(AppConfig.getProductType().equals("go")){
                    child = new BookRecomHroScoll(getActivity(), null);
                    ((BookRecomHroScoll) child).addItem(rb);
                }else{
                    child = new BookRecomGuessLike(getActivity(), null);
                    ((BookRecomGuessLike) child).addItem(rb);
                }
                break;
                
            case 6:
                child = new BookRecomZaiKantem(getActivity(), null);
                ((BookRecomZaiKantem) child).addItem(rb);
                break;
                
            case 7:
                child = new BookRecomTextLinkItem(getActivity(), null);
                ((BookRecomTextLinkItem) child).addItem(rb);
                break;
                
            case 8:
                child = new BookRecomStart(getActivity(), null);
                ((BookRecomStart) child).addItem(rb);
                break;
                
            case 11:
                child = new BookFreeLumpView(getActivity(), null);
                ((BookFreeLumpView) child).addItem(rb);
                break;
                
            case 12:
                child = new BookFreeBookView(getActivity(), null);
                ((BookFreeBookView) child).addItem(rb);
                break;
                
            case 13:
                child = new BookSpecialBookView(getActivity(), null);
                ((BookSpecialBookView) child).addItem(rb);
                ((BookSpecialBookView) child).setRowBackground(++sectionIndex);
                break;

            default:
                break;
        }

        return child;
    }

    @Override
    public void applyFunIdLink(String url) {
        // Only a positive funid that differs from the current one triggers a reload. A link with
        // funid=4631 while 4631 is current does nothing, and a missing or invalid value must come
        // back as 0 or less to be ignored.
        int fid = UrlParams.getInt(url, "funid");
        if (fid > 0 && funId != fid) {
            funId = fid;
            // Keeps the tab view's shared static id in step with this fragment's funId.
            BookRecomTabView.currentFunId = funId;
            loadFunction(fid);
            bannerView.setVisibility(View.INVISIBLE);
            StatReporter.recordDeepLevel(funId);
        }
    }
    
    @Override
    public boolean need2Parser(String sender, String callerType, byte[] data) {
        // Parsing is skipped only when the cached file holds exactly the received bytes.
        return !isCacheValid(sender, callerType, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_recommend, container, false);
    }
    
}
