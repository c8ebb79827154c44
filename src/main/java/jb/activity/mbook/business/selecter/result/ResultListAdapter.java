/*
 * Backs the selection-result list: the books of each BookListResponse2 page are appended to one
 * growing list, each row is bound through a ViewHolder cached on the row view, and a tap on a row
 * opens the book's introduction screen. The books list is created on the first addBooks, so until
 * then getCount reports 0 and getBook returns null. Click positions include the list's header
 * views and are shifted back before indexing books, while getView receives positions relative to
 * the adapter.
 */
package jb.activity.mbook.business.selecter.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;

import java.util.ArrayList;

public class ResultListAdapter extends ImageLoadingAdapter implements
        AdapterView.OnItemClickListener {
    private LayoutInflater inflater = null;

    /**
     * Kept only to read the header view count when click positions are translated.
     */
    private ListView listView;

    public ResultListAdapter(Context context, ListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * 返回书籍列表
     */
    private ArrayList<BookInfo> books = null;

    /**
     * Once books exists, a position outside it throws; null comes back only before the first
     * addBooks.
     */
    public BookInfo getBook(int position) {
        return books != null ? books.get(position) : null;
    }

    /**
     * Empties the list in place and keeps the instance, so later addBooks calls append to it; the
     * list view is not notified here.
     */
    public void clear() {
        if (books != null) {
            books.clear();
        }
    }

    /**
     * Appends every book of the response in order without checking for duplicates; re-adding a
     * page is prevented only by the loader's page check in handleData.
     */
    public void addBooks(BookListResponse2 response) {
        if (books == null) {
            books = new ArrayList<BookInfo>();
        }
        for (int i = 0; i < response.getBooks().size(); i++) {
            books.add(response.getBooks().get(i));
        }
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so onItemClick identifies the book by position rather than by
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookInfo aBook = getBook(position);
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view or it carries no ViewHolder tag;
        // otherwise the stored holder is reused, so findViewById runs once per row view.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            convertView = inflater
                    .inflate(
                            R.layout.mb_selectioner_listview_item_layout, null);

            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.bookcover_rl);
            holder.coverView = (ImageView) convertView.findViewById(R.id.bookcover);
            holder.nameView = (TextView) convertView.findViewById(R.id.bookname);
            holder.briefView = (TextView) convertView.findViewById(R.id.bookbrief);
            holder.authorView = (TextView) convertView.findViewById(R.id.bookauthor);
            holder.typeView = (TextView) convertView.findViewById(R.id.booktype);
            holder.freeIcon = (ImageView) convertView.findViewById(R.id.book_recom_free);
            holder.specialIcon = (ImageView) convertView.findViewById(R.id.book_recom_special);
            holder.htmlIcon = (ImageView) convertView.findViewById(R.id.book_recom_html);

            convertView.setTag(holder);

            // These five views are made visible once, at inflation; later bindings of a recycled
            // row never change their visibility.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.briefView.setVisibility(View.VISIBLE);
            holder.authorView.setVisibility(View.VISIBLE);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.coverLayout.setVisibility(View.VISIBLE);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        Resources resources = convertView.getResources();

        // Cover loading goes through ImageLoadingAdapter.displayImage, given the default cover
        // resource and the URL from getCoverUrl(context).
        displayImage(holder.coverView, R.drawable.mb_default_norrobex_cover, aBook.getCoverUrl(context));
        //赋值
        if (aBook.getBookName() != null)
            holder.nameView.setText(aBook.getBookName());
        else
            holder.nameView.setText("");
        // When a field is null its text view is cleared, so a recycled row does not keep the
        // previous book's value.
        if (aBook.getAuthor() != null)
            holder.authorView
                    .setText(resources
                            .getString(R.string.searchbooklistresultadapter_1)
                            + aBook.getAuthor());
        else
            holder.authorView.setText("");

        if (aBook.getTypeName() != null)
            holder.typeView
                    .setText(resources
                            .getString(R.string.searchbooklistresultadapter_2)
                            + aBook.getTypeName());
        else
            holder.typeView.setText("");

        if (aBook.getBrief() != null) {
            String temp = aBook.getBrief();
            temp = temp.replace("§", "");
            temp = temp.replaceAll("  ", "");
            temp = temp.replaceAll(" ", "");
            temp = temp.replaceAll("\u3000", "");
            holder.briefView
                    .setText(resources
                            .getString(R.string.searchbooklistresultadapter_3)
                            + temp);
        } else {
            holder.briefView.setText("");
        }
        // Every branch sets all three icons, so a recycled row never keeps the previous book's
        // icons. HTML books show only the HTML icon; otherwise a price of 0 or a free flag of 1
        // shows the free icon, and only then does a special flag of 1 show the special icon.
        if (aBook.getHtmlFlag() == 1) {
            holder.freeIcon.setVisibility(View.GONE);
            holder.specialIcon.setVisibility(View.GONE);
            holder.htmlIcon.setVisibility(View.VISIBLE);
        } else {
            holder.htmlIcon.setVisibility(View.GONE);

            if (aBook.getPrice() == 0) {
                holder.freeIcon.setVisibility(View.VISIBLE);
                holder.specialIcon.setVisibility(View.GONE);
            } else {
                if (1 == aBook.getFreeFlag()) {
                    holder.freeIcon.setVisibility(View.VISIBLE);
                    holder.specialIcon.setVisibility(View.GONE);
                } else {
                    holder.freeIcon.setVisibility(View.GONE);
                    if (aBook.getSpecialFlag() == 1) {
                        holder.specialIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.specialIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on header views are ignored; with the one spacer header the activity adds, list
        // position 1 becomes books index 0.
        if (position < listView.getHeaderViewsCount()) {
            return;
        }
        position -= listView.getHeaderViewsCount();

        // A tap on the footer gives a position equal to books.size(), so info is null and nothing
        // opens.
        BookInfo info = books.size() > position ? books.get(position) : null;
        if (info != null) {
            // The cast requires the adapter to be built with an Activity context, as
            // SelectionerResultActivity does.
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity,
                    BookIntroductionActivity.class);
            // If a BookIntroductionActivity is already in the task, the activities above it are
            // finished and it receives the new intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("BOOKINFO_KEY", info);
            activity.startActivity(intent);
        }
    }


    /**
     * Caches a row's child views so binding does not look them up again.
     */
    class ViewHolder {
        ImageView coverView;

        int position;

        TextView nameView, briefView, authorView, typeView;

        ImageView specialIcon, freeIcon, htmlIcon;

        RelativeLayout coverLayout;
    }

}
