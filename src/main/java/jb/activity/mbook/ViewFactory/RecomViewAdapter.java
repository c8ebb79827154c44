/*
 * Feeds a ListView of recommendation blocks. getItemViewType maps each RecBlock's style code to a
 * row type, and getView passes that type to bindView, which reuses a fitting convertView or builds
 * a new row and loads the block into it. While binding, some rows that scroll sideways inside the
 * list are recorded in a shared list. isOutsideScrollViews tests a touch point against their
 * on-screen bounds, so the caller can tell whether the touch belongs to the list or to a nested
 * scroller. setItems replaces the data and empties that record, while addItems appends; neither
 * refreshes the list, so the caller must notify it.
 */
package jb.activity.mbook.ViewFactory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.category.BookCategoryView;
import com.norrobex.free.BookFreeBannerView;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BookBlankHead;
import com.norrobex.recom.BookRecomBannerView;
import com.norrobex.recom.BookRecomFitSizeBannerView;
import com.norrobex.recom.BookRecomGuessLike;
import com.norrobex.recom.BookRecomHroScoll;
import com.norrobex.recom.BookRecomStart;
import com.norrobex.recom.BookRecomTabView;
import com.norrobex.recom.BookRecomTextLinkItem;
import com.norrobex.recom.BookRecomYiDianItem;
import com.norrobex.recom.BookRecomZaiKantem;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.view.GalleryHeaderView;
import com.norrobex.view.OptionVoteView;
import com.norrobex.view.SupportVoteView;
import com.norrobex.view.ViewTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页ViewAdapter
 */
public class RecomViewAdapter extends BaseAdapter {
    // 记录嵌套在ListView中的滚动View
    private List<View> scrollViews = new ArrayList<View>();
    /**
     * Blocks shown one per row, in position order. setItems installs the caller's own list object,
     * so the caller's later changes to that list show up here. getCount and getItem treat a null
     * list as empty.
     */
    private List<RecBlock> items = new ArrayList<RecBlock>();
    /**
     * Used only for the view type count. getItemViewType returns values from 0 to 38, and the list
     * requires each to be below that count.
     */
    private RecomViewFactory viewTypes;
    /**
     * Supplies the Activity used as the context for every row built in bindView.
     */
    private PageNavigator host;
    /**
     * Next value handed out by nextId; it starts at 1 and setItems does not reset it.
     */
    private int idCounter = 1;

    /**
     * The factory is fetched once here, so getViewTypeCount always asks this same instance.
     */
    public RecomViewAdapter(PageNavigator host) {
        this.host = host;
        this.viewTypes = RecomViewFactory.getInstance();
    }

    // 记录嵌套在ListView中的滚动View
    private void trackScrollView(RecBlock rb, View scrollView) {

        // 好友喜欢榜
        if (rb.getStyle() == 5) {
            // Style 5 blocks map to type 2. For them the nested scroller is looked up inside the
            // row by id, and only that scroller is recorded rather than the whole row.
            View awesomeGallery = scrollView
                    .findViewById(R.id.book_recom_grueelike_scroll);
            // Rows are bound again and again while scrolling, and this check keeps the same
            // scroller from being listed twice.
            if (!scrollViews.contains(awesomeGallery))
                scrollViews.add(awesomeGallery);
        }
        // 动漫 单个switcher处理,记录嵌套在ListView中的滚动View
        if (rb.getStyle() == 101 && scrollView instanceof GalleryHeaderView) {
            // Style 101 maps to type 12, whose rows are always built as GalleryHeaderView, so this
            // cast holds there.
            GalleryHeaderView galleryHeaderView = (GalleryHeaderView) scrollView;
            // A gallery holding zero or one item is not recorded, so a touch on it is handled by
            // the list as if no scroller were there.
            if (galleryHeaderView.getItemCount() > 1 && !scrollViews.contains(galleryHeaderView))
                scrollViews.add(galleryHeaderView);
        }
    }

    /**
     * Returns the row for position, given the type from getItemViewType. Each branch has the same
     * shape: a row is reused only when convertView is non-null and of the branch's class,
     * otherwise a new one is built. In both paths the block at position is loaded into the row, so
     * a reused row never keeps the previous block's data. Most rows store themselves as their own
     * tag, so the class test and the cast on getTag address the same object as view.
     */
    public View bindView(View convertView, int type, int position) {
        View view;
        switch (type) {
            // Reached from style 4.
            case 1:// 读书频道_yueding
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomYiDianItem)) {
                    // New rows take the host Activity as context and null as the second
                    // constructor argument.
                    view = new BookRecomYiDianItem(host.getContextActivity(), null);
                    ((BookRecomYiDianItem) view).addItem(items.get(position));
                    // The row becomes its own tag, which the getTag test above relies on when this
                    // row comes back as convertView.
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomYiDianItem) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached only from style 5, which is why trackScrollView's style 5 test applies to
            // these rows.
            case 2:// 读者最喜欢榜
                // The product type picks the row class for type 2. Either class is recorded by
                // trackScrollView when it is created and again when it is reused.
                if (AppConfig.getProductType().equals("go")) {
                    // Each class is tested on its own, so a convertView of the other class fails
                    // the check and a new row is built.
                    if (convertView == null
                            || !(convertView.getTag() instanceof BookRecomHroScoll)) {
                        // Each row is recorded once, and the record stays until setItems clears
                        // the list.
                        view = new BookRecomHroScoll(host.getContextActivity(), null);
                        ((BookRecomHroScoll) view).addItem(items.get(position));
                        view.setTag(view);
                        // 记录嵌套在ListView中的滚动View
                        trackScrollView(items.get(position), view);
                    } else {
                        view = convertView;
                        ((BookRecomHroScoll) view.getTag()).addItem(items.get(position));
                        trackScrollView(items.get(position), view);
                    }
                } else {
                    if (convertView == null
                            || !(convertView.getTag() instanceof BookRecomGuessLike)) {
                        view = new BookRecomGuessLike(host.getContextActivity(), null);
                        ((BookRecomGuessLike) view).addItem(items.get(position));
                        view.setTag(view);
                        // 记录嵌套在ListView中的滚动View
                        trackScrollView(items.get(position), view);
                    } else {
                        view = convertView;
                        ((BookRecomGuessLike) view.getTag()).addItem(items.get(position));
                        trackScrollView(items.get(position), view);
                    }
                }
                break;
            // Reached from style 6.
            case 3:// 随便看看
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomZaiKantem)) {
                    view = new BookRecomZaiKantem(host.getContextActivity(), null);
                    ((BookRecomZaiKantem) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomZaiKantem) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 7.
            case 4:// 文字链接
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomTextLinkItem)) {
                    view = new BookRecomTextLinkItem(host.getContextActivity(), null);
                    ((BookRecomTextLinkItem) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomTextLinkItem) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 8.
            case 5:// 排行榜
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomStart)) {
                    view = new BookRecomStart(host.getContextActivity(), null);
                    ((BookRecomStart) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomStart) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 11.
            case 6:// 快速收费区免费区
                if (convertView == null
                        || !(convertView.getTag() instanceof BookFreeLumpView)) {
                    view = new BookFreeLumpView(host.getContextActivity(), null);
                    ((BookFreeLumpView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookFreeLumpView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 12.
            case 7:// 快速收费区conventionView_New
                if (convertView == null
                        || !(convertView.getTag() instanceof BookFreeBookView)) {
                    view = new BookFreeBookView(host.getContextActivity(), null);
                    ((BookFreeBookView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookFreeBookView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 13. This is the only type that also passes the position to the
            // row, as position + 1, so the row at position 0 gets 1 and the row at position 4 gets
            // 5.
            case 8:
                if (convertView == null
                        || !(convertView.getTag() instanceof BookSpecialBookView)) {
                    // The row background value follows the position, so rebinding the same
                    // position gives the same value.
                    view = new BookSpecialBookView(host.getContextActivity(), null);
                    ((BookSpecialBookView) view).addItem(items.get(position));
                    ((BookSpecialBookView) view).setRowBackground(position + 1);
                    view.setTag(view);
                } else {
                    // A reused row takes the value for its new position, so scrolling a row off
                    // and back on gives it the same value.
                    view = convertView;
                    ((BookSpecialBookView) view.getTag()).addItem(items.get(position));
                    ((BookSpecialBookView) view.getTag()).setRowBackground(position + 1);
                }
                break;
            // Reached from style 9. This class is built with the context alone, unlike most rows.
            case 9:// 编辑推荐/排行榜/异动榜/新书榜 1*4 新页面
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomTabView)) {
                    view = new BookRecomTabView(host.getContextActivity());
                    ((BookRecomTabView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomTabView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 10.
            case 10:// 大图压缩
                if (convertView == null
                        || !(convertView.getTag() instanceof BookFreeBannerView)) {
                    view = new BookFreeBannerView(host.getContextActivity(), null);
                    // The id is set only when the row is built; a reused row still carries it from
                    // when it was created.
                    view.setId(R.id.book_free_banner);
                    ((BookFreeBannerView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookFreeBannerView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Styles 1 and 100 both land here.
            case 11:// 封面+文字
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomBannerView)) {
                    view = new BookRecomBannerView(host.getContextActivity());
                    ((BookRecomBannerView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomBannerView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 101.
            case 12:// 动漫_不规则
                if (convertView == null
                        || !(convertView.getTag() instanceof GalleryHeaderView)) {
                    // The block is not handed to this row whole. Each RecInfo becomes one ViewTag
                    // whose text is its cover source and whose tag is the RecInfo itself. Example:
                    // a block with three RecInfos gives a gallery of three entries in the same
                    // order, and an empty block gives an empty list.
                    GalleryHeaderView galleryView = new GalleryHeaderView(host.getContextActivity());
                    List<ViewTag> galleryItems = new ArrayList<ViewTag>();
                    for (int j = 0; j < items.get(position).getRecInfos().size(); j++) {
                        ViewTag item = new ViewTag();
                        item.text = items.get(position).getRecInfos().get(j)
                                .getCover().getSrc();
                        item.tag = items.get(position).getRecInfos().get(j);
                        galleryItems.add(item);
                    }
                    galleryView.setItems(galleryItems);
                    // The gallery is registered only after setItems, because trackScrollView reads
                    // its item count to decide whether to record it.
                    view = galleryView;
                    view.setTag(view);
                    // 动漫 单个switcher处理,记录嵌套在ListView中的滚动View
                    trackScrollView(items.get(position), view);
                } else {
                    view = convertView;
                    // The whole ViewTag list is rebuilt on each reuse. The reused gallery is
                    // passed to trackScrollView again.
                    List<ViewTag> galleryItems = new ArrayList<ViewTag>();
                    for (int j = 0; j < items.get(position).getRecInfos().size(); j++) {
                        ViewTag item = new ViewTag();
                        item.text = items.get(position).getRecInfos().get(j)
                                .getCover().getSrc();
                        item.tag = items.get(position).getRecInfos().get(j);
                        galleryItems.add(item);
                    }
                    ((GalleryHeaderView) view.getTag()).setItems(galleryItems);
                    trackScrollView(items.get(position), view);
                }
                break;
            // Reached from style 102.
            case 13:// 拼图模板
                if (convertView == null
                        || !(convertView.getTag() instanceof NewBookRecomPuzzleView)) {
                    view = new NewBookRecomPuzzleView(host.getContextActivity(), null);
                    ((NewBookRecomPuzzleView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((NewBookRecomPuzzleView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Styles 103 and 107 both land here.
            case 14:// Y行1列4个标签1本书
                if (convertView == null || !(convertView.getTag() instanceof LabelItemView)) {
                    view = new LabelItemView(host.getContextActivity(), null);
                    ((LabelItemView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((LabelItemView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 104.
            case 15:// Y列3个标签6本书
                if (convertView == null
                        || !(convertView.getTag() instanceof HorizontalFlagBookView)) {
                    view = new HorizontalFlagBookView(host.getContextActivity(), null);
                    ((HorizontalFlagBookView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((HorizontalFlagBookView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 105.
            case 16:// Y列1个标签多次本书(单个)
                if (convertView == null
                        || !(convertView.getTag() instanceof SimpleLableView)) {
                    view = new SimpleLableView(host.getContextActivity(), null);
                    ((SimpleLableView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((SimpleLableView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 106.
            case 17:// 分割线
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomTitleView)) {
                    view = new BookRecomTitleView(host.getContextActivity(), null);
                    ((BookRecomTitleView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomTitleView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 108.
            case 18:// X+N空行
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomTexkLink)) {
                    view = new BookRecomTexkLink(host.getContextActivity(), null);
                    ((BookRecomTexkLink) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomTexkLink) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 109.
            case 19:
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomGapView)) {
                    view = new BookRecomGapView(host.getContextActivity(), null);
                    ((BookRecomGapView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomGapView) view.getTag()).addItem(items.get(position));
                }
                break;
            // Reached from style 110.
            case 20:// 1列*N+可换一换
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomRefreshTableView)) {
                    view = new BookRecomRefreshTableView(host.getContextActivity(), null);
                    ((BookRecomRefreshTableView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomRefreshTableView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 21:// rec.getStyle() = 111
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomCommentSingleView)) {
                    view = new BookRecomCommentSingleView(host.getContextActivity(), null);
                    ((BookRecomCommentSingleView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomCommentSingleView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 22:// rec.getStyle()=112
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomCommentHeadView)) {
                    view = new BookRecomCommentHeadView(host.getContextActivity(), null);
                    ((BookRecomCommentHeadView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomCommentHeadView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 23:// rec.getStyle()=113
                if (convertView == null
                        || !(convertView.getTag() instanceof BookAnnouncementCRCountView)) {
                    view = new BookAnnouncementCRCountView(host.getContextActivity(), null);
                    ((BookAnnouncementCRCountView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookAnnouncementCRCountView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 24:// rec.getStyle()=114
                if (convertView == null
                        || !(convertView.getTag() instanceof BookAnnouncementTableView)) {
                    view = new BookAnnouncementTableView(host.getContextActivity(), null);
                    ((BookAnnouncementTableView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookAnnouncementTableView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 25:// rec.getStyle()=115
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomGuessView)) {
                    view = new BookRecomGuessView(host.getContextActivity(), null);
                    ((BookRecomGuessView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomGuessView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 26:// rec.getStyle()=116
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomLargeImageBanner)) {
                    view = new BookRecomLargeImageBanner(host.getContextActivity(), null);
                    ((BookRecomLargeImageBanner) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomLargeImageBanner) view.getTag()).addItem(items.get(position));
                }
                break;
            case 27:
                // rec.getStyle()=117//分类页的tabBar(可包含子页)
                if (convertView == null
                        || !(convertView.getTag() instanceof CategoryTabView)) {
                    view = new CategoryTabView(host.getContextActivity(), null);
                    ((CategoryTabView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((CategoryTabView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 28:
                // rec.getStyle()=119//关键字搜索
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomSearchKeyWordView)) {
                    view = new BookRecomSearchKeyWordView(host.getContextActivity(), null);
                    ((BookRecomSearchKeyWordView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomSearchKeyWordView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 29:
                // rec.getStyle()=120 //搜索列表
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomSearchBookListView)) {
                    view = new BookRecomSearchBookListView(host.getContextActivity(), null);
                    ((BookRecomSearchBookListView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomSearchBookListView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 30:
                // rec.getStyle()=121 //搜索 下拉选择
                if (convertView == null
                        || !(convertView.getTag() instanceof BookRecomSearchSelectView)) {
                    view = new BookRecomSearchSelectView(host.getContextActivity(), null);
                    ((BookRecomSearchSelectView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookRecomSearchSelectView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 31:
                // rec.getStyle()=122 //分类
                if (convertView == null
                        || !(convertView.getTag() instanceof BookCategoryView)) {
                    view = new BookCategoryView(host.getContextActivity(), null);
                    ((BookCategoryView) view).addItem(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookCategoryView) view.getTag()).addItem(items.get(position));
                }
                break;
            case 32:
                // rec.getStyle()=124 //抵用券
                if (convertView == null
                        || !(convertView.getTag() instanceof BookCouponsBtnGroupView)) {
                    // Coupon rows take the block through bindCoupons instead of addItem, in both
                    // the new and reused paths.
                    view = new BookCouponsBtnGroupView(host.getContextActivity(), null);
                    ((BookCouponsBtnGroupView) view).bindCoupons(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookCouponsBtnGroupView) view.getTag()).bindCoupons(items.get(position));
                }
                break;
            // Reached from style 125; the block goes in through setHtmlData.
            case 33:
                if (convertView == null
                        || !(convertView.getTag() instanceof BookHtmlTextView)) {
                    view = new BookHtmlTextView(host.getContextActivity(), null);
                    ((BookHtmlTextView) view).setHtmlData(items.get(position));
                    view.setTag(view);
                } else {
                    view = convertView;
                    ((BookHtmlTextView) view.getTag()).setHtmlData(items.get(position));
                }
                break;

            // Reached from style 126. From here through type 38 no tag is set, so reuse is tested
            // on convertView's own class and the data call goes to view directly.
            case 34:// 等比例渐显横幅图
                if (convertView == null
                        || !(convertView instanceof BookRecomFitSizeBannerView)) {
                    view = new BookRecomFitSizeBannerView(host.getContextActivity(), null);
                    ((BookRecomFitSizeBannerView) view).addItem(items.get(position));
                } else {
                    view = convertView;
                    ((BookRecomFitSizeBannerView) view).addItem(items.get(position));
                }
                break;

            // Reached from style 127.
            case 35://社区话题
                if (convertView == null
                        || !(convertView instanceof BookTopicItemView)) {
                    view = new BookTopicItemView(host.getContextActivity(), null);
                    ((BookTopicItemView) view).addItem(items.get(position));
                } else {
                    view = convertView;
                    ((BookTopicItemView) view).addItem(items.get(position));
                }
                break;
            // Reached from style 128; the block goes in through setQuestion.
            case 36://投票
                if (convertView == null
                        || !(convertView instanceof OptionVoteView)) {
                    view = new OptionVoteView(host.getContextActivity());
                    ((OptionVoteView) view).setQuestion(items.get(position));
                } else {
                    view = convertView;
                    ((OptionVoteView) view).setQuestion(items.get(position));
                }
                break;
            // Reached from style 129; handled like type 36, but with SupportVoteView.
            case 37://投票
                if (convertView == null
                        || !(convertView instanceof SupportVoteView)) {
                    view = new SupportVoteView(host.getContextActivity());
                    ((SupportVoteView) view).setQuestion(items.get(position));
                } else {
                    view = convertView;
                    ((SupportVoteView) view).setQuestion(items.get(position));
                }
                break;


            // Reached from style 130; the block goes in through setData.
            case 38:
                if (convertView == null
                        || !(convertView instanceof BookTopicEntranceView)) {
                    view = new BookTopicEntranceView(host.getContextActivity());
                    ((BookTopicEntranceView) view).setData(items.get(position));
                } else {
                    view = convertView;
                    ((BookTopicEntranceView) view).setData(items.get(position));
                }
                break;
            // Type 0, which comes from any style not listed in getItemViewType. The blank row gets
            // no block, so a reused one needs no rebinding.
            default:// 默认
                if (convertView == null
                        || !(convertView.getTag() instanceof BookBlankHead)) {
                    view = new BookBlankHead(host.getContextActivity(), null);
                    view.setTag(view);
                } else
                    view = convertView;
        }
        return view;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter what the adapter shows
     * on its next refresh.
     */
    public List<RecBlock> getItems() {
        return items;
    }

    /**
     * Appends to whatever list setItems last installed, which may be the caller's own list.
     * scrollViews is left as it is, because rows already bound keep their positions.
     */
    public void addItems(List<RecBlock> items) {
        this.items.addAll(items);
    }

    /**
     * 触点是否在嵌套的滚动View之外
     *
     * @param x 触屏X轴坐标
     * @param y 触屏Y轴坐标
     * @param action 触摸事件类型
     * @return 不在任何滚动View内时为true
     */
    public boolean isOutsideScrollViews(float x, float y, int viewType, int action) {
        // Starts true and becomes false only when the point lies inside one recorded view with a
        // non-empty area.
        boolean flag = true;
        int[] locations;
        // MotionEvent.ACTION_UP
        if (action == 1)
            return flag;
        // Views are tested in list order. Example: a view at left 10, top 200, 300 wide and 150
        // high spans 10..310 by 200..350. The point x 100, y 250 is inside it, so the result is
        // false; with y 400 the result stays true.
        for (View sv : scrollViews) {
            // A fresh array on each pass keeps slots 2 and 3 at zero before the += steps below, so
            // the sums come out as left + width and top + height. getLocationOnScreen fills only
            // slots 0 and 1.
            locations = new int[4];
            // 定位view坐标
            sv.getLocationOnScreen(locations);
            // Right = Left + width;
            locations[2] += locations[0] + sv.getWidth();
            // Bottom = Top + height;
            locations[3] += locations[1] + sv.getHeight();
            // !=0 valid location
            if (locations[2] > locations[0]
                    && locations[3] > locations[1]
                    && (x >= locations[0] && x <= locations[2])
                    && (y >= locations[1] && y <= locations[3])) {
                // One hit is enough, so the loop stops at the first view that contains the point.
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Hands out 1, 2, 3 and so on, one value per call. The counter lives as long as the adapter
     * and wraps past Integer.MAX_VALUE, as int arithmetic does.
     */
    public int nextId() {
        return idCounter++;
    }

    /**
     * Clears scrollViews first, since the recorded views belong to rows bound for the previous
     * data; they are recorded again as rows are bound for the new list.
     */
    public void setItems(List<RecBlock> items) {
        scrollViews.clear();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set. Otherwise an out-of-range position throws, as List.get
        // does.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same block gets a new id once blocks before it are added
        // or removed.
        return position;
    }

    /**
     * Maps the block's style code to the row type that bindView switches on. The two numbering
     * schemes differ: style 4 gives type 1 and style 1 gives type 11. Styles 1 and 100 share type
     * 11, and 103 and 107 share type 14. Any style not listed gives 0, which bindView's default
     * shows as a blank row.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads items directly, so unlike getCount this method needs a non-null list.
        int style = items.get(position).getStyle();
        switch (style) {
            case 1:// 封面+文字
            case 100:
                return 11;
            case 4:// 读书频道_yueding
                return 1;
            case 5:// 好友喜欢榜
                return 2;
            case 6:// 随便看看
                return 3;
            case 7:// 文字链接
                return 4;
            case 8:// 排行榜
                return 5;
            case 9:// 编辑推荐/排行榜/异动榜/新书榜 1*4 新页面
                return 9;
            case 10:// 首页大图模板A(大图压缩)
                return 10;
            case 11:// 快速收费区free_lump
                return 6;
            case 12:// 快速收费区conventionView_New
                return 7;
            case 13: //自助式编辑推荐
                return 8;
            case 101:// 动漫_不规则
                return 12;
            case 102:// 拼图模板
                return 13;
            case 103:// 标签(rec.getStyle() = 103时为单一标签)
            case 107:// Y列1个标签多次本书(多个)
                return 14;
            case 104:// Y列3个标签6本书
                return 15;
            case 105:// Y列1个标签多次本书(单个)
                return 16;
            case 106:// 分割线
                return 17;
            case 108:// X+N空行
                return 18;
            case 109:
                return 19;
            case 110:// 刷新
                return 20;
            case 111:// 单条评论,广告
                return 21;
            case 112:// 评论HeadView
                return 22;
            case 113:// 投票---现仅为文Json识别为评论引导
                return 23;
            case 114:
                return 24;
            case 115:// 读者最喜欢猜你喜欢(rec.getStyle() = 115 --》猜你喜欢)
                return 25;
            case 116:// 高分辨率，无封面
                return 26;
            case 117://分类页的tab(可包含子页)
                return 27;
            case 119://关键字搜索
                return 28;
            case 120://搜索列表
                return 29;
            case 121: //搜索 下拉选择
                return 30;
            case 122: //分类
                return 31;
            case 124: //抵用券、VIP、充值...
                return 32;
            case 125: //新网页聚合基础模板
                return 33;
            case 126: //等比例渐显横幅图
                return 34;
            case 127: //社区话题
                return 35;
            case 128: //投票
                return 36;
            case 129: //投票
                return 37;
            case 130:
                return 38;
            default:// 默认
                return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // parent is not passed on; rows take the host's Activity as their context instead.
        return bindView(convertView, getItemViewType(position), position);
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps recycled views per type using this count, so the count must exceed 38,
        // the highest value getItemViewType returns.
        return viewTypes.getTypeCount();
    }

}
