/*
 * Turns recommendation blocks into views and routes taps on recommendation records to screens.
 * createView reads a RecBlock's style number, builds the matching view on the PageNavigator's
 * activity and hands it the block; openRecInfo reads a RecInfo's type and starts an activity,
 * shows a dialog, collects a coupon, installs a plugin or passes the record's url to
 * ProtocolActionHandler. The single shared instance also holds a counter that nextViewId
 * increments, so every caller draws from one sequence.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.activity.BookListActivity;
import com.norrobex.annunciation.BookAnnunciationActivity;
import com.norrobex.category.BookCategoryView;
import com.norrobex.free.BookFreeBannerView;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.overseas.R;
import com.norrobex.update.PluginUpdater;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.BookBlankHead;
import com.norrobex.recom.BookRecomActivity;
import com.norrobex.recom.BookRecomBannerView;
import com.norrobex.recom.BookRecomFitSizeBannerView;
import com.norrobex.recom.BookRecomGuessLike;
import com.norrobex.recom.BookRecomHroScoll;
import com.norrobex.recom.BookRecomStart;
import com.norrobex.recom.BookRecomTabView;
import com.norrobex.recom.BookRecomTextLinkItem;
import com.norrobex.recom.BookRecomYiDianItem;
import com.norrobex.recom.BookRecomZaiKantem;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.special.BookSpecialActivity;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.util.UrlParams;
import com.norrobex.view.GalleryHeaderView;
import com.norrobex.view.OptionVoteView;
import com.norrobex.view.SupportVoteView;
import com.norrobex.view.ViewTag;
import com.jb.cmreader.introduction.ObleTecBookIntroductionActivity;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.bookcoupons.CouponManager;
import jb.activity.mbook.business.topic.TopicActivity;

public class RecomViewFactory {

    private static final RecomViewFactory instance = new RecomViewFactory();
    /**
     * Shared by all callers through the single instance and starts at 1, so the first nextViewId
     * call returns 2; it is never reset and the increment is not synchronized.
     */
    private int viewCounter = 1;
    private int unsetValue = -1;

    private RecomViewFactory() {
    }

    public static RecomViewFactory getInstance() {
        return instance;
    }

    /**
     * Returns null when either argument is null; otherwise it always returns a view, because
     * unlisted styles fall to a blank head. Every view is built on pn.getContextActivity(), and
     * most receive the whole block through addItem.
     */
    public View createView(PageNavigator pn, RecBlock rb) {
        if (pn == null) {
            return null;
        }

        if (rb == null) {
            return null;
        }

        View view = null;

        switch (rb.getStyle()) {
            // Style 1 has no body of its own and falls through to 100, so both styles produce the
            // same banner.
            case 1:

            case 100: {
                view = new BookRecomBannerView(pn.getContextActivity());
                ((BookRecomBannerView) view).addItem(rb);
            }
            break;

            case 4: {
                view = new BookRecomYiDianItem(pn.getContextActivity(), null);
                ((BookRecomYiDianItem) view).addItem(rb);
            }
            break;

            case 5: {
                // Style 5 depends on the build: a product type of "go" gets the horizontal
                // scroller, every other product type gets the guess-like view, and both are fed
                // the same block.
                if (AppConfig.getProductType().equals("go")) {
                    view = new BookRecomHroScoll(pn.getContextActivity(), null);
                    ((BookRecomHroScoll) view).addItem(rb);
                } else {
                    view = new BookRecomGuessLike(pn.getContextActivity(), null);
                    ((BookRecomGuessLike) view).addItem(rb);
                }


            }
            break;

            case 6: {
                view = new BookRecomZaiKantem(pn.getContextActivity(), null);
                ((BookRecomZaiKantem) view).addItem(rb);
            }
            break;

            case 7: {
                view = new BookRecomTextLinkItem(pn.getContextActivity(), null);
                ((BookRecomTextLinkItem) view).addItem(rb);
            }
            break;

            case 8: {
                view = new BookRecomStart(pn.getContextActivity(), null);
                ((BookRecomStart) view).addItem(rb);
            }
            break;

            case 9: {
                view = new BookRecomTabView(pn.getContextActivity());
                ((BookRecomTabView) view).addItem(rb);
            }
            break;

            case 10: {
                // Only this style gives its view a fixed resource id, so two such blocks on one
                // screen would carry the same id.
                view = new BookFreeBannerView(pn.getContextActivity(), null);
                view.setId(R.id.book_free_banner);
                ((BookFreeBannerView) view).addItem(rb);
            }
            break;

            case 11: {
                view = new BookFreeLumpView(pn.getContextActivity(), null);
                ((BookFreeLumpView) view).addItem(rb);
            }
            break;

            case 12: {
                view = new BookFreeBookView(pn.getContextActivity(), null);
                ((BookFreeBookView) view).addItem(rb);
            }
            break;

            // Each style-13 block advances the shared counter for its row background, so
            // successive special-book rows get 2, 3, 4 and so on, provided nothing else called
            // nextViewId in between.
            case 13: {
                view = new BookSpecialBookView(pn.getContextActivity(), null);
                ((BookSpecialBookView) view).addItem(rb);
                ((BookSpecialBookView) view).setRowBackground(nextViewId());
            }
            break;


            case 101: {
                view = new GalleryHeaderView(pn.getContextActivity());

                // Builds one ViewTag per record in block order, with the cover image source as
                // text and the record itself as tag, so each gallery item keeps its record; an
                // empty record list gives the header an empty list.
                List<ViewTag> viewTagLits = new ArrayList<ViewTag>();
                for (int i = 0; i < rb.getRecInfos().size(); i++) {
                    ViewTag vt = new ViewTag();

                    vt.text = rb.getRecInfos().get(i).getCover().getSrc();
                    vt.tag = rb.getRecInfos().get(i);
                    viewTagLits.add(vt);
                }

                ((GalleryHeaderView) view).setItems(viewTagLits);
            }
            break;

            case 102: {
                view = new NewBookRecomPuzzleView(pn.getContextActivity(), null);
                ((NewBookRecomPuzzleView) view).addItem(rb);
            }
            break;

            // Styles 103 and 107 share the same label view.
            case 103:
            case 107: {

                view = new LabelItemView(pn.getContextActivity(), null);
                ((LabelItemView) view).addItem(rb);
            }
            break;

            case 104: {


                view = new HorizontalFlagBookView(pn.getContextActivity(), null);
                ((HorizontalFlagBookView) view).addItem(rb);
            }
            break;
            case 105: {
                view = new SimpleLableView(pn.getContextActivity(), null);
                ((SimpleLableView) view).addItem(rb);
            }
            break;
            case 106: {


                view = new BookRecomTitleView(pn.getContextActivity(), null);
                ((BookRecomTitleView) view).addItem(rb);
            }
            break;

            case 108: {


                view = new BookRecomTexkLink(
                        pn.getContextActivity(), null);
                ((BookRecomTexkLink) view).addItem(rb);
            }
            break;

            case 109: {

                view = new BookRecomGapView(pn.getContextActivity(), null);
                ((BookRecomGapView) view).addItem(rb);
            }
            break;

            case 110: {
                view = new BookRecomRefreshTableView(pn.getContextActivity(), null);
                ((BookRecomRefreshTableView) view).addItem(rb);
            }
            break;

            case 111: {
                view = new BookRecomCommentSingleView(pn.getContextActivity(), null);
                ((BookRecomCommentSingleView) view).addItem(rb);
            }
            break;

            case 112: {
                view = new BookRecomCommentHeadView(pn.getContextActivity(), null);
                ((BookRecomCommentHeadView) view).addItem(rb);
            }
            break;


            case 113: {
                view = new BookAnnouncementCRCountView(pn.getContextActivity(), null);
                ((BookAnnouncementCRCountView) view).addItem(rb);
            }
            break;


            case 114: {
                view = new BookAnnouncementTableView(pn.getContextActivity(), null);
                ((BookAnnouncementTableView) view).addItem(rb);
            }
            break;

            case 115: {
                view = new BookRecomGuessView(pn.getContextActivity(), null);
                ((BookRecomGuessView) view).addItem(rb);
            }
            break;

            case 116: {
                view = new BookRecomLargeImageBanner(pn.getContextActivity(), null);
                ((BookRecomLargeImageBanner) view).addItem(rb);
            }
            break;

            case 117: {
                view = new CategoryTabView(pn.getContextActivity(), null);
                ((CategoryTabView) view).addItem(rb);
            }
            break;

            case 119: {

                view = new BookRecomSearchKeyWordView(pn.getContextActivity(), null);
                ((BookRecomSearchKeyWordView) view).addItem(rb);
            }
            break;

            case 120: {
                view = new BookRecomSearchBookListView(pn.getContextActivity(), null);
                ((BookRecomSearchBookListView) view).addItem(rb);
            }
            break;

            case 121: {
                view = new BookRecomSearchSelectView(pn.getContextActivity(), null);
                ((BookRecomSearchSelectView) view).addItem(rb);
            }
            break;

            case 122: {
                view = new BookCategoryView(pn.getContextActivity(), null);
                ((BookCategoryView) view).addItem(rb);
            }
            break;

            // From here several views take the block through their own setters (bindCoupons,
            // setHtmlData, setQuestion, setData) rather than addItem.
            case 124: {
                view = new BookCouponsBtnGroupView(pn.getContextActivity(), null);
                ((BookCouponsBtnGroupView) view).bindCoupons(rb);
            }
            break;


            case 125: {
                view = new BookHtmlTextView(pn.getContextActivity(), null);
                ((BookHtmlTextView) view).setHtmlData(rb);
            }
            break;

            case 126: {
                view = new BookRecomFitSizeBannerView(pn.getContextActivity(), null);
                ((BookRecomFitSizeBannerView) view).addItem(rb);
            }
            break;

            case 127: {
                view = new BookTopicItemView(pn.getContextActivity());
                ((BookTopicItemView) view).addItem(rb);
            }
            break;

            case 128: {
                view = new OptionVoteView(pn.getContextActivity());
                ((OptionVoteView) view).setQuestion(rb);
            }
            break;

            case 129: {
                view = new SupportVoteView(pn.getContextActivity());
                ((SupportVoteView) view).setQuestion(rb);
            }
            break;
            case 130: {
                view = new BookTopicEntranceView(pn.getContextActivity());
                ((BookTopicEntranceView) view).setData(rb);
            }
            break;


            // Any style not listed, such as 2, 3, 118 or 123, yields a blank head that is never
            // given the block, so its data is not shown.
            default: {
                view = new BookBlankHead(pn.getContextActivity(), null);
            }
        }
        return view;
    }


    /**
     * Dispatches on rec.getRType(), and a null record does nothing. Most branches start an
     * activity from the given context with extras copied from the record, and several prefer a
     * value read from the record's url query, falling back to a record field when the url gives
     * none.
     */
    public void openRecInfo(Context context, RecInfo rec) {
        if (rec == null) {
            return;
        }
        int type = rec.getRType();
        if (type == 1) { // 进入书籍详情页
            Intent intent = new Intent(context, BookIntroductionActivity.class);
            intent.putExtra("BOOKINFO_KEY", rec);
            int pageNum = rec.getPageNum();
            // pageNum is put only when nonzero, so the detail screen gets no extra rather than 0;
            // type 100 follows the same rule.
            if (pageNum != 0) {
                intent.putExtra("pageNum", pageNum);
            }

            context.startActivity(intent);
        } else if (type == 2) { //打开新的编辑推荐多个书籍列表型界面
            BookTopicItemActivity.start(context,
                    rec.getId(),
                    rec.getTopicStyle(),
                    rec.getTopicFlag(),
                    rec.getPageNum(),
                    rec.getDetail(),
                    rec.getImgUrl()
            );
        } else if (type == 4) { //限免活动详情主页
            // picSrc is the record's image url; when there is no image url it is filled from the
            // record's picSrc.
            String picSrc = rec.getImgUrl();
            if (rec.getImgUrl() == null || rec.getImgUrl().equals("")) {
                picSrc = rec.getPicSrc();
            }

            Intent intent = new Intent(context, LimitFreeActivity.class);
            intent.putExtra("extra_detail", rec.getDetail());
            intent.putExtra("extra_picsrc", picSrc);
            context.startActivity(intent);
        } else if (type == 7) {
            // The list id comes only from the url's funid parameter, with no fallback to the
            // record's funId as types 9 and 15 have.
            int funid = UrlParams.getInt(rec.getUrl(), "funid");
            Intent intent = new Intent(context, BookListActivity.class);
            intent.putExtra("funid", funid);
            intent.putExtra("title", rec.getName());
            context.startActivity(intent);
        } else if (type == 6 || type == 8) {
            // Types 6 and 8 both open search with the record's name as the keyword and search_st
            // fixed at 1.
            Intent intent = new Intent(context, SearchRecomActivity.class);
            intent.putExtra("search_st", 1);
            intent.putExtra("search_key_word", rec.getName());
            context.startActivity(intent);
        } else if (type == 9) {
            // Example: a url whose funid reads as 0 with rec.getFunId() of 42 sends funid 42; the
            // record id travels separately under "id".
            int id = UrlParams.getInt(rec.getUrl(), "funid");
            if (id == 0) {
                id = rec.getFunId();
            }

            Intent intent = new Intent(context, BookListActivity.class);
            intent.putExtra("funid", id);
            intent.putExtra("id", rec.getId());
            context.startActivity(intent);

        } else if (type == 10) {
            Intent intent = new Intent();

            intent.setClass(context, BookTopicActivity.class);
            context.startActivity(intent);
        } else if (type == 11 || type == 12 || type == 13) {
            Intent intent = new Intent();

            String title = "";
            // The empty initial value is overwritten at once: the url's name wins, and the
            // record's name is used when that is null or empty.
            title = UrlParams.getString(rec.getUrl(), "name");
            if (title == null || title.length() <= 0) {
                title = rec.getName();
            }

            // Read with an explicit default of 0 and no fallback to any record field.
            int funid = UrlParams.getInt(rec.getUrl(), "funid", 0);

            intent.putExtra("funid", funid);
            intent.putExtra("name", title);
            intent.setClass(context, BookSpecialActivity.class);
            context.startActivity(intent);

        } else if (type == 14) {
            // no action for this type
        } else if (type == 15) {
            // Falls back twice: url funid, then rec.getFunId(), then rec.getId(). Example: url
            // funid 0 and funId 0 with id 77 sends funid 77.
            int funid = UrlParams.getInt(rec.getUrl(), "funid");
            if (funid == 0) {
                funid = rec.getFunId();
            }

            if (funid == 0) {
                funid = rec.getId();
            }

            String title = UrlParams.getString(rec.getUrl(), "name");
            if (title == null || title.length() <= 0) {
                title = rec.getName();
            }

            Intent intent = new Intent(context, BookRecomActivity.class);
            intent.putExtra("funid", funid);
            intent.putExtra("name", title);


            context.startActivity(intent);
        } else if (type == 16) { //新书公告

            int ty = UrlParams.getInt(rec.getUrl(), "ty");

            // The record's announceType overrides the url's ty whenever it is nonzero; for example
            // url ty 2 with announceType 3 sends 3, while announceType 0 leaves 2.
            if (rec.getAnnounceType() != 0) {
                ty = rec.getAnnounceType();
            }


            String name = UrlParams.getString(rec.getUrl(), "name");
            if (name == null || name.length() <= 0) {
                name = rec.getName();
            }


            Intent intent = new Intent(context, BookAnnunciationActivity.class);
            intent.putExtra("id", rec.getId());
            intent.putExtra("ty", ty);
            intent.putExtra("name", name);
            context.startActivity(intent);
        } else if (type == 18) {
            // Dialog types act only when the context is itself a PageNavigator; with any other
            // context the tap does nothing.
            if (context instanceof PageNavigator) {
                PageNavigator pn = (PageNavigator) context;
                pn.showSelectionDialog();
            }
        } else if (type == 19) {
            if (context instanceof PageNavigator) {
                PageNavigator pn = (PageNavigator) context;
                String title = UrlParams.getString(rec.getUrl(), "name");
                if (title == null || title.length() <= 0) {
                    title = rec.getName();
                }

                String authorName = UrlParams.getString(rec.getUrl(), "author");
                if (authorName == null || authorName.length() <= 0) {
                    authorName = rec.getAuthor();
                }

                // A url number of 0 or below falls back to the record's pageNum, which is then
                // passed as the award number.
                int awardNum = UrlParams.getInt(rec.getUrl(), "number", 0);
                if (awardNum <= 0) {
                    awardNum = rec.getPageNum();
                }

                pn.showBookRewardDialog(rec.getId(), title, authorName, awardNum);
            }
        } else if (type == 100) {
            // Same handling as type 1, including the pageNum rule, but opens a different
            // introduction screen.
            Intent intent = new Intent(context, ObleTecBookIntroductionActivity.class);
            intent.putExtra("BOOKINFO_KEY", rec);
            int pageNum = rec.getPageNum();
            if (pageNum != 0) {
                intent.putExtra("pageNum", pageNum);
            }
            context.startActivity(intent);
        } else if (type == -1) {
            // A type of -1 installs the latest plugin instead of opening a screen.
            new PluginUpdater().installLatestPlugin(context);
        } else if (type == 20) {
            // Collects the coupon whose id is the record's id; no screen is opened here.
            CouponManager.getInstance().collect(context, rec.getId());
        } else if (type == 21) {
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("topicId", rec.getId());
            intent.putExtra("topicName", rec.getName());
            context.startActivity(intent);
        } else {
            // any other type is handled through its protocol url
            String url = rec.getUrl();
            // This fallback acts only for a non-null, non-empty url and a PageNavigator context;
            // otherwise the tap is ignored.
            if (url != null && !url.equals("")) {
                if (context instanceof PageNavigator) {
                    ProtocolActionHandler.handleUrl((PageNavigator) context, null, url, 0);
                }
            }
        }

    }

    /**
     * Pre-increments, so each call returns one more than the previous call, the first returning 2.
     */
    public int nextViewId() {
        return ++viewCounter;
    }


    /**
     * Returns the fixed value 39, which is not derived from the styles handled in createView, so
     * changing that switch does not change this count.
     */
    public int getTypeCount() {
        return 39;
    }


}
