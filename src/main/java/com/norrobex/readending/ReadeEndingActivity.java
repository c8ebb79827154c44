/*
 * Screen shown at the end of a book that requests recommendation blocks and lays them out.
 * onCreate picks one of two paths from the intent: a network book by id or a local file by name
 * and type. Both paths use a shared static request with funid 55049, and the static loaders can
 * warm that request's file cache ahead of time. Request callbacks may arrive off the UI thread, so
 * each one posts a task to the handler, and those tasks show data, hide the loading view or show
 * an error toast.
 */
package com.norrobex.readending;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.BookRecomGuessLike;
import com.norrobex.recom.BookRecomHroScoll;
import com.norrobex.recom.BookRecomStart;
import com.norrobex.recom.BookRecomTextLinkItem;
import com.norrobex.recom.BookRecomYiDianItem;
import com.norrobex.recom.BookRecomZaiKantem;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TopView;

import java.net.URLEncoder;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class ReadeEndingActivity extends BaseActivity
  implements DataListener
{
  public static String INTENT_BOOKID = "bookid";
  public static String INTENT_BOOKTYPE;
  /**
   * These requests are static, so every instance and the static preloaders share them. Parameters
   * added to cacheNetRequest build up across calls because that object is never replaced.
   */
  private static BaseRequest cacheLocalRequest = new BaseRequest(55049);
  private static BaseRequest cacheNetRequest = new BaseRequest(55049);
  private int bookId = -1;
  LinearLayout contentLayout;
  private Handler handler = new Handler();
  LoadingView loadingView;
  /**
   * Counter used only by getPace, which advances it on every call.
   */
  int pace = 1;
  private ReadeEndingActivity self = this;
  ImageView titleImage;
  private TopView topView;

  static
  {
    INTENT_BOOKTYPE = "booktype";
  }

  /**
   * Preloads the local-book response into the file cache. No listener is attached, and nothing is
   * sent when a cached copy already exists. The file name is URL-encoded here.
   */
  public static void LoadCacheLocatBook(String fileName, int bookType)
  {
    cacheLocalRequest = new BaseRequest(55049);
    cacheLocalRequest.putIntParam("bktp", bookType);
    cacheLocalRequest.putQueryParam("flname", URLEncoder.encode(fileName));
    cacheLocalRequest.setCacheToFile(true);
    if (!cacheLocalRequest.isCached())
      RequestManager.getInstance().execute(cacheLocalRequest);
  }

  /**
   * Reuses the shared net request rather than creating a new one, then executes it only when its
   * result is not already cached.
   */
  public static void LoadCacheNetBook(String bookId)
  {
    cacheNetRequest.putQueryParam("bookid", bookId);
    cacheNetRequest.setCacheToFile(true);
    if (!cacheNetRequest.isCached())
      RequestManager.getInstance().execute(cacheNetRequest);
  }

  /**
   * Replaces the shared local request so that earlier parameters do not carry over. The weak
   * listener routes results back to this activity.
   */
  private void loadLocalBook(String fileName, String bookType)
  {
    cacheLocalRequest = new BaseRequest(55049);
    cacheLocalRequest.putQueryParam("bktp", bookType);
    cacheLocalRequest.putQueryParam("flname", fileName);
    cacheLocalRequest.setCacheToFile(true);
    cacheLocalRequest.setWeakListener(this);
    RequestManager.getInstance().execute(cacheLocalRequest);
  }

  /**
   * This is the only path that shows the loading view; finish later hides it through a posted
   * task.
   */
  private void loadNetBook(int bookId)
  {
    cacheNetRequest.putIntParam("bookid", bookId);
    cacheNetRequest.setCacheToFile(true);
    cacheNetRequest.setWeakListener(this);
    this.loadingView.setVisibility(View.VISIBLE);
    RequestManager.getInstance().execute(cacheNetRequest);
  }

  /**
   * Maps a block style to one recommendation view, fills it with the block and returns it. Styles
   * 9, 10 and any style not listed return null.
   */
  protected View createRecomView(RecBlock block)
  {
    FrameLayout view = null;
    if (this != null)
    {
      switch (block.getStyle())
      {
      case 9:
      case 10:
      default:
        view = null;
        break;
      case 8:
        view = new BookRecomStart(this, null);
        ((BookRecomStart)view).addItem(block);
        break;
      // Style 5 depends on the product type: "go" uses the horizontal-scroll view and any other
      // type uses the guess-like view.
      case 5:
        if (AppConfig.getProductType().equals("go"))
        {
          view = new BookRecomHroScoll(this, null);
          ((BookRecomHroScoll)view).addItem(block);
        }
        else
        {
          view = new BookRecomGuessLike(this, null);
          ((BookRecomGuessLike)view).addItem(block);
        }
        break;
      case 4:
        view = new BookRecomYiDianItem(this, null);
        ((BookRecomYiDianItem)view).addItem(block);
        break;
      case 7:
        view = new BookRecomTextLinkItem(this, null);
        ((BookRecomTextLinkItem)view).addItem(block);
        break;
      case 6:
        view = new BookRecomZaiKantem(this, null);
        ((BookRecomZaiKantem)view).addItem(block);
        break;
      case 13:
        view = new BookSpecialBookView(this, null);
        ((BookSpecialBookView)view).addItem(block);
        ((BookSpecialBookView)view).setRowBackground(getPace());
        break;
      case 12:
        view = new BookFreeBookView(this, null);
        ((BookFreeBookView)view).addItem(block);
        break;
      case 11:
        view = new BookFreeLumpView(this, null);
        ((BookFreeLumpView)view).addItem(block);
        break;
      }
    }
    return view;
  }

  @Override
  public void error(BaseRequest request)
  {
    notNetConnection(request);
  }

  /**
   * This runs for the request's completion, so the loading view is hidden on the handler's thread.
   */
  @Override
  public void finish(BaseRequest request)
  {
    this.handler.post(new HideReadEndingLoadingTask(this));
  }

  @Override
  public int getFunid()
  {
    return 55049;
  }

  /**
   * Pre-increments before returning; pace starts at 1, so the first call returns 2, the next 3,
   * and so on.
   */
  public int getPace()
  {
    this.pace = (1 + this.pace);
    return this.pace;
  }

  @Override
  public String getUserDeepData()
  {
    // bookId stays -1 on the local-file path or when no id was supplied.
    return StatReporter.idToText(this.bookId);
  }

  @Override
  public void handleData(BaseRequest request, ProtocolElement response)
  {
    // The response is handed to the handler's thread, where ReadEndingDataTask touches the views.
    this.handler.post(new ReadEndingDataTask(this, response));
  }

  @Override
  public boolean isRecycle()
  {
    return false;
  }

  /**
   * Also reached through error, so every request error ends in the same short toast.
   */
  @Override
  public void notNetConnection(BaseRequest request)
  {
    this.handler.post(new ShowNetErrorToastTask(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mb_read_ending_layout);
    this.topView = ((TopView)findViewById(R.id.topview));
    ActivityHelper.initTopView(this.self, this.topView);
    this.topView.setBackTitleRes(R.string.readending_title);
    this.topView.setActivity(this.self);
    this.titleImage = ((ImageView)findViewById(R.id.finishreading_iv_title));
    this.loadingView = ((LoadingView)findViewById(R.id.loading));
    this.contentLayout = ((LinearLayout)findViewById(R.id.lay));
    // The booktype extra is read as a boolean: true means a network book, and false or missing
    // means a local file.
    if (getIntent().getBooleanExtra(INTENT_BOOKTYPE, false))
    {
      String bookIdExtra = getIntent().getStringExtra(INTENT_BOOKID);
      // A missing or empty id sends no request and leaves the screen empty. A non-numeric id makes
      // Integer.valueOf throw.
      if ((bookIdExtra != null) && (!bookIdExtra.equals("")))
      {
        this.bookId = Integer.valueOf(bookIdExtra).intValue();
        loadNetBook(this.bookId);
      }
    }
    else
    {
      String bookType = getIntent().getStringExtra("bktp");
      String fileName = getIntent().getStringExtra("flname");
      // Missing extras become empty strings, so the request always carries both parameters.
      loadLocalBook(fileName == null ? "" : fileName, bookType == null ? "" : bookType);
    }
    restartIfLocaleChanged();
    applySkinChanged();
  }

  @Override
  protected void applySkinChanged()
  {
    super.applySkinChanged();
    this.topView.setBackground(SkinResources.getToolbarBgDrawable(this.self), SkinResources.getSearchIconDrawable(this.self));
    ((ImageView)findViewById(R.id.finishreading_iv_title)).setImageDrawable(SkinResources.getFinishReadBgDrawable(this.self));
  }
}
