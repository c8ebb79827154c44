/*
 * Fills in missing titles for online books on the shelf by requesting each book's detail by id,
 * then writing the returned name into BookDao and into the visible shelf items.
 * fetchMissingDetails picks books with an empty name, taken from the shelf list or, when that list
 * is null, from every syncable database record. It then calls loadPendingIds, which sends the ids
 * still listed in SharedPreferences. On the first run that list is seeded with every syncable
 * book's path. handleBookDetail removes each answered id, so ids left over are retried on later
 * runs. The preferences handle is static, so every instance shares the one assigned by the latest
 * constructor.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.messages.TokenRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.UrlParams;

import java.util.ArrayList;
import java.util.List;

public class BookShelfIdSync implements DataListener {

	private Activity activity;
	public BookShelfIdSync(List<BookshelfItem> books,BookshelfAdapter shelfAdapter,Activity activity){
		this.books = books;
		this.shelfAdapter = shelfAdapter;
		this.activity = activity;
		prefs = activity.getSharedPreferences("updta_bookShel_ids", Context.MODE_PRIVATE);
	}
	List<BookshelfItem> books;
	BookshelfAdapter shelfAdapter;
	private final String firstRunKey = "isFirstRun";
	private final String idSeparator = ",";
	private final String idsKey = "ids";
	private static SharedPreferences prefs;
	/**
	 * Ids to request in the current pass; every loadPendingIds call clears and rebuilds it.
	 */
	private ArrayList<String> pendingIds = new ArrayList<String>();
	/**
	 * Sends request 4451 with this object as listener. The id travels only as the bookid query
	 * parameter, and handleBookDetail reads it back from the request URL.
	 */
	private void requestBookDetail(String bookid)
	{
		BaseRequest request = new BaseRequest(4451);
		request.putQueryParam("bookid", bookid);
		request.putIntParam("option", 1);
		request.setListener(this, true);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement resp) {
		// The id isn't kept anywhere else, so the built URL is passed on for handleBookDetail to
		// parse it out.
		handleBookDetail(req.buildUrl(), resp);
	}
	@Override
	public void error(BaseRequest request) {

	}
	@Override
	public void notNetConnection(BaseRequest request) {

	}
	@Override
	public boolean isRecycle() {
		return false;
	}
	@Override
	public void finish(BaseRequest request) {
	}
	private void handleBookDetail(String query, ProtocolElement root)
	{
		TokenRequest responseNode=(TokenRequest)root;
		String bookname = responseNode.getToken();
		int bookid = UrlParams.getInt(query, "bookid");
		BookDao.getInstance().updateBookName(bookid + "", bookname, 6);
		if(prefs!=null){
			// Removes this id from the stored comma list. The lookahead makes the match end at a
			// comma or at the end, so a longer id sharing the same digits isn't cut. For
			// ",12,123,7" and bookid 12, only the first ",12" matches, leaving ",123,7".
			String ids = prefs.getString(idsKey, "").trim().replaceAll(idSeparator+bookid+"(?="+idSeparator+"|$)", "");
			prefs.edit().putString(idsKey, ids).commit();
		}
		if (books != null)
		{
			int index = 0;
			for(BookshelfItem book : books){
				// Shelf items are matched on getBookType, the same value fetchMissingDetails sends
				// as the id. index tracks the position so the adapter redraws only that cover.
				if (bookid == book.getBookType())
				{
					book.setTitle(bookname);
					shelfAdapter.reloadCover(index);
				}
				index++;	
			}
		}
	}


	public void fetchMissingDetails()
	{
		if(books==null)
		{
			List<BookRecord> list = BookDao.getInstance().getAllBooks();
			for(BookRecord book : list){
				if(CloudSyncManager.isSyncable(book)){
					if (book.name == null || book.name.length() == 0)
					{
						requestBookDetail(book.path);
					}
				}
			}
		}else{
			for(BookshelfItem book : books)
			{
				if(book.isOnlineBook())
				{
					String name = book.getTitle();
					if(name==null||name.length()==0)
					{
						requestBookDetail(book.getBookType()+"");
					}
				}
			}
		}
		// Runs after the direct requests, so an id that has no name and is still pending can be
		// requested by both passes.
		loadPendingIds();
	}
	public void requestBookDetails(ArrayList<String> arr)
	{
		for (String id : arr)
		{
			requestBookDetail(id);
		}
	}
	// if it is the first run then we save all the ids to sharedpreferences
	public void loadPendingIds()
	{
		// first run
		if (prefs.getBoolean(firstRunKey, true))
		{
			pendingIds.clear();
			List<BookRecord> list = BookDao.getInstance().getAllBooks();
			for(BookRecord book : list){
				if(CloudSyncManager.isSyncable(book)){
					if (book.path!=null&&!book.path.equals(""))
					{
						pendingIds.add(book.path);
					}
				}
			}
			// The first-run flag is cleared only when at least one id was stored, so with no
			// syncable book the database scan repeats on every call.
			if (pendingIds!=null&&pendingIds.size()>0)
			{
				// Each id is prefixed with the separator, so ids 12 and 7 give ",12,7". That
				// leading comma is what the removal pattern in handleBookDetail matches on.
				String ids = "";
				for(String bid : pendingIds)
				{
					ids += idSeparator + bid;
				}
				if (!ids.equals(""))
				{
					prefs.edit().putString(idsKey, ids).commit();
					prefs.edit().putBoolean(firstRunKey, false).commit();
				}
			}
		}
		else
		{
			pendingIds.clear();
			String ids = prefs.getString(idsKey, "").trim();
			if (ids == null || ids.equals("")|| ids.equals(idSeparator))
				return;
			// Splitting ",12,7" yields an empty first element, which the check below drops.
			String[] arr = ids.split(idSeparator);
			if(arr!=null&&arr.length>0)
			{
				for (String id : arr)
				{
					if(id!=null&&!id.equals(""))
					{
						pendingIds.add(id);
					}
				}
			}
		}
		// Requests go out only when NetworkUtil.getNetworkType doesn't return -1; otherwise the
		// ids stay stored for a later call.
		if (pendingIds != null&&pendingIds.size()>0&&NetworkUtil.getNetworkType(activity)!=-1)
		{
			requestBookDetails(pendingIds);
		}
	}
}
