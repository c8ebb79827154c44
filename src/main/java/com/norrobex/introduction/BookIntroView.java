/*
 * Builds the book introduction screen as a FrameLayout that inflates one layout into itself and
 * fills it from a BookInfo or RecInfo given to the constructor. When a fuller BookInfo arrives
 * later, onBooksLoaded passes it to refreshInfo, which overwrites most of those fields. Cover and
 * banner images come from the shared ImageLoader: each view waiting on a download is tagged with
 * its URL and kept in pendingImages, and imageLoaded matches the result back by that tag. Clicks
 * open the reader, add the book to the shelf through BookDao and start a cloud sync, or launch
 * searches by author or label. An AdviewConfig created at bind time reports back through callBack,
 * which may load banner ads.
 */
package com.norrobex.introduction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.LabelItemView;
import com.norrobex.view.LabelWrapLayout;
import com.norrobex.view.MarqueeText;
import com.norrobex.view.NetFailShowView;
import com.jb.chapter.ChapterManager;
import jb.activity.mbook.skin.SkinManager;
import jb.activity.mbook.business.adview.AdviewConfig;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor inflates and binds at once, so the view is complete as soon as it is built;
 * release is where the reward view's timers and the name marquee are stopped.
 */
public class BookIntroView extends FrameLayout implements View.OnClickListener,
		ImageLoader.ImageLoadCallback,
		AdviewConfig.ConfigCallback {
	private LabelWrapLayout labelLayout;
	/**
	 * Holds the book name; it is passed as the book key to BookDao, the reader, the chapter
	 * download and the reward dialog.
	 */
	private String bookKey;
	private TextView sizeText;
	/**
	 * The BookInfo or RecInfo last bound; an author click reads the author from it.
	 */
	private Object boundInfo;
	/**
	 * Zero means no book is bound, and openReader then does nothing.
	 */
	int bookId;
	private RewardHonorView rewardView;
	private AdviewLoader adHolder;
	/**
	 * Rebuilt on every non-null bind with the current book id, then used in callBack to create the
	 * banner ad.
	 */
	private AdviewConfig adLoader;
	/**
	 * The last cache hit from loadCover, handed to SetBitmapTask so the bitmap can be set on the
	 * UI thread.
	 */
	Bitmap coverBitmap;
	/**
	 * The three banner image views; imageLoaded makes one visible only after its bitmap has
	 * arrived.
	 */
	ArrayList<ImageView> adBannerViews;
	ScrollViewExt scrollContainer;
	private ImageView coverView;
	private MarqueeText nameText;
	private TextView authorText;
	private TextView categoryText;
	private TextView specialAfterText;
	private TextView specialBeforeText;
	private View categoryDivider;
	private TextView pvText;
	private TextView statusText;
	private Button leftButton;
	private TextView labelText;
	private View labelDivider1;
	private View labelDivider2;
	private ImageView briefExpandIcon;
	RelativeLayout expandLayout;
	private ImageView styleSerialIcon = null;
	private ImageView styleAllBookIcon = null;
	private ImageView specialIcon = null;
	
	private ImageView freeIcon = null;
	private ImageView htmlIcon = null;
	
	LinearLayout progressView = null;
	private RelativeLayout itemLayout = null;
	/**
	 * An empty string means there is no cover URL; loadCoverImage does nothing in that case.
	 */
	private String coverUrl = "";
	/**
	 * Once set, a buy click downloads the book and shelves it instead of opening the reader.
	 */
	private boolean guliRequired = false;
	private boolean briefExpanded = false;
	/**
	 * The line limit restored when the brief is collapsed again.
	 */
	static int briefMaxLines = 5;
	LinearLayout recList = null;
	private LinearLayout recomLayout;
	private View recomDivider;
	ArrayList<BookIntroItemView> recItems = null;
	/**
	 * Views waiting for an async image, each tagged with its URL; imageLoaded removes a view when
	 * its image arrives.
	 */
	private List<ImageView> pendingImages = new ArrayList<ImageView>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays 1 until refreshInfo copies the server's source type.
	 */
	private int sourceType = 1;
	/**
	 * 1 and 2 select the status text and price handling; 3 is set for a type 2 book whose price
	 * truncates to zero.
	 */
	private int bookType;
	/**
	 * A score of exactly 0 makes the book show as free, the same as freeFlag 1.
	 */
	private float score;
	private int freeFlag;
	private int htmlFlag;
	private Button buyButton;
	private Button addToShelfButton;
	TextView briefText;
	LayoutInflater inflater;
	private NetFailShowView netFailView;
	FrameLayout rootView = null;
	/**
	 * Keeps the add-to-shelf hint from showing more than once for this view.
	 */
	boolean recommendShown = false;

	BaseActivity activity;
	/**
	 * Receives the top title and the click counters, and reports which tab is current.
	 */
	BookIntroductionLayout listener;

	public BookIntroView(BaseActivity ctx, Object info,
			BookIntroductionLayout listener) {
		super(ctx);
		this.activity = ctx;
		this.listener = listener;

		// initViews has to run before bindInfo, because bindInfo writes into the views it looks
		// up.
		initViews();
		bindInfo(info);
	}

	/**
	 * Reuses the source id of an existing record. Without one, it inserts a record with state 8
	 * and the pending message (the cover URL stored by bindInfo or refreshInfo), then opens the
	 * reader with the new id. Reading calls it with 4009/1 and buying with 4021/0.
	 */
	private void openReader(int actId, int openFrom) {
		if (bookId != 0) {
			BookRecord bookRecord = BookDao.getInstance()
					.findBook(bookId);
			long sourceId;
			if (bookRecord != null) {
				sourceId = bookRecord.sourceId;
			} else {
				sourceId = BookDao.getInstance()
						.addBookWithState(
								bookId,
								bookKey,
								AppConfig.takePendingMessage(),
								8);
			}
			BookReadActivity.openNet(activity, actId, bookId, sourceId,
					bookKey, openFrom, 0);
		}
	}

	/**
	 * A null bitmap shows the default cover; an exception while setting the image is printed, not
	 * thrown.
	 */
	private void setCover(Bitmap bitmap) {
		try {
			if (bitmap == null) {
				coverView.setImageResource(R.drawable.mb_default_norrobex_cover);
			} else {
				coverView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a cache hit the bitmap is stored in coverBitmap and posted to the UI thread. On a miss
	 * the view is tagged with the URL and queued so imageLoaded can find it. A null view or empty
	 * URL does nothing.
	 */
	void loadCover(ImageView view, String url) {
		if (view != null && !TextUtils.isEmpty(url)) {
			coverBitmap = imageLoader.getCachedBitmap(url);
			if (coverBitmap != null) {
				activity.runOnUiThread(new SetBitmapTask(this, view));
			} else {
				view.setTag(url);
				pendingImages.add(view);

				imageLoader.loadImageByUrl(
						AppConfig.imageDir,
						url, this);
			}
		}
	}

	/**
	 * A null view is ignored; otherwise a click opens the URL through OpenWebClickListener along
	 * with the extras.
	 */
	final void bindBannerClick(ImageView view, String url, String[] extras) {
		if (view != null) {
			view.setOnClickListener(new OpenWebClickListener(this, extras, url));
		}
	}

	/**
	 * Shows both special-price texts and the divider. refreshInfo passes the current price as
	 * begin and the original price as end, each an integer followed by the guli string.
	 */
	private void showSpecialPrice(String begin, String end) {
		categoryDivider.setVisibility(View.VISIBLE);
		specialBeforeText.setVisibility(View.VISIBLE);
		specialAfterText.setVisibility(View.VISIBLE);
		categoryText.setText(getResources().getString(
				R.string.bookintroductionview_13));
		specialBeforeText.setText(begin);
		specialAfterText.setText(end);
	}

	/**
	 * Old labels are cleared first so a rebind does not stack them. Each label is styled by
	 * SkinManager from its text, and a click searches with search_st 3. A null or empty array
	 * hides the label text, the label layout and the second divider.
	 */
	private void showLabels(String[] strArrays) {
		labelLayout.removeAllViews();
		SkinManager manager = SkinManager.getInstance();
		if (strArrays != null && strArrays.length > 0) {
			labelText.setVisibility(View.VISIBLE);
			labelLayout.setVisibility(View.VISIBLE);
			labelDivider2.setVisibility(View.VISIBLE);
			labelDivider1.setVisibility(View.VISIBLE);
			for (String tmp : strArrays) {
				// at most 18 labels are shown
				if (labelLayout.getChildCount() < 18) {
					LabelItemView view = new LabelItemView(activity);
					view.setLabelStyle(manager.getLabelStyle(tmp));
					view.setLabel(tmp);
					view.setOnClickListener(this);
					labelLayout.addView(view);
				}
			}
		} else {
			labelLayout.setVisibility(View.GONE);
			labelText.setVisibility(View.GONE);
			labelDivider2.setVisibility(View.GONE);
		}
	}

	/**
	 * Null info binds nothing and creates no ad config. Both branches set the id, cover and text
	 * fields, then the icons, then status and price by bookType. Free display wins when freeFlag
	 * is 1 or score is exactly 0; otherwise the special flag picks the special icon; an html flag
	 * of 1 then hides both and shows the html icon.
	 */
	private void bindInfo(Object info) {
		if (info != null) {
			// Reset so that a RecInfo without a usable image falls back to the default cover.
			coverUrl = "";
			if (info instanceof BookInfo) {
				BookInfo bookInfo = (BookInfo) info;
				this.bookId = bookInfo.getBookId();
				
				netFailView.setTryAgainListener(new RetryClickListener(this));
				
				if (bookInfo.getCoverUrl() != null) {
					coverUrl = bookInfo.getCoverUrl();

					loadCoverImage(true);
					// The cover URL is stored as the pending message, which openReader and
					// addToShelf take when they create a database record.
					AppConfig.setPendingMessage(bookInfo
							.getCoverUrl());
				} else {
					setCover((Bitmap) null);
				}
				this.bookType = bookInfo.getBookType();
				this.freeFlag = bookInfo.getFreeFlag();
				score = bookInfo.getScore();
				htmlFlag = bookInfo.getHtmlFlag();
				bookKey = bookInfo.getBookName();
				setBookName(bookInfo.getBookName());
				setAuthor(bookInfo.getAuthor());
				setSizeText(bookInfo.getSize());
				showLabels(bookInfo.getLabels());
				setBriefText(bookInfo.getBrief());
				
				// The suffix goes after the brief, but appendBriefLine skips it when the brief is
				// only the placeholder.
				appendBriefLine(bookInfo.getBriefSuffix());
				
				if (1 == freeFlag) {
					showPriceLabel(getResources().getString(
							R.string.bookintroductionview_2));
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else if (0.0f == score) {
					showPriceLabel(getResources().getString(
							R.string.bookintroductionview_2));
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else {
					freeIcon.setVisibility(View.GONE);
					if (bookInfo.getSpecialFlag() == 1) {
						specialIcon.setVisibility(View.VISIBLE);
					} else {
						specialIcon.setVisibility(View.GONE);
					}
				}
				
				if (1 == htmlFlag) {
					freeIcon.setVisibility(View.GONE);
					specialIcon.setVisibility(View.GONE);
					htmlIcon.setVisibility(View.VISIBLE);
				} else {
					htmlIcon.setVisibility(View.GONE);
				}
				
				// Type 1 uses status text 4 and never shows the buy button here.
				if (bookType == 1) {
					showFreeLabel(bookInfo.getPriceInfo());
					leftButton.setText(getResources().getString(
							R.string.bookintroductionview_3));
					statusText.setText(getResources().getString(
							R.string.bookintroductionview_4));
					leftButton.setVisibility(View.VISIBLE);
					styleSerialIcon.setVisibility(View.GONE);
					styleAllBookIcon.setVisibility(View.GONE);
					onDataReady();
				} else if (bookType == 2) {
					statusText.setText(getResources().getString(
							R.string.bookintroductionview_5));
					
					// a type 2 book without price is handled as type 3
					if (((int)bookInfo.getPrice()) == 0) {
						// The cast truncates, so a price of 0.5 also lands here as type 3, while
						// 4.9 becomes 4 and takes the paid branch below.
						bookType = 3;
						showFreeLabel(bookInfo.getPriceInfo());
						leftButton.setText(getResources().getString(
								R.string.bookintroductionview_3));
						leftButton.setVisibility(View.VISIBLE);
						styleSerialIcon.setVisibility(View.GONE);
						styleAllBookIcon.setVisibility(View.GONE);
						onDataReady();
					} else {
						showFreeLabel(bookInfo.getPriceInfo());
						
						// A guli flag of 1 makes a later buy click download and shelve the book
						// instead of opening the reader.
						if (bookInfo.getGuliFlag() == 1) {
							setGuliRequired();
						}
						
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setText(getResources().getString(
								R.string.bookintroductionview_3));
						styleSerialIcon.setVisibility(View.GONE);
						styleAllBookIcon.setVisibility(View.GONE);
						// Only a paid type 2 book shows the buy button during the first bind.
						buyButton.setVisibility(View.VISIBLE);
					}
				}

				setPvCount(bookInfo.getPv());
				boundInfo = info;
			} else if (info instanceof RecInfo) {
				RecInfo bookInfo = (RecInfo) info;
				bookId = bookInfo.getId();
				// The cover URL is taken only when the image is marked usable; otherwise coverUrl
				// stays empty and the default cover is shown.
				if(bookInfo.getIsImageUsable() == 1) {
					coverUrl = bookInfo.getCoverUrl();
				}
				if (!"".equals(coverUrl)) {
					loadCoverImage(true);
				} else {
					setCover((Bitmap) null);
				}
				// For a RecInfo the status doubles as the book type; status 0 is turned into 1
				// below.
				bookType = bookInfo.getStatus();
				bookKey = bookInfo.getBookName();
				setBookName(bookInfo.getBookName());
				setAuthor(bookInfo.getAuthor());
				setSizeText(bookInfo.getWordSum());
				setBriefText(bookInfo.getDetail());
				setPvCount(bookInfo.getPv());
				this.freeFlag = bookInfo.getIsFree();
				htmlFlag = bookInfo.getIsHtml();
				// The price becomes the score, so a price of 0 makes the book show as free.
				score = Float.valueOf(bookInfo.getPrice());
				if (1 == freeFlag) {
					showPriceLabel(getResources().getString(
							R.string.bookintroductionview_2));
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else if (0.0f == score) {
					showPriceLabel(getResources().getString(
							R.string.bookintroductionview_2));
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else {
					freeIcon.setVisibility(View.GONE);
					if (bookInfo.getSpecialAct() == 1) {
						specialIcon.setVisibility(View.VISIBLE);
					} else {
						specialIcon.setVisibility(View.GONE);
					}
				}
				
				if (1 == htmlFlag) {
					freeIcon.setVisibility(View.GONE);
					specialIcon.setVisibility(View.GONE);
					htmlIcon.setVisibility(View.VISIBLE);
				} else {
					htmlIcon.setVisibility(View.GONE);
				}
				
				// The publish time is appended to the brief as an extra line.
				appendBriefLine(bookInfo.getPubTime());
				
				boundInfo = info;
				
				// Status 0 gets the same display as type 1 and is stored as 1.
				if (bookType == 0) {
					bookType = 1;
					statusText.setText(getResources().getString(
							R.string.bookintroductionview_4));
					showFreeLabel(bookInfo.getAllPrice());
					leftButton.setText(getResources().getString(
							R.string.bookintroductionview_3));
					leftButton.setVisibility(View.VISIBLE);
					styleSerialIcon.setVisibility(View.GONE);
					styleAllBookIcon.setVisibility(View.GONE);
					onDataReady();
				} else if (bookType == 1) {
					showFreeLabel(bookInfo.getAllPrice());
					leftButton.setText(getResources().getString(
							R.string.bookintroductionview_3));
					leftButton.setVisibility(View.VISIBLE);
					statusText.setText(getResources().getString(
							R.string.bookintroductionview_4));
					styleSerialIcon.setVisibility(View.GONE);
					styleAllBookIcon.setVisibility(View.GONE);
					onDataReady();
				} else if (bookType == 2) {
					statusText.setText(getResources().getString(
							R.string.bookintroductionview_5));
					
					if (((int)bookInfo.getPrice()) == 0) {
						bookType = 3;
						showFreeLabel(bookInfo.getAllPrice());
						leftButton.setText(getResources().getString(
								R.string.bookintroductionview_3));
						leftButton.setVisibility(View.VISIBLE);
						styleSerialIcon.setVisibility(View.GONE);
						styleAllBookIcon.setVisibility(View.GONE);
						onDataReady();
					} else {
						showFreeLabel(bookInfo.getAllPrice());
						
						// For a RecInfo the is-buy flag plays the role of the guli flag.
						if (((RecInfo)info).getIsBuy() == 1) {
							setGuliRequired();
						}
						
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setText(getResources().getString(
								R.string.bookintroductionview_3));
						styleSerialIcon.setVisibility(View.GONE);
						styleAllBookIcon.setVisibility(View.GONE);
						buyButton.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// A fresh ad config is keyed by the book id as a string; callBack fires only after
			// setCallback has registered this view.
			adLoader = new AdviewConfig(activity, bookId + "", "POS_INTRO");
			adLoader.setCallback(this);
		}
	}

	/**
	 * A cached bitmap is set directly. On a miss the default cover is shown, the view is tagged
	 * with coverUrl and queued, and the download is started with this view as its callback.
	 */
	private void loadCoverImage(boolean isInit) {
		if (coverView != null && !"".equals(coverUrl)) {
			Bitmap bmp = imageLoader
					.getCachedBitmap(coverUrl);
			if (bmp != null) {
				coverView.setImageBitmap(bmp);
			} else {
				if (isInit) {
					setCover((Bitmap) null);
				}
				coverView.setImageResource(R.drawable.mb_default_norrobex_cover);
				coverView.setTag(coverUrl);
				pendingImages.add(coverView);
				imageLoader.loadImageByUrl(
						AppConfig.imageDir,
						coverUrl, this);
			}
		}
	}

	/**
	 * Only a BookInfo is applied; anything else is ignored. It replaces the title (also sent to
	 * the listener), the cover, the brief, the labels, the size, the author and the price display.
	 */
	private void refreshInfo(Object refreshInfo) {
		if (refreshInfo != null && refreshInfo instanceof BookInfo) {
			BookInfo info = (BookInfo) refreshInfo;
			bookKey = info.getBookName();
			setBookName(bookKey);
			listener.setTopTitle(info.getBookName());
			this.bookType = info.getBookType();
			// A new cover URL is stored as the pending message and written to the book's database
			// record with the value 6.
			if (info.getCoverInfo() != null) {
				coverUrl = "";
				coverUrl = info.getCoverInfo().getUrl();
				AppConfig.setPendingMessage(coverUrl);
				
				BookDao dao = BookDao.getInstance();
				dao.updateCover(this.bookId + "", this.coverUrl, 6);
			}

			loadCoverImage(false);

			// With no brief, the no-brief text (resource 16) is shown instead of the placeholder,
			// so appendBriefLine and replaceBrief do not treat it as the placeholder.
			if (info.getBrief() != null && !"".equals(info.getBrief())) {
				setBriefText(info.getBrief());
				
				appendBriefLine(info.getBriefSuffix());
			} else {
				showNoBrief();
			}

			this.freeFlag = info.getFreeFlag();
			showLabels(info.getLabels());
			setSizeText(info.getSize());
			leftButton.setText(getResources().getString(
					R.string.bookintroductionview_3));
			leftButton.setVisibility(View.VISIBLE);
			setAuthor(info.getAuthor());
			score = info.getScore();
			htmlFlag = info.getHtmlFlag();
			onDataReady();

			// Type 3 matches neither case, so its status text is left as the first bind set it.
			if (bookType == 1) {
				styleSerialIcon.setVisibility(View.GONE);
				styleAllBookIcon.setVisibility(View.GONE);
				statusText.setText(getResources().getString(
						R.string.bookintroductionview_4));
			} else if (bookType == 2) {
				styleSerialIcon.setVisibility(View.GONE);
				styleAllBookIcon.setVisibility(View.GONE);
				statusText.setText(getResources().getString(
						R.string.bookintroductionview_5));
			}

			if (1 == freeFlag) {
				showPriceLabel(getResources().getString(
						R.string.bookintroductionview_2));
				freeIcon.setVisibility(View.VISIBLE);
				specialIcon.setVisibility(View.GONE);
			} else if (0.0f == score) {
				showPriceLabel(getResources().getString(
						R.string.bookintroductionview_2));
				freeIcon.setVisibility(View.VISIBLE);
				specialIcon.setVisibility(View.GONE);
			} else {
				freeIcon.setVisibility(View.GONE);
				if (info.getSpecialFlag() == 1) {
					specialIcon.setVisibility(View.VISIBLE);
				} else {
					specialIcon.setVisibility(View.GONE);
				}

				// A paid type 2 book shows its integer price plus the guli string and tags the buy
				// button true, so a buy click opens the reader unless guliRequired is set. For
				// example, price 12.8 with original 20 and special flag 1 shows "12" and "20",
				// each followed by the guli string.
				if (bookType == 2) {
					if (info.getPrice() != 0) {
						showPriceLabel(((int) info.getPrice())
								+ this.activity.getResources().getString(
										R.string.guli));
						buyButton.setTag(true);

						if (info.getGuliFlag() == 1) {
							setGuliRequired();
						}

						if (info.getSpecialFlag() == 1) {
							showSpecialPrice(
									((int) info.getPrice())
											+ this.activity.getResources()
													.getString(R.string.guli),
									((int) info.getOriginalPrice())
											+ this.activity.getResources()
													.getString(R.string.guli));
						}
					} else {
						// A zero price shows the per-chapter price instead, and the false tag
						// makes a buy click download and shelve the book.
						showPriceLabel(info.getChapterPrice()
								+ getResources().getString(
										R.string.bookintroductionview_7));
						buyButton.setTag(false);
					}
				} else if (bookType == 1) {
					// A non-free type 1 book shows only its per-chapter price.
					showPriceLabel(info.getChapterPrice()
							+ getResources().getString(
									R.string.bookintroductionview_7));
				}
			}
			
			if (1 == htmlFlag) {
				freeIcon.setVisibility(View.GONE);
				specialIcon.setVisibility(View.GONE);
				htmlIcon.setVisibility(View.VISIBLE);
			} else {
				htmlIcon.setVisibility(View.GONE);
			}

			sourceType = info.getSourceType();
			setPvCount(info.getPv());
			boundInfo = info;
		}
	}

	/**
	 * The divider and after-text are hidden, and the before-text is made invisible so it keeps its
	 * width. The category text becomes resource 13 in grey followed by an empty orange span.
	 */
	private void showFreeLabel(String str) {
		categoryDivider.setVisibility(View.GONE);
		specialBeforeText.setVisibility(View.INVISIBLE);
		specialAfterText.setVisibility(View.GONE);

		String showTxt = "<font color=#7e7e7e>"
				+ getResources()
						.getString(R.string.bookintroductionview_13)
				+ "</font>"
				+ " "
				+ "<font color=#f08200>"
				+ "" + "</font>";
		categoryText.setText(Html.fromHtml(showTxt));
	}

	/**
	 * The coloured HTML form is used only when str contains the free text (resource 2), giving
	 * resource 13 in grey and str in orange. Any other string, such as a chapter price followed by
	 * resource 7, is shown as plain text after resource 13.
	 */
	private void showPriceLabel(String str) {
		categoryDivider.setVisibility(View.GONE);
		specialBeforeText.setVisibility(View.INVISIBLE);
		specialAfterText.setVisibility(View.GONE);

		boolean normalStyle = str.contains(getResources().getString(
				R.string.bookintroductionview_2));

		if (normalStyle) {
			String showTxt = "<font color=#7e7e7e>"
					+ getResources()
							.getString(R.string.bookintroductionview_13)
					+ "</font>"
					+ " "
					+ "<font color=#f08200>"
					+ str + "</font>";
			categoryText.setText(Html.fromHtml(showTxt));
		} else {
			categoryText
					.setText(getResources().getString(
							R.string.bookintroductionview_13) + str);
		}
	}

	/**
	 * Null or empty input is skipped. The placeholder check (resource 14, set by setBriefText for
	 * a blank brief) keeps extra lines off the placeholder. Otherwise the separator from resource
	 * 15 and the text are appended.
	 */
	private void appendBriefLine(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		
		String oldStr = briefText.getText().toString();
		if (oldStr.contains(getResources().getString(
				R.string.bookintroductionview_14))) {
			return;
		}
		briefText.append(getResources().getString(
				R.string.bookintroductionview_15)
				+ str);
	}

	/**
	 * The layout is inflated with this view as its root and attached to it, so rootView is this
	 * view. If inflation throws, the error is printed and no views are looked up.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(activity);
		try {
			rootView = (FrameLayout)inflater.inflate(R.layout.mb_book_introduction_layout, this);
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
		netFailView = (NetFailShowView)rootView.findViewById(R.id.netFailView);
		recItems = new ArrayList<BookIntroItemView>();
		coverView = (ImageView) rootView.findViewById(R.id.bookcover);
		recomLayout = (LinearLayout) rootView.findViewById(R.id.bookrecom);
		recomDivider = rootView.findViewById(R.id.bookrecom_v2);
		nameText = (MarqueeText) rootView.findViewById(R.id.bookname);
		authorText = (TextView) rootView.findViewById(R.id.bookauthor);
		categoryText = (TextView) rootView.findViewById(R.id.bookcategory);
		categoryDivider = rootView.findViewById(R.id.bookcategory_v);
		specialAfterText = (TextView) this
				.findViewById(R.id.book_special_after);
		specialBeforeText = (TextView) this
				.findViewById(R.id.book_special_befor);
		statusText = (TextView) rootView.findViewById(R.id.bookstatas);
		authorText = (TextView) rootView.findViewById(R.id.bookauthor);
		pvText = (TextView) rootView.findViewById(R.id.bookpv);
		buyButton = (Button) rootView.findViewById(R.id.buy_btn);
		// Gives the buy button a Boolean tag from the start, because onClick casts the tag before
		// refreshInfo may have set it.
		buyButton.setTag(false);
		addToShelfButton = (Button) rootView.findViewById(R.id.add2bs_btn);
		buyButton.setOnClickListener(this);
		addToShelfButton.setOnClickListener(this);
		leftButton = (Button) rootView.findViewById(R.id.button_left);
		briefText = (TextView) rootView.findViewById(R.id.bookbrief);
		expandLayout = (RelativeLayout) rootView.findViewById(R.id.linearexpand);
		briefText.setOnClickListener(this);
		expandLayout.setOnClickListener(this);
		sizeText = (TextView) rootView.findViewById(R.id.booksize);
		briefExpandIcon = (ImageView) rootView
				.findViewById(R.id.bookbriefexpand);
		briefExpanded = false;
		labelText = (TextView) rootView.findViewById(R.id.label_text);
		labelDivider1 = rootView.findViewById(R.id.label_v1);
		labelDivider2 = rootView.findViewById(R.id.label_v2);
		progressView = (LinearLayout) rootView.findViewById(R.id.progressbarview);
		progressView.setVisibility(View.GONE);
		labelLayout = (LabelWrapLayout) rootView.findViewById(R.id.book_introduction_labelwraplayout);
		rewardView = (RewardHonorView) rootView.findViewById(R.id.rewardHonorView);
		rewardView.getWantRewardView().setOnClickListener(this);
		// Touches on the progress overlay go to HideOnTouchListener.
		progressView.setOnTouchListener(new HideOnTouchListener(this));
		briefExpandIcon.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.mb_book_brief_expand_new));
		styleSerialIcon = (ImageView) rootView
				.findViewById(R.id.bookstyle_serial);
		styleAllBookIcon = (ImageView) rootView
				.findViewById(R.id.bookstyle_allbook);
		recList = (LinearLayout) rootView.findViewById(R.id.reclist);
		specialIcon = (ImageView) rootView.findViewById(R.id.book_special_img);
		freeIcon = (ImageView)rootView.findViewById(R.id.book_free_img);
		htmlIcon = (ImageView)rootView.findViewById(R.id.book_html_img);
		scrollContainer = (ScrollViewExt) rootView
				.findViewById(R.id.scrollContainer);
		scrollContainer.scrollListener = new EmptyScrollListener(this);
		itemLayout = (RelativeLayout) rootView.findViewById(R.id.bookitem);
		itemLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		coverView.setOnClickListener(this);
		briefExpandIcon.setOnClickListener(this);
		authorText.setOnClickListener(this);

		// The banners are stored in layout order 1 to 3; imageLoaded checks this list to decide
		// whether to reveal a view.
		adBannerViews = new ArrayList<ImageView>();
		adBannerViews.add((ImageView) rootView
				.findViewById(R.id.adview_banner1));
		adBannerViews.add((ImageView) rootView
				.findViewById(R.id.adview_banner2));
		adBannerViews.add((ImageView) rootView
				.findViewById(R.id.adview_banner3));
	}

	private void onDataReady() {
	}

	/**
	 * The hint appears only when the teaching setting is on and tab 0 is current. The setting is
	 * then turned off, so the hint is not repeated on later screens either. Its y position is the
	 * button's window top minus the status bar plus the button height: 400 − 50 + 80 gives 430,
	 * just below the button. onLayout calls this on every pass.
	 */
	protected void showAddHint() {
		if (!recommendShown) {
			int pos[] = new int[2];
			leftButton.getLocationInWindow(pos);
			if (LocalSettingStore.getInstance().isTeachingIntroduction() 
					&& listener.getCurrentTab() == 0) {
					TeachingDialog.createBookIntroTip(getContext(),
							pos[1] - ScreenUtil.getStatusBarHeight() + leftButton.getMeasuredHeight())
							.show();
				LocalSettingStore.getInstance().setTeachingIntroduction(false);
				recommendShown = true;
			}
		}
	}

	/**
	 * Above 10000 the count is divided by 10000 with integer division, so 25300 shows "2" with
	 * resource 8. 10000 or less is shown as-is with resource 9, so 10000 shows "10000".
	 */
	public void setPvCount(int pv) {
		if (pv > 10000) {
			int count = pv / 10000;
			pvText.setText("" + count
					+ getResources().getString(
							R.string.bookintroductionview_8));
		} else {
			pvText.setText("" + pv
					+ getResources().getString(
							R.string.bookintroductionview_9));
		}
	}

	/**
	 * The result must be a BookListResponse2. Only the first entry whose id matches is applied,
	 * followed by an ad check; the progress view is hidden whether or not a match was found.
	 */
	public void onBooksLoaded(Object result) {
		BookListResponse2 response = (BookListResponse2) result;
		ArrayList<BookInfo> books = (ArrayList) response.getBooks();
		if (books != null) {
			int count = books.size();
			for (int i = 0; i < count; i++) {
				BookInfo book = books.get(i);
				if (book.getBookId() == this.bookId) {
					refreshInfo(book);
					scheduleAdCheck();
					break;
				}
			}
		}
		progressView.setVisibility(View.GONE);
	}

	public void setBookName(String text) {
		if ((text == null) || (text.length() == 0) || (nameText == null)) {
			return;
		}

		// The text width is the screen width minus the cover width and three cover margins, e.g.
		// 1080 − (240 + 3 × 30) = 750 px.
		int borderW = activity.getResources().getDimensionPixelSize(
				R.dimen.bookIntro_cover_w)
				+ activity.getResources().getDimensionPixelSize(
						R.dimen.bookIntroCoverMarginLeft) * 3;

		float mw = ScreenUtil.screenWidth - borderW;
		nameText.setScrollDelays(120, 80);
		nameText.setScrollText(text, mw);
	}

	public void setProgressVisible(boolean visible) {
		if (visible) {
			this.progressView.setVisibility(View.VISIBLE);
		} else {
			this.progressView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A record counts as shelved unless its flag is 8, the state openReader uses for records it
	 * creates. The reward list is reloaded in every case.
	 */
	public void refreshShelfState() {		
		BookDao dao = BookDao.getInstance();
		BookRecord record = dao.findBook(bookId);
		if (record != null) {
			if (record.flag != 8) {
				markAddedToShelf();
			}
		}
		
		loadRewardView();
	}

	/**
	 * Uses the same split as setPvCount: 125000 shows "12" with resource 11, and 9000 shows "9000"
	 * with resource 12.
	 */
	public void setSizeText(int bytes) {
		int count;
		if (bytes > 10000) {
			count = bytes / 10000;
			sizeText.setText("" + count
					+ getResources().getString(
							R.string.bookintroductionview_11));
		} else {
			sizeText.setText("" + bytes
					+ getResources().getString(
							R.string.bookintroductionview_12));
		}
	}

	/**
	 * The item list is rebuilt from the response; a null book list leaves it empty. The container
	 * is then refilled, and its visibility follows the new count.
	 */
	public void setRecommendList(Object result) {
		BookListResponse2 response = (BookListResponse2) result;
		ArrayList<BookInfo> books = (ArrayList) response.getBooks();
		recItems.clear();
		if (books != null) {
			int count = books.size();
			for (int i = 0; i < count; i++) {
				BookInfo info = books.get(i);
				BookIntroItemView item = new BookIntroItemView(getContext());
				item.bindBookInfo(info);
				recItems.add(item);
			}
		}

		recList.removeAllViews();
		for (int i = 0; i < recItems.size(); i++) {
			recList.addView((View) recItems.get(i));
		}
		updateRecVisibility();
	}

	/**
	 * The text is trimmed and shown in blue after the resource 10 label in black.
	 */
	public void setAuthor(String text) {
		String showTxt = "<font color=#000000>"
				+ getResources().getString(R.string.bookintroductionview_10)
				+ "</font>" + " " + "<font color=#497bc0>" + text.trim()
				+ "</font>";
		if (authorText != null)
			authorText.setText(Html.fromHtml(showTxt));
	}

	/**
	 * Swaps the failure view and the scroll container, and hides the progress view in both cases.
	 */
	public void setNetFailVisible(boolean visible) {
		if (visible) {
			netFailView.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.GONE);
		} else {
			netFailView.setVisibility(View.GONE);
			scrollContainer.setVisibility(View.VISIBLE);
		}

		setProgressVisible(false);
	}

	public int getRecommendCount() {
		return recItems != null ? recItems.size() : 0;
	}

	/**
	 * The brief is replaced only while it shows the resource 14 placeholder, so a real brief is
	 * never overwritten.
	 */
	public void replaceBrief(String brief) {
		String old = briefText.getText().toString();
		if (old.contains(getResources().getString(
				R.string.bookintroductionview_14))) {
			briefText.setText(brief);
		}
	}

	/**
	 * The banners load when the "AD_OUPENG" switch is on; the switch map is null when the config
	 * reply had none. The second argument is the server's bookFree flag, which the intro does not
	 * use.
	 */
	@Override
	public void callBack(HashMap<String, Boolean> statusMap, boolean isBookFree) {
		if (statusMap != null && Boolean.TRUE.equals(statusMap.get("AD_OUPENG"))) {
		
			// createBannerAd may return no holder, in which case nothing loads; results arrive
			// through AdLoadCallback.
			adHolder = adLoader.createBannerAd(new AdLoadCallback(this));
			
			if (adHolder != null) {
				adHolder.load();
			}
		}
	}

	public void scheduleAdCheck() {
		// Each call posts another UpdateMoreVisibility 3000 ms later. onLayout calls this on every
		// layout pass, and onBooksLoaded calls it after a refresh.
		postDelayed(new UpdateMoreVisibility(this), 3000);
	}

	/**
	 * A null or blank brief becomes the resource 14 placeholder. Section signs, full-width spaces
	 * and ASCII spaces are removed, then an eight-space indent is added, so " A  B§" becomes "
	 * AB".
	 */
	public void setBriefText(String newBrief) {
		String brief = "";
		if(newBrief != null && !newBrief.trim().equals("")) {
			brief = newBrief;
		} else {
			brief = this.getResources().getString(R.string.bookintroductionview_14);
		}
		brief = brief.replace("§", "");
		brief = brief.replaceAll("　　", "");
		brief = brief.replaceAll("　", "");
		brief = brief.replaceAll(" ", "");
		brief = "        "+brief;
		briefText.setText(brief);
	}
	
	/**
	 * INVISIBLE keeps the section's space in the layout when there are no recommendations.
	 */
	public void updateRecVisibility() {
		if (getRecommendCount() > 0) {
			recomLayout.setVisibility(View.VISIBLE);
			recomDivider.setVisibility(View.VISIBLE);
		} else {
			recomLayout.setVisibility(View.INVISIBLE);
			recomDivider.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The button is made unclickable, so the shelf cannot be re-added from it.
	 */
	public void markAddedToShelf() {
		addToShelfButton.setText(R.string.bookintroductionview_6);
		addToShelfButton
				.setBackgroundResource(R.drawable.mb_book_introduction_page_added_button_shape);
		addToShelfButton.setClickable(false);
	}

	public void setGuliRequired() {
		guliRequired = true;
	}

	public void showNoBrief() {
		briefText.setText(R.string.bookintroductionview_16);
	}

	/**
	 * With no record, the book is added with the pending message. A record whose flag is not 6 is
	 * updated to 6. An existing 6 changes nothing. The toast appears only when something changed,
	 * but the sync, the button update and the stat event happen every time.
	 */
	protected void addToShelf() {
		BookDao dao = BookDao.getInstance();
		BookRecord record = dao.findBook(bookId);
		boolean addToShelf = false;
		
		if (record == null) {
			dao.addBook(bookId, bookKey,
					AppConfig.takePendingMessage());
			addToShelf = true;
		} else {
			if (record.flag != 6) {
				dao.updateState(record.sourceId, 6);
				addToShelf = true;
			}
		}

		if (addToShelf) {
			Toast.makeText(getContext(),
					getResources().getString(R.string.bookintroductionview_17), Toast.LENGTH_SHORT)
					.show();
		}

		CloudSyncManager.getInstance().setUploadEnabled(true);	  
        CloudSyncManager.getInstance().startSync(activity, false);

		markAddedToShelf();

		StatReporter.countEvent("intro_add_to_bs");
	}

	/**
	 * A null bitmap is ignored and the view stays pending. Otherwise the first pending view whose
	 * tag equals the tag is found by a linear search; with no match it returns. The image is faded
	 * in, a banner is made visible, and the view is dequeued.
	 */
	@Override
	public void imageLoaded(Bitmap bitmap, String tag) {
		if (bitmap != null) {
			// find the pending view that requested this image
			ImageView found = null;
			int i = 0;
			do {
				if (i < pendingImages.size()) {
					ImageView v = pendingImages.get(i);
					if (v.getTag().equals(tag)) {
						found = v;
						break;
					}
				} else {
					return;
				}
				i++;
			} while (true);
			
			AnimationUtil.fadeInImage(found, bitmap);
			
			if(adBannerViews.contains(found)) {
				found.setVisibility(View.VISIBLE);
			}
			
			if (found != null) {
				pendingImages.remove(found);
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	
	/**
	 * Stops the reward view's timers and the name marquee.
	 */
	public void release(){
		rewardView.stopTimers();
		nameText.stopScroll();
	}
	
	public void loadRewardView(){
		rewardView.requestRewardList(bookId);
	}
	
	/**
	 * Read, cover, buy and add-to-shelf clicks each bump a counter on the listener before acting.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.button_left || id == R.id.default_cover
				|| id == R.id.bookcover) {
			if (id == R.id.button_left) {
				StatReporter.countEvent("intro_read");
			}
			listener.tab5Count += 1;
			openReader(4009, 1);
		} else if (id == R.id.add2bs_btn) {
			listener.tab4Count += 1;
			addToShelf();
		} else if (id == R.id.buy_btn) {
			listener.tab3Count += 1;
			
			// guliRequired or a false tag downloads the whole book through ChapterManager and
			// shelves it; only a true tag without guliRequired opens the reader for buying.
			if (guliRequired || !((Boolean) this.buyButton.getTag())) {
				
				ChapterManager.getInstance().init(getContext());
				ChapterManager.getInstance().downloadBook(bookId,bookKey);
				
				addToShelf();
			} else {
				openReader(4021, 0);
				StatReporter.countEvent("intro_buy");
			}
			// Counted for both buy paths.
			StatReporter.countEvent("but_download");
		} else if (id == R.id.bookbriefexpand || id == R.id.linearexpand
				|| id == R.id.bookbrief) {
			// The brief toggles only while the expand icon is visible, between unlimited lines and
			// briefMaxLines.
			if(briefExpandIcon.getVisibility() == View.VISIBLE) {
				if (!briefExpanded) {
					briefText.setMaxLines(Integer.MAX_VALUE);
					briefExpandIcon.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.mb_book_brief_expand_new2));
					briefExpanded = true;
				} else {
					briefExpanded = false;
					briefText.setMaxLines(briefMaxLines);
					briefExpandIcon.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.mb_book_brief_expand_new));
				}
			}
		} else if (id == R.id.bookauthor) {
			// The author comes from whichever info type was bound; null or empty does nothing, and
			// otherwise a search is launched with search_st 2.
			String author = null;
			if (boundInfo instanceof BookInfo) {
				author = ((BookInfo) boundInfo).getAuthor();
			} else if (boundInfo instanceof RecInfo) {
				author = ((RecInfo) boundInfo).getAuthor();
			}

			if (author != null && !author.equals("")) {
				Intent intent = new Intent(getContext(), SearchRecomActivity.class);
				intent.putExtra("search_key_word", author);
				intent.putExtra("search_st", 2);
				getContext().startActivity(intent);
			}
		} else if (view != null && view instanceof LabelItemView) {
			LabelItemView labelView = (LabelItemView) view;
			Intent intent = new Intent(getContext(), SearchRecomActivity.class);
			intent.putExtra("search_key_word", labelView.getLabel());
			intent.putExtra("search_st", 3);
			getContext().startActivity(intent);
		} else if(view == rewardView.getWantRewardView()){
			StatReporter.countEvent("intro_want_reward_click_count");
			activity.showBookRewardDialog(bookId, bookKey, "", 0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Every layout pass retries the hint and posts another delayed ad check.
		super.onLayout(changed, left, top, right, bottom);
		showAddHint();
		scheduleAdCheck();
	}
}
