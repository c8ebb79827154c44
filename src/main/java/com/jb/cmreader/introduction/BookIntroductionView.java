/*
 * Builds the book introduction screen as a FrameLayout that inflates its own layout. It first
 * fills itself from the BookInfo or RecInfo passed at construction, then from a full ContentInfo
 * through updateContent. Cover images come from the shared loader's cache or arrive later through
 * imageLoaded. Every click on the buttons, the brief, the author and the tag labels goes through
 * onClick, which writes shelf records through BookDao or starts the reader or the search screen.
 * The sourceId keys every BookDao lookup, and checkAddedState reruns on updateContent and onResume
 * so the add button follows the stored record.
 */
package com.jb.cmreader.introduction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.sdk.model.ContentInfo;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.introduction.BookIntroItemView;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.StringUtil;
import com.norrobex.view.LabelItemView;
import com.norrobex.view.LabelWrapLayout;
import com.norrobex.view.LoadingView;
import com.norrobex.view.MarqueeText;
import com.norrobex.view.NetFailShowView;
import jb.activity.mbook.skin.SkinManager;

import java.util.ArrayList;

public class BookIntroductionView extends FrameLayout
        implements View.OnClickListener, ImageLoader.ImageLoadCallback, NetFailShowView.TryAgainListener {
    /**
     * Shared loader singleton; this view passes itself as the callback, so finished loads come
     * back through imageLoaded.
     */
    private ImageLoader imageLoader = AsyncBitmapLoader.getInstance();
    private LayoutInflater inflater;
    private ObleTecBookIntroductionActivity activity;
    private Button addButton = null;
    private Button readButton = null;
    private Button downloadButton = null;
    private MarqueeText nameView;
    private TextView authorView;
    private TextView priceView;
    TextView briefView;
    private TextView statusView;
    private TextView countView;
    private ImageView coverView;
    private ImageView briefExpandIcon;
    RelativeLayout briefExpandLayout;
    /**
     * Toggled only by onClick, and only while the expand icon is visible; false means the brief is
     * clamped to five lines.
     */
    private boolean briefExpanded = false;
    private TextView labelTitleView;
    private View labelDivider;
    private LabelWrapLayout labelLayout;
    private LinearLayout progressView;
    private NetFailShowView netFailView;
    private String authorName = null;
    ArrayList<BookIntroItemView> recItems = null;
    LinearLayout recList = null;
    private FrameLayout contentView = null;
    private TextView tagTextView;
    private TextView sourceLabelView;
    int addClickCount = 0;
    int readClickCount = 0;
    /**
     * Null until updateContent runs; onClick and addToShelf fall back to the fields filled by
     * bindData while it is null.
     */
    private ContentInfo contentInfo;
    private String coverUrl;
    private String bookId;
    private int sourceId;
    /**
     * The object given at construction, kept so updateContent can tell whether it already had a
     * cover and so an author click can read its author.
     */
    private Object data;

    public BookIntroductionView(final ObleTecBookIntroductionActivity activity, final int sourceId,
            final Object data) {
        // initViews must run before bindData, because bindData writes into the views that
        // initViews looks up.
        super(activity);
        this.activity = activity;
        this.sourceId = sourceId;
        this.data = data;
        initViews();
        bindData(data);
    }

    /**
     * A null or empty URL shows the bundled default cover. Otherwise the URL goes through
     * StringUtil.toImageUrl: a cached bitmap fades in at once, and on a cache miss an async load
     * is started whose result arrives in imageLoaded.
     */
    private void loadCover(final ImageView imageView, final String coverUrl) {
        if (coverUrl == null || coverUrl.equals("") || imageView == null) {
            imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.mb_default_norrobex_cover));
            return;
        }
        final Bitmap bitmap =
                this.imageLoader.getCachedBitmap(StringUtil.toImageUrl(coverUrl));
        if (bitmap != null) {
            AnimationUtil.fadeInImage(imageView, bitmap);
        } else {
            // The view's tag records which converted URL it is waiting for.
            imageView.setTag(StringUtil.toImageUrl(coverUrl));
            this.imageLoader.loadImage(AppConfig.imageCachePath, StringUtil.toImageUrl(coverUrl), this, true);
        }
    }

    /**
     * First, lightweight fill, before any ContentInfo exists. Status and word count get fixed
     * texts that updateContent may replace. Objects of any other type leave the views as inflated.
     */
    private void bindData(final Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof BookInfo) {
            final BookInfo info = (BookInfo) data;
            // These two fields are what addToShelf and the read click pass on as-is when no
            // ContentInfo has arrived.
            this.bookId = info.getCoverUrl();
            this.coverUrl = info.getBookName();
            setBookName(info.getBookName());
            this.briefView.setText(info.getBrief());
            setAuthor(info.getAuthor());
            // The price is divided by 100 as a float, so a price of 250 is shown as 2.5 between
            // the two resource strings.
            this.priceView.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.price_tips1))).append(
                    info.getPrice() / 100.0f).append(getResources().getString(R.string.yuan)).toString());
            this.statusView.setText(getResources().getString(R.string.cm_book_status_1_tips));
            this.countView.setText(getResources().getString(R.string.cm_book_count_0_tips));
            loadCover(this.coverView, info.getCoverUrl());
        } else if (data instanceof RecInfo) {
            final RecInfo info = (RecInfo) data;
            this.bookId = info.getCoverUrl();
            this.coverUrl = info.getBookName();
            setBookName(info.getBookName());
            setAuthor(info.getAuthor());
            this.priceView.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.price_tips1))).append(
                    info.getPrice() / 100.0f).append(getResources().getString(R.string.yuan)).toString());
            this.statusView.setText(getResources().getString(R.string.cm_book_status_1_tips));
            this.countView.setText(getResources().getString(R.string.cm_book_count_0_tips));
            loadCover(this.coverView, info.getCoverUrl());
        }
    }

    private void setAuthor(final String author) {
        String authorStr;
        // The label is shown in black and the author in blue; a null author is concatenated as the
        // text "null".
        authorStr = "<font color=#000000>" + this.getResources().getString(R.string.bookintroductionview_10)
                + "</font> <font color=#497bc0>" + author + "</font>";
        this.authorView.setText(Html.fromHtml(authorStr));
    }

    /**
     * Any exception here is only printed, which leaves the fields after the failing lookup null.
     */
    private void initViews() {
        this.inflater = LayoutInflater.from(this.activity);
        try {
            // With this view as the root, inflate attaches the layout to this view and returns it,
            // so contentView is this FrameLayout and the plain findViewById calls below search the
            // same tree.
            this.contentView = (FrameLayout) this.inflater.inflate(R.layout.mb_book_obletec_introduction_layout, this);
            this.netFailView = (NetFailShowView) this.contentView.findViewById(R.id.ObleTecNetFailView);
            this.netFailView.setTryAgainListener(this);
            this.progressView = (LinearLayout) this.contentView.findViewById(R.id.ObleTecProgressbarview);
            // The spinner is added in code into the progress container.
            this.progressView.addView((View) new LoadingView(this.activity));
            this.recItems = new ArrayList<>();
            this.recList = (LinearLayout) this.contentView.findViewById(R.id.reclist);
            this.coverView = (ImageView) this.contentView.findViewById(R.id.bookcover);
            this.nameView = (MarqueeText) this.contentView.findViewById(R.id.CMbookname);
            this.authorView = (TextView) this.contentView.findViewById(R.id.CMbookauthor);
            this.authorView.setOnClickListener(this);
            this.priceView = (TextView) this.contentView.findViewById(R.id.CMPrice);
            this.briefView = (TextView) this.contentView.findViewById(R.id.CMBookbrief);
            this.statusView = (TextView) this.contentView.findViewById(R.id.CMBookStatas);
            this.countView = (TextView) findViewById(R.id.CMBookCount);
            this.tagTextView = (TextView) findViewById(R.id.text);
            this.briefExpandLayout = (RelativeLayout) this.contentView.findViewById(R.id.CMBooklinearexpand);
            this.briefExpandIcon = (ImageView) this.contentView.findViewById(R.id.CMBookbriefexpand);
            this.sourceLabelView = (TextView) findViewById(R.id.CMBookSourceLabel);
            this.briefExpanded = false;
            this.briefView.setOnClickListener(this);
            this.briefExpandIcon.setOnClickListener(this);
            this.briefExpandLayout.setOnClickListener(this);
            this.sourceLabelView.setOnClickListener(this);
            this.labelTitleView = (TextView) findViewById(R.id.CMlabel_text);
            this.labelDivider = findViewById(R.id.CMlabel_v2);
            this.labelLayout = (LabelWrapLayout) this.contentView.findViewById(R.id.CMbook_introduction_labelwraplayout);
            this.readButton = (Button) this.contentView.findViewById(R.id.CMBookButton_left);
            this.addButton = (Button) this.contentView.findViewById(R.id.CMBookAdd2bs_btn);
            this.downloadButton = (Button) this.contentView.findViewById(R.id.down_btn);
            this.addButton.setOnClickListener(this);
            this.readButton.setOnClickListener(this);
            this.downloadButton.setOnClickListener(this);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ResponseHandler uses this to fill the recommendation list only once.
     */
    public int getRecCount() {
        if (this.recItems != null) {
            return this.recItems.size();
        }
        return 0;
    }

    /**
     * Second fill, from the full content record. It overwrites name, author, price, brief, status
     * and word count, then schedules the brief's line check and refreshes the add button.
     */
    public void updateContent(final ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
        this.authorName = contentInfo.getAuthorName();
        setBookName(contentInfo.getContentName());
        // The content's big logo replaces the cover only when the construction-time object had no
        // cover URL of its own.
        if (this.data != null) {
            if (this.data instanceof RecInfo) {
                if (((RecInfo) this.data).getCoverUrl() == null || "".equals(((RecInfo) this.data).getCoverUrl())) {
                    loadCover(this.coverView, contentInfo.getBigLogo());
                }
            } else if (this.data instanceof BookInfo) {
                if (((BookInfo) this.data).getCoverUrl() == null || "".equals(((BookInfo) this.data).getCoverUrl())) {
                    loadCover(this.coverView, contentInfo.getBigLogo());
                }
            }
        }
        AppConfig.setPendingMessage(contentInfo.getBigLogo());
        setAuthor(contentInfo.getAuthorName());
        // A charge mode of "0" shows the free text. Otherwise the charge description is shown with
        // the original-price label swapped for the current-price label.
        if (contentInfo.getChargeMode() != null && contentInfo.getChargeMode().equals("0")) {
            this.priceView.setText(getResources().getString(R.string.cm_price_free_tips));
        } else {
            final String charge = contentInfo.getChargeDesc();
            final String originalPrice = getResources().getString(R.string.cm_original_price_tips);
            final String nowPrice = getResources().getString(R.string.price_tips2);
            final String fixedCharge = charge.replace(originalPrice, nowPrice);
            this.priceView.setText(fixedCharge);
        }
        // GONE hides the spinner and frees its space.
        this.progressView.setVisibility(View.GONE);
        String content = contentInfo.getLongDescription();
        if (content != null && !"".equals(content)) {
            // Eight leading spaces act as a first-line indent. Null or empty descriptions keep the
            // brief text from bindData.
            content = "        " + contentInfo.getLongDescription();
            this.briefView.setText(content);
        }
        //是否完结标识
        final String isFinished = contentInfo.getIsFinished();
        // Only "1" and "0" map to status strings; any other value keeps the status text from
        // bindData.
        if (isFinished != null && isFinished.equals("1")) {
            this.statusView.setText(getResources().getString(R.string.cm_book_status_1_tips));
        } else if (isFinished != null && isFinished.equals("0")) {
            this.statusView.setText(getResources().getString(R.string.cm_book_status_0_tips));
        }
        if (contentInfo.getCount() != null) {
            String wordCount = contentInfo.getCount();
            // word count shown in units of ten thousand
            wordCount = "" + Integer.parseInt(wordCount) / 10000;
            this.countView.setText(wordCount + getResources().getString(R.string.cm_book_count_tips));
        } else {
            this.countView.setText("");
        }
        // The expand check runs delayed, so the brief has been laid out with its new text before
        // its line count is read.
        scheduleExpandCheck();
        checkAddedState();
    }

    /**
     * The response must be a BookListResponse2. The list is rebuilt from scratch each time; a null
     * book list leaves it empty.
     */
    public void updateRecList(final Object response) {
        final ArrayList<BookInfo> books = (ArrayList) ((BookListResponse2) response).getBooks();
        this.recItems.clear();
        if (books != null) {
            for (int i = 0, size = books.size(); i < size; ++i) {
                final BookInfo book = books.get(i);
                final BookIntroItemView itemView = new BookIntroItemView(this.getContext());
                itemView.bindBookInfo(book);
                this.recItems.add(itemView);
            }
        }
        this.recList.removeAllViews();
        for (int i = 0; i < this.recItems.size(); ++i) {
            this.recList.addView((View) this.recItems.get(i));
        }
    }

    /**
     * A null or empty name is ignored, so the previous name stays.
     */
    public void setBookName(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // The marquee width is the screen width minus the cover width and three cover margins,
        // e.g. 1080 - (240 + 3*30) = 750 pixels.
        final float maxWidth = ScreenUtil.screenWidth -
                (this.activity.getResources().getDimensionPixelSize(R.dimen.bookIntro_cover_w) + this.activity
                        .getResources().getDimensionPixelSize(R.dimen.bookIntroCoverMarginLeft) * 3);
        this.nameView.setScrollDelays(120L, 80L);
        this.nameView.setScrollText(text, maxWidth);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the spinner's space, unlike the GONE in updateContent.
     */
    public void setLoading(final boolean show) {
        if (show) {
            this.progressView.setVisibility(View.VISIBLE);
        } else {
            this.progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Old labels are removed first, and at most 18 are added. A null or empty array hides the
     * title, the divider and the layout. Label clicks land in onClick through the LabelItemView
     * check.
     */
    public void setLabels(final String[] tags) {
        this.labelLayout.removeAllViews();
        final SkinManager skinManager = SkinManager.getInstance();
        if (tags != null && tags.length > 0) {
            this.labelTitleView.setVisibility(View.VISIBLE);
            this.labelLayout.setVisibility(View.VISIBLE);
            this.labelDivider.setVisibility(View.VISIBLE);
            for (final String tag : tags) {
                if (this.labelLayout.getChildCount() < 18) {
                    final LabelItemView labelItemView = new LabelItemView(this.getContext());
                    labelItemView.setStyle(skinManager.getLabelStyle(tag));
                    labelItemView.setLabel(tag);
                    labelItemView.setOnClickListener(this);
                    this.labelLayout.addView((View) labelItemView);
                }
            }
        } else {
            this.labelLayout.setVisibility(View.GONE);
            this.labelTitleView.setVisibility(View.GONE);
            this.labelDivider.setVisibility(View.GONE);
        }
    }

    public void scheduleExpandCheck() {
        // Runs ExpandCheckTask 1500 ms later on this view's handler.
        this.postDelayed(new ExpandCheckTask(this), 1500L);
    }

    public void setIntroText(final String text) {
        this.tagTextView.setText(text);
    }

    public void setNetFailVisible(final boolean visible) {
        if (visible) {
            this.netFailView.setVisibility(View.VISIBLE);
        } else {
            this.netFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases. With no record, the book is added with flag 9, using the ContentInfo name and
     * logo or the fields from bindData. A record with another flag is switched to 9. A record
     * already at 9 gets no write and no toast.
     */
    protected void addToShelf() {
        final BookRecord bookRecord = BookDao.getInstance().getBook(this.sourceId);
        boolean needAdd = true;
        if (bookRecord == null) {
            if (this.contentInfo != null) {
                BookDao.getInstance().addBook(this.sourceId, this.contentInfo.getContentName(),
                        this.contentInfo.getBigLogo(), 9);
            } else {
                BookDao.getInstance().addBook(this.sourceId, this.coverUrl, this.bookId, 9);
            }
        } else if (bookRecord.flag != 9) {
            BookDao.getInstance().updateType(bookRecord.id, 9);
        } else {
            needAdd = false;
        }
        if (needAdd) {
            setAddedState();
            Toast.makeText(this.getContext(), this.getResources().getString(R.string.bookintroductionview_17), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Making the button unclickable stops repeated taps from reaching addToShelf; nothing in this
     * view restores it.
     */
    public void setAddedState() {
        this.addButton.setText(R.string.bookintroductionview_6);
        this.addButton.setBackgroundResource(R.drawable.mb_book_introduction_page_added_button_shape);
        this.addButton.setClickable(false);
    }

    public void checkAddedState() {
        final BookRecord bookRecord = BookDao.getInstance().getBook(this.sourceId);
        // Any stored record counts as added except one with flag 16, which is the flag the read
        // button writes, so a book only opened for reading keeps its add button active.
        if (bookRecord != null && bookRecord.flag != 16) {
            this.setAddedState();
        }
    }

    /** The book may have been put on the shelf meanwhile (e.g. from the reader). */
    public void onResume() {
        checkAddedState();
    }

    public void onDestroy() {
        // Stops the title marquee so it does not keep scrolling after the screen is gone.
        this.nameView.stopScroll();
    }

    public void startMarquee() {
        this.nameView.stopScroll();
    }

    @Override
    public void imageLoaded(final Bitmap bitmap, final String tag) {
        if (null != bitmap) {
            AnimationUtil.fadeInImage(this.coverView, bitmap);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (v == this.addButton) {
            ++this.addClickCount;
            addToShelf();
        } else if (v == this.readButton) {
            ++this.readClickCount;
            final BookRecord bookRecord = BookDao.getInstance().getBook(this.sourceId);
            final int bookType = 16;
            // Reading creates a record with flag 16 only when none exists and ContentInfo is
            // loaded; an existing record is left as it is.
            if (bookRecord == null && this.contentInfo != null) {
                BookDao.getInstance().addBook(this.sourceId, this.contentInfo.getContentName(),
                        this.contentInfo.getBigLogo(), bookType);
            }
            if (this.contentInfo != null) {
                BookReadActivity.openCM(this.activity, this.sourceId, this.contentInfo.getContentName());
            } else if (this.coverUrl != null) {
                BookReadActivity.openCM(this.activity, this.sourceId, this.coverUrl);
            }
        } else if (v == this.downloadButton) {
            // The book is put on the shelf before the activity starts downloading chapters.
            this.addToShelf();
            this.activity.downLoadChapter();
        } else {
            if (v == this.briefExpandIcon || v == this.briefView || v == this.briefExpandLayout) {
                // Toggling acts only while the icon is visible. Collapsing returns to five lines,
                // the same threshold ExpandCheckTask uses.
                if (this.briefExpandIcon.getVisibility() == View.VISIBLE) {
                    if (!this.briefExpanded) {
                        this.briefView.setMaxLines(Integer.MAX_VALUE);
                        this.briefExpandIcon.setBackgroundDrawable(this.getContext().getResources()
                                .getDrawable(R.drawable.mb_book_brief_expand_new2));
                        this.briefExpanded = true;
                    } else {
                        this.briefExpanded = false;
                        this.briefView.setMaxLines(5);
                        this.briefExpandIcon.setBackgroundDrawable(this.getContext().getResources()
                                .getDrawable(R.drawable.mb_book_brief_expand_new));
                    }
                }
            } else if (v != null && v instanceof LabelItemView) {
                // Opens the search screen with the label text and search_st 3.
                final LabelItemView labelView = (LabelItemView) v;
                final Intent searchRecomActivity = new Intent(this.getContext(), SearchRecomActivity.class);
                searchRecomActivity.putExtra("search_key_word", labelView.getLabel());
                searchRecomActivity.putExtra("search_st", 3);
                this.getContext().startActivity(searchRecomActivity);
            } else if (v == this.authorView) {
                // For BookInfo or RecInfo data, the author from that object overrides the one
                // taken from ContentInfo. An empty or null name opens nothing.
                if (this.data instanceof BookInfo) {
                    this.authorName = ((BookInfo) this.data).getAuthor();
                } else if (this.data instanceof RecInfo) {
                    this.authorName = ((RecInfo) this.data).getAuthor();
                }
                if (this.authorName != null && !this.authorName.equals("")) {
                    final Intent searchRecomActivity2 = new Intent(this.getContext(), SearchRecomActivity.class);
                    searchRecomActivity2.putExtra("search_key_word", this.authorName);
                    searchRecomActivity2.putExtra("search_st", 2);
                    this.getContext().startActivity(searchRecomActivity2);
                }
            }
        }
    }

    @Override
    public void tryAgainClickListener(final View v) {
        setNetFailVisible(false);
        setLoading(true);
        ((ObleTecBookIntroductionActivity) this.getContext()).getRelativeIntroData(this.sourceId);
    }
}
