/*
 * Backs a list view with paged short comments. The constructor adds a ListViewBottom footer and a
 * load-more listener. A tap on the footer, or load-more state 2, sends request 4020 for page
 * currentPage+1, with requestType as the listener. setComments replaces the rows with a
 * CommentListResponse's comments, and appendComments adds them after the existing rows. Both
 * record the response's current and total page and remove the footer once the last page is
 * reached. getView renders each CommentItem as name, indented content and time.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.listpage.RequestClickListener;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.ShortComment;
import com.norrobex.protocol.response2.CommentListResponse;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

import java.util.ArrayList;
import java.util.List;

/**
 *书籍评论列表适配器(简版)
 */
public class ShortCommentAdapter extends BaseAdapter implements RequestClickListener{
	/**
	 * Holds the three text views of one row, so getView reaches them through the row's tag instead
	 * of searching the layout again.
	 */
	class ViewHolder{

		TextView nameView;
		TextView timeView;

		TextView contentView;
	}
	
	int currentPage = 0;//当前请求的页数,与请求返回的页码一致
	int totalCount = 0;//总页数
	ListViewBottom footerView = null;
	/**
	 * Cleared by setComments. No code in this class ever sets it to true.
	 */
	public boolean loading = false;
	
	private BookIntroductionLayout requestType = null;
	int bookId;
	Context context;
	private ArrayList<CommentItem> comments;
	LayoutInflater inflater;
	private ListView listView;

	/**
	 * One row's copy of a ShortComment's username, publish time and content, kept together with
	 * the comment itself.
	 */
	public class CommentItem{
		String name;
		String time;
		String content;
		ShortComment comment;
	}
	

	/**
	 * pager is not stored. currentPage starts at 0 and is incremented to 1 at the end, so a footer
	 * request made before any response asks for page 2.
	 */
	public ShortCommentAdapter(Context context, BookCommentView pager,ListViewExt listView,int bookId,
			BookIntroductionLayout requestType){
		this.context = context;
		this.bookId = bookId;
		this.requestType = requestType;
		inflater = LayoutInflater.from(context);
		comments = new ArrayList<CommentItem>();
		
		footerView = new ListViewBottom(context);
		footerView.setState(0);
		footerView.setRequestClickListener(this);
		listView.addFooterView(footerView);
		listView.setLoadMoreListener(new FooterScrollListener(this));
		this.listView = listView;
		currentPage ++;
	}
	
	/**
	 * With more than six rows, this selects the row six from the end; for example, 10 rows selects
	 * position 4. With six or fewer rows the selection is unchanged. The footer is set to state 2
	 * in every case.
	 */
	public void scrollToLatest(){
		footerView.setState(2);
		if(comments!=null && comments.size()>6){
			if(comments!=null){
				listView.setSelection(comments.size()-6);
			}
		}
	}
	

	public void setComments(Object resp) {
		if(resp instanceof CommentListResponse){
			loading = false;
			CommentListResponse response = (CommentListResponse) resp;
			List<ShortComment> list = response.getComments();
			CommentItem item = null;
			totalCount = response.getTotalPage();
			currentPage = response.getCurrentPage();
			// The footer is removed before the null-list check, so a last page with no list still
			// loses it. For example, currentPage 3 with totalCount 3 removes it.
			if(currentPage >= totalCount){
				listView.removeFooterView(footerView);
			}
			footerView.setState(1);
			if(list==null){
				footerView.setState(0);
				return;
			}
			// Rows are cleared only when the list is non-null, so a null list keeps the old rows
			// on screen.
			comments.clear();
			for(int i=0;i<list.size();i++){
				ShortComment comment = list.get(i);
				item = new CommentItem();
				item.comment = comment;
				item.name = comment.getUsername();
				item.time = comment.getPubTime();
				item.content = comment.getContent();
				comments.add(item);
			}
			
		}
		notifyDataSetChanged();
	}

	public void appendComments(Object resp) {
		if(resp instanceof CommentListResponse){

			CommentListResponse response = (CommentListResponse) resp;
			List<ShortComment> list = response.getComments();
			CommentItem item = null;
			totalCount = response.getTotalPage();
			currentPage = response.getCurrentPage();
			// A null list returns before the footer check below, so the footer stays and no data
			// change is notified.
			if(list==null){
				footerView.setState(0);
				return;
			}
			footerView.setState(1);
			for(int i=0;i<list.size();i++){
				ShortComment comment = list.get(i);
				item = new CommentItem();
				item.comment = comment;
				item.name = comment.getUsername();
				item.time = comment.getPubTime();
				item.content = comment.getContent();
				comments.add(item);
			}
		}
		// This check also runs for a response of another type, using the page numbers saved from
		// the last response.
		if(currentPage >= totalCount){
			listView.removeFooterView(footerView);
		}
		notifyDataSetChanged();

	}
	
	@Override
	public int getCount() {
		if(comments==null)return -1;
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		if(comments==null || position>comments.size())
			return null;
		return comments.get(position);
	}

	@Override
	public long getItemId(int id) {
		if(comments==null || id>comments.size()) return -1;
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentItem item = (CommentItem) getItem(position);
		ViewHolder holder = null;
		// A view with no tag is rebuilt. A RelativeLayout wrapper holds the inflated row and
		// carries the holder as its tag.
		if(convertView==null || convertView.getTag()==null){
			holder = new ViewHolder();
			convertView = new RelativeLayout(context);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.mb_book_comments_listview_item_layout, null);
			holder.nameView = (TextView) layout.findViewById(R.id.name);
			holder.contentView = (TextView) layout.findViewById(R.id.comments);
			holder.timeView = (TextView) layout.findViewById(R.id.time);
			((RelativeLayout) convertView).addView(layout);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		if(item.name!=null)
			holder.nameView.setText(item.name+":");
		if(item.content!=null){
			// 按用户名长度缩进，使内容接在用户名之后
			String con="";
			// Each character of the name adds four spaces, and three more follow. A three-letter
			// name therefore gives 15 spaces before the trimmed content.
			for(int i=0;i<(item.name).length();i++){
				con+="    ";
			}
			con+="   ";
			holder.contentView.setText(con+item.content.trim());
			
		}
		if(item.time !=null){
			holder.timeView.setText(""+item.time);
		}
		return convertView;
	}

	@Override
	public void onRequestClick(View v) {
		// The footer is set to state 3 before the request is sent. The requested page is one past
		// currentPage, which setComments and appendComments update from each response.
		footerView.setState(3);
		BaseRequest req =null;
		req = new BaseRequest(4020);
		req.setWeakListener(requestType);
		req.putIntParam("bookid",bookId);
		req.putIntParam("pn",currentPage+1);
		RequestManager.getInstance().execute(req);
	}

}
