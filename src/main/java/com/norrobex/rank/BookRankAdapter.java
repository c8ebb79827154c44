/*
 * Turns a growing list of BookInfo into ranking rows and opens a book's introduction screen when
 * its row is clicked. Books arrive page by page through addBooks, which appends to a lazily
 * created list; the caller must then call notifyDataSetChanged, as PageDataRunnable does. getView
 * reuses rows through a ViewHolder kept in the view tag and sets each visible field on every call,
 * so a recycled row does not show the previous book's badge, end tag or text. Cover images are
 * loaded through the displayImage method inherited from ImageLoadingAdapter.
 */
package com.norrobex.rank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;

import java.util.ArrayList;

public class BookRankAdapter extends ImageLoadingAdapter implements AdapterView.OnItemClickListener{
	private LayoutInflater inflater = null;
	
	/**
	 * Stays null until the first addBooks; getCount and getItem treat null as an empty list.
	 */
	private ArrayList<BookInfo> books = null;
	
	/**
	 * Stores the context in the inherited context field, which onItemClick later uses to start the
	 * activity.
	 */
	public BookRankAdapter(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends every book of the response in order without removing or deduplicating, so each
	 * loaded page extends the ranking; a response with no books only creates the empty list.
	 */
	public void addBooks(BookListResponse2 data){
		if (books==null) {
			books = new ArrayList<BookInfo>();
		}
		for(int i=0;i<data.getBooks().size();i++){
			books.add(data.getBooks().get(i));
		}
	}
	
	@Override
	public int getCount() {
		return books!=null?books.size():0;
	}

	@Override
	public Object getItem(int position) {
		return books!=null?books.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; onItemClick works from the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		BookInfo bookInfo=books.get(position);
		// A new row is built when no view is offered or the offered view carries no holder tag.
		if(convertView==null||convertView.getTag()==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mb_book_rank_listview_item_layout, null);
			holder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.rank_listview_item);
			holder.hotTag=(TextView) holder.itemLayout.findViewById(R.id.bookcover_hot_tv);
			holder.cover=(ImageView) holder.itemLayout.findViewById(R.id.bookcover);
			holder.title=(TextView) holder.itemLayout.findViewById(R.id.bookname);
			holder.author=(TextView) holder.itemLayout.findViewById(R.id.bookauthor);
			holder.category=(TextView) holder.itemLayout.findViewById(R.id.bookcategory);
			holder.readCount=(TextView) holder.itemLayout.findViewById(R.id.read_count_tv);
			holder.updateTime=(TextView) holder.itemLayout.findViewById(R.id.rank_newest_time_tv);
			holder.endTag=(TextView) holder.itemLayout.findViewById(R.id.end_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Rows 0 to 9 get a badge numbered from 1, so position 4 shows No.5; positions 0 and 1
		// each get their own background, and positions 2 to 9 share the third one.
		if(position>=0&&position<=9){
			holder.hotTag.setText("No." + (position+1));
			holder.hotTag.setVisibility(View.VISIBLE);
			if (position == 0){
				holder.hotTag.setBackgroundResource(R.drawable.mb_no1);
			} else if (position == 1){
				holder.hotTag.setBackgroundResource(R.drawable.mb_no2);
			}
			else{
				holder.hotTag.setBackgroundResource(R.drawable.mb_no3);
			}
			 
		}else{
			holder.hotTag.setVisibility(View.GONE);
		}
		
		// When the product type is "go", the badge is hidden again whatever the position, and the
		// selector background is not set.
		if(!AppConfig.getProductType().equals("go")){
			holder.itemLayout.setBackgroundResource(R.drawable.mb_book_list_item_selector);
		}else{
			holder.hotTag.setVisibility(View.GONE);
		}
		
		//阅读量
		String reading_count = "" + bookInfo.getReadAllCount();
		// Counts of 10000 and above show as whole ten-thousands followed by the bookrankadapter_1
		// string, so 25300 becomes 2 plus that unit; smaller counts, zero and negatives keep the
		// raw number, as does any exception.
		try {
			if(0 < bookInfo.getReadAllCount()){
				//超过一万时以万为单位
				int i = bookInfo.getReadAllCount() / 10000;
				if (0 < i) {
					reading_count = "" + i + convertView.getResources().getString(R.string.bookrankadapter_1);
				}
			}
		} catch (Exception e) {
			
		}
		holder.readCount.setText(reading_count);
		
		
		//最近更新时间
		String updateTimeText = convertView.getResources().getString(R.string.bookrankadapter_2) + bookInfo.getUpdateTime() + convertView.getResources().getString(R.string.bookrankadapter_3);
		// The update time is placed between the bookrankadapter_2 and bookrankadapter_3 strings.
		holder.updateTime.setText(updateTimeText);
		//连载状态
		if((2 == bookInfo.getStatus()) && (0f < bookInfo.getScore())){
			// The end tag shows only when the status equals 2 and the score is above zero.
			holder.endTag.setVisibility(View.VISIBLE);
		}else{
			holder.endTag.setVisibility(View.GONE);
		}
		
		
		// Cover loading goes through ImageLoadingAdapter.displayImage with a default drawable and
		// the cover's src.
		this.displayImage(holder.cover, R.drawable.mb_default_norrobex_cover,bookInfo.getCoverInfo().getSrc());
		holder.title.setText(bookInfo.getName());
		holder.author.setText(bookInfo.getAuthor());
		holder.category.setText(bookInfo.getCategory());
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到详情页
		if (position < 0 || position >= getCount()) {
			// Clicks outside the book range are ignored, such as one on the footer row that sits
			// after the last book.
			return;
		}
		BookInfo bookInfo=books.get(position);
		Intent intent=new Intent(context,BookIntroductionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY", bookInfo);
		context.startActivity(intent);
	}
	
	/**
	 * Caches a row's child views so that a recycled row skips findViewById.
	 */
	class ViewHolder{
		RelativeLayout itemLayout;
		TextView hotTag;
		ImageView cover;
		TextView title,author,category,readCount,updateTime,endTag;
	}
	
}
