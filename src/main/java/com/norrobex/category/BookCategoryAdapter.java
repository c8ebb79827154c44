/*
 * Supplies the rows of a category book list and opens a book's introduction screen when a row is
 * tapped. Each page of books is added through addBooks. The count, item and row methods all read
 * that one list, which stays null until the first page arrives. getView reuses a cached holder of
 * child views for each row, fills its texts and tags from the book, and has the inherited image
 * loading fill the cover. onItemClick casts the stored context to an Activity, so the adapter must
 * be built with an Activity context.
 */
package com.norrobex.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;

import java.util.ArrayList;

public class BookCategoryAdapter extends ImageLoadingAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater = null;

    /**
     * Null until the first addBooks call; getCount and getItem treat null as an empty list.
     */
    private ArrayList<BookInfo> books = null;

    public BookCategoryAdapter(Context context) {
        // context is a field inherited from ImageLoadingAdapter; the cover URL lookup and
        // onItemClick both read it.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addBooks(BookListResponse2 response) {
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        // Appends the response's books in order and removes no duplicates, so adding the same page
        // twice shows its books twice; the caller must call notifyDataSetChanged afterwards.
        for (int i = 0; i < response.getBooks().size(); i++) {
            this.books.add(response.getBooks().get(i));
        }
    }

    @Override
    public int getCount() {
        return this.books != null ? this.books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.books != null ? this.books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so it relies on getCount having been nonzero, which only
        // happens after addBooks.
        BookInfo book = this.books.get(position);
        BookItemHolder holder = null;
        // A recycled view without a holder tag is inflated again, so only views built here are
        // ever cast to BookItemHolder.
        if (convertView == null || convertView.getTag() == null) {// 获取view
            holder = new BookItemHolder();
            // Inflated without a parent; name, cover, author, rank and finished views are looked
            // up inside the item layout, the three tag images on the root view.
            convertView = inflater.inflate(R.layout.mb_book_categoryitem_listview_item_layout, null);
            holder.itemView = (RelativeLayout) convertView.findViewById(R.id.categoryitem_listview_item);
            holder.name = (TextView) holder.itemView.findViewById(R.id.categoryitem_bookname);
            holder.cover = (ImageView) holder.itemView.findViewById(R.id.categoryitem_bookcover);
            holder.author = (TextView) holder.itemView.findViewById(R.id.categoryitem_bookauthor);
            holder.newestRank = (TextView) holder.itemView.findViewById(R.id.categoryitem_rank_newest);
            holder.finishedTag = (TextView) holder.itemView.findViewById(R.id.categoryitem_finished_tv);
            holder.freeTag = (ImageView) convertView.findViewById(R.id.book_recom_free);
            holder.specialTag = (ImageView) convertView.findViewById(R.id.book_recom_special);
            holder.htmlTag = (ImageView) convertView.findViewById(R.id.book_recom_html);
            convertView.setTag(holder);
        } else {
            holder = (BookItemHolder) convertView.getTag();
        }
        holder.name.setText(book.getBookName());
        // Each label is a string resource prefix joined directly to the book's value, such as the
        // author prefix followed by the author's name.
        holder.author.setText(convertView.getResources().getString(R.string.bookintroductionview_10) + book.getAuthor());
        holder.newestRank.setText(convertView.getResources().getString(R.string.bookfreebookview_1) + book.getNewestName());

        // Status 2 shows the finished marker and every other status hides it, which also clears
        // the marker on a recycled row.
        if (book.getStatus() == 2) {
            holder.finishedTag.setVisibility(View.VISIBLE);
        } else {
            holder.finishedTag.setVisibility(View.GONE);
        }

        // At most one of the three tags is visible. The html tag wins; otherwise free wins over
        // special, and special needs specialAct equal to 1.
        if (book.getIsHtml() == 1) {
            // Every branch sets all three tags explicitly, so a recycled row never keeps a tag
            // from the book it showed before. An all-price text of "0" counts as free even when
            // isFree is not 1.
            holder.freeTag.setVisibility(View.GONE);
            holder.specialTag.setVisibility(View.GONE);
            holder.htmlTag.setVisibility(View.VISIBLE);
        } else {
            holder.htmlTag.setVisibility(View.GONE);
            if ("0".equals(book.getAllPriceText())) {
                holder.freeTag.setVisibility(View.VISIBLE);
                holder.specialTag.setVisibility(View.GONE);
            } else if (1 == book.getIsFree()) {
                holder.freeTag.setVisibility(View.VISIBLE);
                holder.specialTag.setVisibility(View.GONE);
            } else {
                holder.freeTag.setVisibility(View.GONE);
                if (book.getSpecialAct() == 1) {
                    holder.specialTag.setVisibility(View.VISIBLE);
                } else {
                    holder.specialTag.setVisibility(View.GONE);
                }
            }
        }

        // 加载图片
        displayImage(holder.cover, R.drawable.mb_default_norrobex_cover, book.getCoverUrl(context));

        return convertView;
    }

    // 书籍列表项的ViewHolder类
    class BookItemHolder {
        /**
         * Row root of the inflated layout; the text and cover views are searched beneath it.
         */
        RelativeLayout itemView;

        TextView name;

        ImageView cover;

        TextView author;

        TextView newestRank;

        TextView finishedTag;

        ImageView freeTag;

        ImageView specialTag;

        ImageView htmlTag;
    }

    /**
     * Item点击事件
     * **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores positions outside the loaded books, including every tap while the list is still
        // null and the count is 0.
        if (position < 0 || position >= getCount()) {
            return;
        }
        BookInfo book = this.books.get(position);

        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        Activity activity = (Activity) this.context;
        Intent intent = new Intent(activity, BookIntroductionActivity.class);
        // With CLEAR_TOP, if an introduction activity is already in the task, the activities above
        // it are finished instead of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole BookInfo goes along as an extra under BOOKINFO_KEY for the introduction screen
        // to read.
        intent.putExtra("BOOKINFO_KEY", book);
        activity.startActivity(intent);

    }
}
