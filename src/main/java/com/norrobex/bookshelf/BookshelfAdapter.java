/*
 * Feeds a bookshelf grid with one cell per BookshelfItem, binding the title, progress text,
 * badges, file-type label and cover through the BookHolder stored as each inflated cell's tag.
 * Covers come from the ImageLoader cache at bind time. On a miss they are fetched at once unless a
 * touch scroll is running, and are retried for the cells between firstVisible and lastVisible once
 * scrolling goes idle. imageLoaded then fades each bitmap into the cell whose coverKey matches. In
 * edit mode a click flags or unflags a book and BatchSelector reports the count to the
 * ShelfEditListener; outside edit mode a click opens the book.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.DateUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;
import com.jb.chapter.ChapterListener;
import com.jb.chapter.ChapterManager;
import com.jb.f.layout.PageRenderer;
import com.jb.pagecache.BookFile;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.supergridview.SuperGridView;

public class BookshelfAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ImageLoader.ImageLoadCallback, ChapterListener {
	public int index = 0;
	private Context context = null;
	/**
	 * The adapter owns this list and refills it in place; DownloadIconHider reads it directly from
	 * the UI thread.
	 */
	List<BookshelfItem> books = new ArrayList<BookshelfItem>();
	private ImageLoader imageCache = null;
	private ChapterManager downloadManager = null;
	protected Handler handler;
	private boolean editMode;
	private Drawable defaultCover;
	private BatchSelector batch;
	private SuperGridView gridView;
	private boolean recyclable = false;
	private LayoutInflater inflater;
	/**
	 * Bounds of the child-index range scanned by imageLoaded and by the idle-time cover retry; the
	 * upper bound is exclusive.
	 */
	int firstVisible =0 ;
	int lastVisible =0;
	BookHolder currentHolder = null;
	
	
	/**
	 * True only during a touch scroll, and makes bindCover defer cover loading; touchScrolling
	 * instead holds whether the grid is flinging.
	 */
	boolean scrolling =false;
	public boolean touchScrolling = false; 
	
	/**
	 * Builds an HTML fragment for Html.fromHtml by wrapping each non-null, non-empty part in a
	 * font tag; prefix and suffix share one color and highlight gets another. When all three parts
	 * are empty the result is an empty string.
	 */
	private String formatProgressHtml(String prefix, String highlight, String suffix) {
    	String result="";
    	if (null != prefix && !prefix.equals(""))
    		result = "<font color=#8C0D3F73>"+prefix+"</font>";
    	if (null != highlight && !highlight.equals(""))
    		result += "<font color=#EE7602>"+highlight+"</font>";
    	if (null != suffix && !suffix.equals(""))
    	    result += "<font color=#8C0D3F73>"+suffix+"</font>";
    	return result;
    }
	
	/**
	 * Compares the lists element by element with equals. Two nulls count as the same; one null
	 * list or different sizes count as different. A null element in l1 makes the lists different
	 * even when l2 also holds null at that index.
	 */
	private boolean sameBooks(List<BookshelfItem> l1, List<BookshelfItem> l2) {
		boolean same = false;
		if (l1 == null && l2 == null)
			same =true;
		else if (l1 !=null && l2 !=null && l1.size() == l2.size()) {
			for (int i=0; i<l1.size(); i++) {
				boolean eq = false;
				if (l1.get(i) != null)
					eq = l1.get(i).equals(l2.get(i));
				if (!eq)
					return same;
			}
			return true;
		}
		return same;
	}
	
	/**
	 * The position is used as a grid child index. Nothing happens if that cell's cover is already
	 * shown or its load has started, because loadCover only acts while coverPending is set.
	 */
	public void reloadCover(int position) {
		BookHolder holder = getHolder(position);
		if (holder != null)
			holder.loadCover();
	}
	
	/**
	 * new Handler() binds to the constructing thread's Looper, so the adapter must be built on the
	 * UI thread for posted icon updates to run there. Registering with ChapterManager here means
	 * unregisterListener must be called when the adapter is dropped.
	 */
	public BookshelfAdapter(Context context, SuperGridView parent) {
		this.context = context;
		handler = new Handler();
		this.gridView = parent;
		imageCache = ImageLoader.getInstance();
		inflater = LayoutInflater.from(this.context);
		downloadManager = ChapterManager.getInstance();
		downloadManager.addListener(this);
	}
	
	public void setDefaultCover(Drawable cover) {
		defaultCover = cover;
		notifyDataSetChanged();
	}

	/**
	 * Must be called before setEditMode(false), toggleSelectAll or an edit-mode click, because
	 * those use batch without a null check.
	 */
	public void setBatchCallback(ShelfEditListener callback) {
		batch = new BatchSelector(callback);
	}

	/**
	 * The items are always copied into the existing list, but the grid is notified only when they
	 * differ from the current contents, so refreshing with an equal list does not rebind every
	 * cell.
	 */
	public void setBooks(List<BookshelfItem> items) {
		if (!sameBooks(items, books)) {
			books.clear();
			books.addAll(items);
			notifyDataSetChanged();
		} else {
			books.clear();
			books.addAll(items);
		}		
	}
	
	/**
	 * Leaving edit mode clears every flag and resets the selection count, which also fires
	 * onSelectionConfirmed. In both directions all cells rebind so they show or hide the edit
	 * icon.
	 */
	public void setEditMode(boolean mode) {
		editMode = mode;
		if (!editMode) {
			for (BookshelfItem item : books)
				item.setFlagged(false);
			batch.clearSelection();
		}
		notifyDataSetChanged();
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	
	/**
	 * Returns the tag of the grid child at this index, which is a child index and not an adapter
	 * position; returns null when no child exists there.
	 */
	public BookHolder getHolder(int position) {
		ViewGroup view = (ViewGroup) gridView.getChildAt(position);
		if (view != null) {
			return (BookHolder) view.getTag();
		}
		return null;
	}
	
	public List<BookshelfItem> getBooks() {
		return books;
	}

	/**
	 * If every book is already selected, this clears the selection; otherwise it selects all. It
	 * then sets each item's flag to match and updates the icon of every cell found at the same
	 * child index.
	 */
	public void toggleSelectAll() {
		if (books == null || books.size() < 1 || !isEditMode())
			return;
		boolean done = false;
		if (batch.isAllSelected()) {
			batch.clearSelection();
		} else {
			batch.selectAll();
			done = true;
		}
		int cnt = 0;
		for (BookshelfItem item : books) {
			item.setFlagged(done);
			BookHolder holder = getHolder(cnt);
			if (holder != null)
				holder.setBatchState(done ? 1 : 0);
			cnt++;
		}
	}

	/**
	 * Keeps only a count of flagged books, not which ones they are. selectAll, or a selectOne that
	 * makes the selection full, calls onSelectionCleared; a partial count is reported through
	 * onItemSelected; clearing, or dropping to zero, calls onSelectionConfirmed.
	 */
	class BatchSelector {
		private ShelfEditListener callback;
		private int selectedCount = 0;

		BatchSelector(ShelfEditListener callback) {
			this.callback = callback;
		}

		public void selectAll() {
			selectedCount = getCount();
			callback.onSelectionCleared();
		}

		public boolean isAllSelected() {
			return selectedCount == getCount();
		}

		/**
		 * With 5 books and 4 selected, this step makes 5 equal getCount, so onSelectionCleared is
		 * called instead of onItemSelected(5).
		 */
		public void selectOne() {
			selectedCount++;
			if (isAllSelected())
				callback.onSelectionCleared();
			else
				callback.onItemSelected(selectedCount);
		}

		/**
		 * Going from 1 to 0 calls onSelectionConfirmed rather than onItemSelected(0).
		 */
		public void deselectOne() {
			selectedCount--;
			if (selectedCount > 0)
				callback.onItemSelected(selectedCount);
			else
				callback.onSelectionConfirmed();
		}

		public void clearSelection() {
			selectedCount = 0;
			callback.onSelectionConfirmed();
		}
	}
	
	// Posted to the UI thread, since the download callback may arrive on another thread.
	@Override
	public void onDownloadStopped(int bookType) {
        handler.post(new DownloadIconHider(this, bookType));
        
    }
	
	@Override
	public void onChapterDownloaded(int bookType, int status) { }
	
	public void unregisterListener() {
        downloadManager.removeListener(this);
    }
	
	@Override
	public void onDownloadFinished(int chapId) {
		// Handled exactly like a stopped download, with the id used as the book type to match.
		onDownloadStopped(chapId);
	}
	
	@Override
    public int getCount() {  
		return (books != null) ? books.size() : 0;  
    }  
	  
    @Override
    public Object getItem(int position) {
    	// Returns null for a position at or past the end instead of throwing.
    	return null != this.books && this.books.size() > position ? this.books.get(position) : null;
    }
    
    @Override 
    public long getItemId(int position) {
    	return 0;
    }  
    
    /**
     * Reuses the BookHolder tagged on a recycled cell and inflates a new one only when convertView
     * is null; bind then resets the cell for the new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
    	BookHolder holder;
    	if (convertView != null) {  
    		holder =(BookHolder) convertView.getTag();
    	} else { 
    		convertView = inflater.inflate(R.layout.mb_bookshelf_item, parent, false);
    		holder = new BookHolder(convertView);
    		convertView.setTag(holder);
    	}
    	holder.bind(position);
    	convertView.setVisibility(View.VISIBLE);
    	return convertView;
    }
    
    
    /**
     * Caches a cell's child views and the book it shows. coverKey lets imageLoaded find this cell,
     * and coverPending tells loadCover whether the cover still needs fetching.
     */
    class BookHolder {
    	private ImageView cover;
    	private RelativeLayout nameLayout;
    	private View editIcon;
    	private View newBadge;
    	ImageView downloadingIcon;
    	private View newChapterBadge;
    	private TextView bookName;
    	private TextView authorName;
    	private TextView progressText;
    	private TextView smallName;
    	private TextView fileTypeLabel;
    	private ImageView defaultCover;
    	
    	private BookshelfItem book;
    	boolean coverPending = true;
    	String coverKey = null;
    	Bitmap coverBitmap =null;
    	private BookHolder(View view) {
    		cover = (ImageView) view.findViewById(R.id.bsBookCover);
    		defaultCover = (ImageView)view.findViewById(R.id.bsDefaultCover);
    		newBadge = view.findViewById(R.id.iv_new);
    		nameLayout = (RelativeLayout) view.findViewById(R.id.bsLCName);
    		smallName = (TextView) view.findViewById(R.id.bsLCName_small);
    		fileTypeLabel = (TextView) view.findViewById(R.id.bsLCName_filetype);
    		bookName = (TextView) view.findViewById(R.id.bsBookName);
    		authorName = (TextView) view.findViewById(R.id.bsBookAuthor);
    		progressText = (TextView) view.findViewById(R.id.bsProgress);
    		downloadingIcon =(ImageView) view.findViewById(R.id.downLoading);
    		editIcon = view.findViewById(R.id.iv_edit);
    		newChapterBadge = view.findViewById(R.id.iv_hasnewchapter);
    	}
    	
    	/**
    	 * fs comes from getFwi and fwi from getFileSize. For example, 120 and 100 with a new
    	 * chapter flagged show 20 highlighted between two strings. Net books show text only when
    	 * hasNewChapter is false, and local books show the remaining percentage.
    	 */
    	private void updateProgressText() {
    		if (book.isOnlineBook()) {
    			int fwi = book.getFileSize();
    	    	int fs = book.getFwi();
    	    	if (0 != fs && fs > fwi && book.hasNewChapter()) {
    				int unread = fs - fwi;
    				progressText.setText(Html.fromHtml(formatProgressHtml(progressText.getResources().getString(R.string.bookshelfadapter_1), ""+unread, progressText.getResources().getString(R.string.bookshelfadapter_2))));
    				// A locked book swaps the general new badge for the new-chapter badge only
    				// when fewer than 40 are unread: 20 unread shows it, 40 does not.
    				if (book.isLocked() && unread < 40) {
    	    			newChapterBadge.setVisibility(View.VISIBLE);
    	    			newBadge.setVisibility(View.GONE);
    	    		} else {
    	    			newChapterBadge.setVisibility(View.GONE);
    	    		}
    	    	} else if (!book.hasNewChapter()) {
    	    		progressText.setText(R.string.bookshelfadapter_3);
    	    		newChapterBadge.setVisibility(View.GONE);
	    	    } else {
	    	    	progressText.setText(Html.fromHtml(formatProgressHtml(progressText.getResources().getString(R.string.bookshelfadapter_1), "0", progressText.getResources().getString(R.string.bookshelfadapter_2))));
	    	    	newChapterBadge.setVisibility(View.GONE);
	    	    }
    			progressText.setVisibility(View.VISIBLE);
    		} else if (book.isNetBook()) {
    			if (!book.hasNewChapter()) {
	    	    	progressText.setText(R.string.bookshelfadapter_3);
	    	    	progressText.setVisibility(View.VISIBLE);
	    	    } else {
	    	    	progressText.setVisibility(View.GONE);
	    	    }
    			newChapterBadge.setVisibility(View.GONE);
    		} else {
    			if (!book.hasNewChapter()) {
	    	    	progressText.setText(R.string.bookshelfadapter_3);
	    	    } else {
	    	    	// Shows the remainder of 100 minus the progress as a percentage; a progress of 35
	    	    	// shows "65%".
	    	    	progressText.setText(Html.fromHtml(formatProgressHtml(progressText.getResources().getString(R.string.bookshelfadapter_1), (100 - book.getProgress())+"%", "")));
	    	    }
    			progressText.setVisibility(View.VISIBLE);
    			newChapterBadge.setVisibility(View.GONE);
    		}
    	}
    	
    	/**
    	 * A null slot skips the whole bind, so a recycled cell keeps showing its previous book.
    	 */
    	private void bind(int position) {
    		defaultCover.setImageDrawable(BookshelfAdapter.this.defaultCover);
    		if (books.get(position) != null) {
	    		book = books.get(position);	    		
	    		if (null != book.getBookId()) {
	    			bookName.setText(book.getBookId());
	    		}
    			updateProgressText();
    			if (book.isOnlineBook()) {
    				fileTypeLabel.setVisibility(View.GONE);
       				authorName.setVisibility(View.GONE);
       			} else if (book.isNetBook())  {
       				fileTypeLabel.setVisibility(View.GONE);
       				authorName.setVisibility(View.GONE);
       			} else {
	    			setFileType();
	    			authorName.setVisibility(View.GONE);
    			}
    			// Shows the downloading icon while ChapterManager has a request for this book's
    			// type; DownloadIconHider hides it later.
    			if(downloadManager.isBookRequested(book.getBookType()))
	    			downloadingIcon.setVisibility(View.VISIBLE);
    			else
	    			downloadingIcon.setVisibility(View.GONE); 
    			// -1 hides the edit icon and restores the new badge; 1 and 0 show the selected and
    			// unselected icons.
    			if (!isEditMode()) {
	    			setBatchState(-1);
	    		} else {
	    			if (book.isFlagged()) {
		    			setBatchState(1);
		    		} else {
		    			setBatchState(0);
		    		}
	    		}
    			bindCover(position);
	    	}
    	}
    	
    	/**
    	 * Acts at most once per bind, because it clears coverPending before doing anything, even
    	 * when coverKey is empty. Online and net books check the asset store if selected and the
    	 * cache otherwise, then fall back to a URL fetch; local books load from the file path.
    	 * Each fetch tags the ImageView with coverKey and reports back through imageLoaded.
    	 */
    	private void loadCover() {
    		if (coverPending) {
    			coverPending = false;
    			if (coverKey != null && coverKey.length() > 0) {
    				if (book.isOnlineBook() || book.isNetBook()) {
    					if (book.isSelected()) {
    						coverBitmap = imageCache.loadAsset(coverKey);
        					if (null != coverBitmap) {
    							cover.setImageBitmap(coverBitmap);
    	    	    			return;
        					}
    					} else {
    						coverBitmap = imageCache.getCachedBitmap(coverKey);
        					if (null != coverBitmap) {
    							cover.setImageBitmap(coverBitmap);
    	    	    			return;
        					}
    					}
    				
    					cover.setTag(coverKey);
    					imageCache.loadImageByUrl(AppConfig.coverDir, coverKey, BookshelfAdapter.this);
    				} else {
    					cover.setTag(coverKey);
    					imageCache.loadImage(AppConfig.coverDir, book.getFilePath(), BookshelfAdapter.this);
    				}
    			}
    		}
    	}
    	
    	/**
    	 * Local books key their cover by file path; online and net books use an image URL built
    	 * from the title. A cache hit is shown at once. Otherwise a placeholder goes up, and the
    	 * load starts now unless a touch scroll is running, in which case onScrollStateChanged
    	 * starts it once the grid is idle.
    	 */
    	private void bindCover(int position) {
    		nameLayout.setVisibility(View.GONE);
    		if (!book.isOnlineBook() && !book.isNetBook()) {
    			coverKey = book.getFilePath();
    		} else 
    			coverKey = StringUtil.toImageUrl(book.getTitle());
			coverBitmap = imageCache.getCachedBitmap(coverKey);
			if (coverBitmap != null) {
				cover.setImageBitmap(coverBitmap);
				coverPending = false;
			} else {
				if (!book.isOnlineBook() && !book.isNetBook()) {
					setPlaceholderCover();
				} else {
					cover.setImageDrawable(BookshelfAdapter.this.defaultCover);
				}
				coverPending = true;
				if (!scrolling){
					loadCover();
				}
			}
    	}
    	
    	// Local books without a cover get a colored tile with the name drawn on it.
    	private void setPlaceholderCover() {
    		// Picks one of four tiles by name length modulo 4: a 9-character name gives 1 and the
    		// first tile, while an 8-character name gives 0 and the fourth.
    		int mode = book.getBookId().length() % 4;
    		if (mode == 1) {
    			cover.setImageDrawable(context.getResources().getDrawable(R.drawable.bookshelf_item_color1));
    		} else if (mode == 2) {
    			cover.setImageDrawable(context.getResources().getDrawable(R.drawable.bookshelf_item_color2));
    		} else if (mode == 3){
    			cover.setImageDrawable(context.getResources().getDrawable(R.drawable.bookshelf_item_color3));
    		} else {
    			cover.setImageDrawable(context.getResources().getDrawable(R.drawable.bookshelf_item_color4));
    		}
    		String key = book.getBookId().trim();
    		SpannableString s = new SpannableString(key);
    		// Only the first seven characters are tested as a date. When they match, the first
    		// character of the full name is drawn at 2.5 times its size.
    		String tmp = book.getBookId().trim().length() > 7 ? key.substring(0, 7) : key;
    		if (DateUtil.isDateString(tmp)) {
    			smallName.setVisibility(View.VISIBLE);
    			s.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    		} else {
    			smallName.setVisibility(View.VISIBLE);
    		}
    		nameLayout.setVisibility(View.VISIBLE);
    		smallName.setText(s);
    	}
    	
    	private void setFileType() {
    		// Maps the format code for the file's extension to a label; -1 hides the label.
    		int format = BookFile.getFormatByExtension(book.getFilePath());
    		if (format == -1) {
    			fileTypeLabel.setVisibility(View.GONE);
    		} else if (format == 1) {
    			fileTypeLabel.setVisibility(View.VISIBLE);
    			fileTypeLabel.setText("EPUB");
    		} else if (format == 2) {
    			fileTypeLabel.setVisibility(View.VISIBLE);
    			fileTypeLabel.setText("TXT");
    		} else if (format == 3) {
    			fileTypeLabel.setVisibility(View.VISIBLE);
    			fileTypeLabel.setText("UMD");
    		} else if (format == 4) {
    			fileTypeLabel.setVisibility(View.VISIBLE);
    			fileTypeLabel.setText("PDF");
    		}
    	}

    	public void updateNewBadge() {
    		// The general new badge shows only when hasNewChapter is false.
    		if (book.hasNewChapter())
    			newBadge.setVisibility(View.GONE);
    		else
    			newBadge.setVisibility(View.VISIBLE);
    	}
    	
    	public void setBatchState(int state) {
    		if (state == 1) {
    			editIcon.setBackgroundResource(R.drawable.mb_bookshelf_bacth_seleced);
    			editIcon.setVisibility(View.VISIBLE);
    			newBadge.setVisibility(View.GONE);
    			newChapterBadge.setVisibility(View.GONE);
    		} else if (state == 0) {
    			editIcon.setBackgroundResource(R.drawable.mb_shape_bookshelf_itemdelete);
    			editIcon.setVisibility(View.VISIBLE);
    			newBadge.setVisibility(View.GONE);
    			newChapterBadge.setVisibility(View.GONE);
    		} else {
    			editIcon.setVisibility(View.GONE);
    			updateNewBadge();
    		}
    	}   	
    }
    
    @Override
	public void imageLoaded(Bitmap bitmap, String key) {
		if (null != bitmap) {
			for (int i = firstVisible; i < lastVisible;i++){
				BookHolder holder = getHolder(i);
				if (holder != null) {
					if (holder.coverKey.equals(key)) {
						if (!holder.book.isOnlineBook()) {
							holder.nameLayout.setVisibility(View.INVISIBLE);
						}
						AnimationUtil.fadeInImage(holder.cover, bitmap);
						break;
					}
				}
			}
		}
	}
    
    @Override
    public boolean isRecycle() {
    	return this.recyclable;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null != view.getTag()) {
			BookHolder holder = ((BookHolder)view.getTag());
	        if (!isEditMode()) {
	            if (null != holder) {
	            	if (PageRenderer.debugText) {
	            		CloudSyncManager.getInstance().clearCache(context, holder.book.getBookType());
	            	}
	            	if (!CloudSyncManager.getInstance().openBook((Activity) context, holder.book)) {
	            		Toast.makeText(context, context.getResources().getString(R.string.this_book_unexist), Toast.LENGTH_SHORT).show(); 
	            	}
	            }
	        } else if (isEditMode()) {
	        	if (null != holder) {
	        		if (holder.book.isFlagged()) {
	        			batch.deselectOne();
	        			holder.book.setFlagged(false);
	                    holder.setBatchState(0);
	                } else {
	                    batch.selectOne();
	                    holder.book.setFlagged(true);
	                    holder.setBatchState(1);
	                }
	        	}
	        }
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// Stores the number of visible items, not an index, as the upper bound of the idle-time
		// cover scan.
		lastVisible = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
		// A touch scroll pauses cover loading. On idle, every cell in the tracked range gets a
		// loadCover call, which only acts for cells still pending; clearing scrolling lets later
		// binds load at once.
		scrolling = (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		touchScrolling = (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		if (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			for (int i = firstVisible; i < lastVisible;i++){
				currentHolder = getHolder(i);
				if (currentHolder != null) {
					currentHolder.loadCover();
				}
			}
			scrolling = false;
		}
	} 
}
