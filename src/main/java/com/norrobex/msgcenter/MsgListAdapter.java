/*
 * Adapts pages of MessageInfo for the notification tab and tracks which messages have been read.
 * Read ids are kept in LocalSettingStore under "msgisread" as a comma-separated string, and the
 * constructor loads them into readIds without duplicates. applyPage marks each new item read or
 * unread against that list, and onItemClick opens an item's url and appends its id. After the last
 * page arrives, stored ids that match no loaded item are dropped.
 */
package com.norrobex.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.MessageInfo;
import com.norrobex.protocol.response2.MessageListResponse;
import com.norrobex.setting2.LocalSettingStore;

import java.util.ArrayList;

/**
 *  消息列表适配器
 */

public class MsgListAdapter extends ImageLoadingAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater = null;
	/**
	 * Fixed colors for the left stripe: colorA to colorC cycle by row position, and colorRead
	 * replaces them on read items.
	 */
	private final int colorA = -12735524;
	private final int colorB = -2325443;
	private final int colorC = -7021763;
	private final int colorRead = -6447714;
	private ArrayList<MsgItem> items = null;
	/**
	 * Stored form of readIds. Ids appended here each end with a comma, and the string is written
	 * back to LocalSettingStore whenever readIds changes.
	 */
	private String readIdsText = "";
	private ArrayList<String> readIds = null;



	public MsgListAdapter(Context context) {
		super();
		this.context = context;
		this.items = new ArrayList<MsgItem>();
		this.inflater = LayoutInflater.from(context);
		this.readIdsText = LocalSettingStore.getInstance().getString("msgisread", "");
		readIds = new ArrayList<String>();
		//已读消息的ID放在全局下，取到消息中心的数据时跟服务端返回的id对比，如果在全局下找不到已读消息的ID，则需要重新将该ID再追加到全局下，保证全局已读的ID都是服务端返回了的
		String[] ids =readIdsText.split(",");
		for (int i = 0; i < ids.length; i++) {
			if(!readIds.contains(ids[i])){
				readIds.add(ids[i]);
			}
		}
	}

	/**
	 * Page 1 or lower replaces the list and later pages append to it. Once the last page is loaded,
	 * the stored read ids are cut down to ids among all loaded items.
	 */
	public void applyPage(MessageListResponse page) {
		if (page.getCurrentPage()<=1) {
			this.items.clear();
		}
		ArrayList<MessageInfo> pageItems = (ArrayList) page.getItems();
		if (pageItems!=null) {
			for (int i=0; i<pageItems.size(); i++) {
				MessageInfo info = pageItems.get(i);
				MsgItem item = new MsgItem();
				item.id = info.getMsgId();
				// Ids are compared as strings, so message 42 matches a stored "42".
				if(readIds.contains(item.id+""))
				{
					item.readState = 1;
					item.iconRes = R.drawable.mb_msg_read;
				}else
				{
					item.readState = 0;
					item.iconRes = R.drawable.mb_msg_unread;
				}
				item.title = info.getTitle();
				// content gets the submit time, which getView shows in the time view. time and
				// sender get the image id and image source, and sender is what displayImage loads.
				item.content = info.getSubmitTime();
				item.url = info.getLink();
				item.time = info.getImgId();
				item.sender = info.getImgSrc();
				this.items.add(item);
			}
		}
		// Collects stored ids that match no loaded item. Ids are trimmed before comparing, so a
		// stored " 42" still matches item 42.
		ArrayList<String> arrayList=new ArrayList<String>();
		for (int j = 0; j < readIds.size(); j++) {
			String idstr=readIds.get(j).trim();
			boolean find=false;
			for (int i=0; i<items.size(); i++) {
				MsgItem msh=items.get(i);
				if((msh.id+"").equals(idstr)){
					find=true;
					break;
				}
			}
			if(!find)
			{
				arrayList.add(idstr);
			}
		}
		//将服务端没返回但全局已存在的ID清除，减少对本地的浪费
		if(arrayList.size()>0 && page.getCurrentPage()>=page.getTotalPage())
		{
			readIds.removeAll(arrayList);
			// Rebuilt from the remaining ids, each followed by a comma.
			readIdsText = "";
			for(int c=0;c<readIds.size();c++)
			{
				readIdsText+=readIds.get(c)+",";
			}
			LocalSettingStore.getInstance().putString("msgisread", readIdsText);
		}
		notifyDataSetChanged();
	}

	/**
	 * 返回数据总数
	 */
	@Override
	public int getCount() {
		return (this.items!=null ? this.items.size() : 0);
	}

	/**
	 * 返回数据值
	 */
	@Override
	public Object getItem(int pos) {
		if (this.items!=null && pos>=0 && pos<items.size()) {
			return this.items.get(pos);
		}
		return null;
	}

	/**
	 * 返回ID
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 构造view
	 */
	@Override
	public View getView(int pos, View destView, ViewGroup parent) {
		MsgItem item = (MsgItem)this.getItem(pos);
		ViewHolder holder;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
		// inflated.
		if (destView!=null && destView.getTag()!=null) {
			holder = (ViewHolder)destView.getTag();
		} else {
			holder = new ViewHolder();
			destView = inflater.inflate(R.layout.mb_msg_center_list_item, null);
			// init view

			holder.icon = (ImageView)(destView.findViewById(R.id.msgcover));


			holder.headColor = (ImageView)(destView.findViewById(R.id.headcolor));


			holder.title = (TextView)destView.findViewById(R.id.title);
			holder.time = (TextView)destView.findViewById(R.id.time);
			holder.triImage = (ImageView)destView.findViewById(R.id.triimg);
			holder.divider = (ImageView)destView.findViewById(R.id.devideline);

			destView.setTag(holder);
		}


		holder.position = pos;
		// The stripe color cycles by position: rows 0, 3 and 6 get colorA, rows 1, 4 and 7 get
		// colorB, and rows 2, 5 and 8 get colorC.
		if (pos%3==0) {
			holder.headColor.setBackgroundColor(colorA);
		}else if (pos%3==1) {
			holder.headColor.setBackgroundColor(colorB);
		}else if(pos%3==2) {
			holder.headColor.setBackgroundColor(colorC);
		}
		// For this product type, the stripe and the divider are hidden.
		if (AppConfig.getProductType().equals("go")) {
			holder.headColor.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);


		}
		//  set data value to view holder
		this.displayImage(holder.icon, item.iconRes, item.sender);
		// Set after the position color, so a read row always shows colorRead.
		if (1==item.readState) {
			holder.headColor.setBackgroundColor(colorRead);
		}
		// A null title or time shows a single space.
		if (item.title!=null) {
			holder.title.setText(item.title);
		} else {
			holder.title.setText(" ");
		}
		if (item.content!=null) {
			holder.time.setText(item.content);
		} else {
			holder.time.setText(" ");
		}

		return destView;
	}

	/**
	 * 类获取点击事件响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgItem item = (MsgItem)this.getItem(position);
		// Rows without a url do nothing on click and stay unread.
		if (item!=null && item.url!=null && item.url.length()>0) {
			// 转向URL
			ProtocolActionHandler.handleUrl((PageNavigator)this.context, null, item.url, 4457);
			// 标志为已读
			item.readState = 1;
			item.iconRes = R.drawable.mb_msg_read;
			String findId=item.id+"";
			// Only a newly read id is stored and broadcast with action_msgcount, so clicking a
			// read message again sends nothing.
			if(!readIds.contains(findId))
			{
				readIds.add(findId);
				readIdsText+=findId+",";
				LocalSettingStore.getInstance().putString("msgisread", readIdsText);
				Intent intent = new Intent();
				intent.setAction("action_msgcount");
				context.sendBroadcast(intent);
			}
			// Redraws even when the id was already known, since the item's state fields were just
			// set.
			this.notifyDataSetChanged();
		}
	}

	/**
	 * classes
	 */
	class MsgItem {

		/**
		 * Message id; its string form is what readIds stores.
		 */
		int id;
		String title = null;
		String content = null;
		int iconRes;
		/**
		 * -1 until applyPage sets 0 for unread or 1 for read; getView checks only for 1.
		 */
		int readState = -1;
		String url = null;
		String time = null;
		String sender = null;

		public MsgItem() {
			super();
		}
	}

	class ViewHolder {
		int position = -1;
		ImageView icon;
		ImageView headColor;
		ImageView divider;
		TextView title;
		TextView time;
		ImageView triImage;
	}

}
