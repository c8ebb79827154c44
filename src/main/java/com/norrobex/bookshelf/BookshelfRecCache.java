/*
 * Process-wide singleton that fetches recommendation blocks and stores them in LocalSettingStore
 * for later reading. Every getInstance call runs requestData, which starts a request only while no
 * request is marked as running, and resets the collected array. handleData appends the raw JSON of
 * type 20009 blocks, except styles 1 and 9, and finish saves the array through process(0).
 * process(1) reads the stored blocks back, falling back to the built-in default JSON when nothing
 * is stored; process is synchronized, so a save and a load never run at the same time.
 */
package com.norrobex.bookshelf;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.setting2.LocalSettingStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BookshelfRecCache implements DataListener
{
	private static BookshelfRecCache instance = null;
	/**
	 * Cleared only by error and notNetConnection, so after a successful response later requestData
	 * calls start nothing.
	 */
	private boolean requesting = false;
	/**
	 * Holds one raw JSON string per cached block, collected in arrival order.
	 */
	private JSONArray cachedItems = null;
	/**
	 * Used by loadItems when the store holds nothing.
	 */
	private final String defaultData="[{\"type\":20009,\"href\":\"4596\",\"title\":\"\u5176\u4ed6\u7537\u751f\u4e5f\u6536\u85cf\",\"style\":4,\"reclist\":[{\"rtype\":1,\"rcss\":5,\"id\":222140,\"name\":\"\u6821\u56ed\u62a4\u82b1\u9ad8\u624b\",\"author\":\"\u5929\u5916\u80a5\u4ed9\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/11/25/222140_mid_11.jpg\",\"bookname\":\"\u6821\u56ed\u62a4\u82b1\u9ad8\u624b\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":242564,\"name\":\"\u7edd\u4e16\u90aa\u795e\",\"author\":\"\u7eaf\u60c5\u7280\u5229\u54e5\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/10/01/242564_mid_5.jpg\",\"bookname\":\"\u7edd\u4e16\u90aa\u795e\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":209420,\"name\":\"\u6211\u7684\u8d34\u8eab\u6821\u82b1\",\"author\":\"\u5e26\u7389\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/10/01/209420_mid_5.jpg\",\"bookname\":\"\u6211\u7684\u8d34\u8eab\u6821\u82b1\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":212570,\"name\":\"\u8d85\u7ea7\u72c2\u5c11\",\"author\":\"\u9668\u843d\u661f\u8fb0\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/10/01/212570_mid_4.jpg\",\"bookname\":\"\u8d85\u7ea7\u72c2\u5c11\",\"allprice\":1}]},{\"type\":20009,\"href\":\"4596\",\"title\":\"\u5176\u4ed6\u5973\u751f\u4e5f\u6536\u85cf\",\"style\":4,\"reclist\":[{\"rtype\":1,\"rcss\":5,\"id\":307612,\"name\":\"\u6743\u5983\u4e4b\u5e1d\u533b\u98ce\u534e\",\"author\":\"\u963f\u5f69\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/09/30/307612_mid_4.jpg  \",\"bookname\":\"\u6743\u5983\u4e4b\u5e1d\u533b\u98ce\u534e\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":345152,\"name\":\"\u738b\u7237\u7edd\u5ba0\u5e9f\u67f4\u5983\",\"author\":\"\u78a7\u6c81\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/09/30/345152_mid_5.jpg\",\"bookname\":\"\u738b\u7237\u7edd\u5ba0\u5e9f\u67f4\u5983\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":343124,\"name\":\"\u5ae1\u5983\u5e26\u7403\u840c\u840c\u54d2\",\"author\":\"\u732b\u5c0f\u732b\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/09/30/343124_mid_6.jpg\",\"bookname\":\"\u5ae1\u5983\u5e26\u7403\u840c\u840c\u54d2\",\"allprice\":1},{\"rtype\":1,\"rcss\":5,\"id\":360058,\"name\":\"\u603b\u88c1\u7edd\u5ba0\u5343\u4ebf\u5b55\u59bb\",\"author\":\"\u51b3\u4e0d\u59a5\u534f\",\"imgsrc\":\"http://cache.bookcovers.example/software/ebook/cover/2014/09/28/360058_mid_4.jpg\",\"bookname\":\"\u603b\u88c1\u7edd\u5ba0\u5343\u4ebf\u5b55\u59bb\",\"allprice\":1}]}]";

	private BookshelfRecCache()
	{
	}

	public static BookshelfRecCache getInstance()
	{
		if (instance == null)
			instance = new BookshelfRecCache();
		// Runs on every call, not just the first; it does nothing while requesting is set.
		instance.requestData();
		return instance;
	}

	/**
	 * 保存
	 */
	private void saveCache()
	{
		// An empty array is not saved, so a response with no cacheable blocks keeps the previously
		// stored data.
		if (cachedItems != null && cachedItems.length() > 0)
		{
			LocalSettingStore.getInstance().putString("bookshelf_add_dialog_data", cachedItems.toString());
		}
	}

	/**
	 * 读取
	 */
	private List<RecBlock> loadItems()
	{
		List<RecBlock> list = new ArrayList<RecBlock>();
		// Same key that saveCache writes.
		String json = LocalSettingStore.getInstance().getString("bookshelf_add_dialog_data", "");
		if (json == null || json.equals(""))
			json = defaultData;
		try
		{
			if (json != null && !json.equals(""))
			{
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++)
				{
					// Each entry is one block's JSON text, which RecBlock parses from its bytes.
					String item = array.getString(i);
					if (item != null && !item.equals(""))
					{
						RecBlock block = new RecBlock(item.getBytes());
						if (block != null)
							list.add(block);
					}
				}
			}

		}
		catch (JSONException e)
		{
			// A JSON error stops the loop, so the blocks parsed before it are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Action 0 saves and returns null, action 1 returns the loaded blocks, and any other value
	 * returns null; an exception is printed and also gives null.
	 */
	public synchronized List<RecBlock> process(int action)
	{
		List<RecBlock> list = null;
		try
		{
			switch (action)
			{
				case 0:// 保存
					saveCache();
					break;
				case 1:// 读取
					list = loadItems();
					break;
				default:
					break;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public void requestData()
	{
		if (!requesting)
		{
			requesting = true;
			BaseRequest request = new BaseRequest(4596);
			request.setWeakListener(this);
			// A fresh array per request keeps responses from an earlier request out of the next
			// save.
			cachedItems = new JSONArray();
			RequestManager.getInstance().execute(request);
		}
	}

	@Override
	public boolean isRecycle()
	{
		return false;
	}

	@Override
	public void error(BaseRequest request)
	{
		// An error is treated like a lost connection, which clears requesting so the next
		// getInstance retries.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request)
	{
		process(0);// 保存数据
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element)
	{
		// 20009: 推荐块
		if (element != null && element.getType() == 20009)
		{
			RecBlock block = (RecBlock) element;
			int style = ((RecBlock) element).getStyle();
			// Blocks with style 1 or 9 are never cached.
			if (style == 1 || style == 9)// 样式1和9不缓存
				return;
			try
			{
				// Putting at index length appends to the end of the array.
				cachedItems.put(cachedItems.length(), block.rawJson);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notNetConnection(BaseRequest request)
	{
		requesting = false;
	}
}
