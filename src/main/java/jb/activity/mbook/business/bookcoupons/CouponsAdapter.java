/*
 * Adapts a list of CouponInfo to an ExpandableListView: each coupon is a group row with a badge,
 * name, validity dates and an arrow, and each group has exactly one child row that lays out the
 * coupon's book names as labels. Rows are reused through convertView with a ViewHolder in the tag;
 * group and child rows use different layouts and so separate holders. The list passed in is kept
 * by reference, not copied.
 */
package jb.activity.mbook.business.bookcoupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.view.LabelWrapLayout;

import java.util.List;

public class CouponsAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CouponInfo> coupons;

    /**
     * One holder type serves both row kinds: group rows fill the text and arrow fields, child rows
     * fill labelLayout and the cached book views.
     */
    class ViewHolder {
        TextView bookNameView;
        LabelWrapLayout labelLayout;
        TextView couponView;
        TextView dateView;
        ImageView arrowView;
        TextView bookView0;
        TextView bookView1;
        TextView bookView2;
        TextView bookView3;
        TextView bookView4;

        ViewHolder() {
        }
    }

    public CouponsAdapter(Context c, List<CouponInfo> couponInfos) {
        this.coupons = couponInfos;
        this.context = c;
    }

    /**
     * Clears the label layout, then reuses or creates a cached TextView for each of the first five
     * books and adds it in list order; with seven books, books 0 to 4 get labels and 5 and 6 are
     * skipped. Removing all views first is needed because the cached views were added on the
     * previous bind, and a view cannot be added while it still has a parent.
     */
    private void bindBooks(ViewHolder viewHolder, List<BookInfo> bookInfos) {
        viewHolder.labelLayout.removeAllViews();
        if (bookInfos != null && bookInfos.size() != 0) {
            BookInfo bookInfo;
            for (int i = 0; i < bookInfos.size(); i++) {
                TextView bookView;
                // At most five book labels are shown.
                switch (i) {
                    case 0:
                        bookView = obtainTextView(viewHolder.bookView0);
                        viewHolder.bookView0 = bookView;
                        break;
                    case 1:
                        bookView = obtainTextView(viewHolder.bookView1);
                        viewHolder.bookView1 = bookView;
                        break;
                    case 2:
                        bookView = obtainTextView(viewHolder.bookView2);
                        viewHolder.bookView2 = bookView;
                        break;
                    case 3:
                        bookView = obtainTextView(viewHolder.bookView3);
                        viewHolder.bookView3 = bookView;
                        break;
                    case 4:
                        bookView = obtainTextView(viewHolder.bookView4);
                        viewHolder.bookView4 = bookView;
                        break;
                    default:
                        bookView = null;
                        break;
                }
                if (bookView != null) {
                    bookInfo = bookInfos.get(i);
                    // Each title is wrapped in 《 》 brackets and shown at text size 11.
                    bookView.setText("《" + bookInfo.getBookName() + "》");
                    bookView.setTextColor(this.context.getResources().getColor(R.color._ff666666));
                    bookView.setTextSize(11.0f);
                    viewHolder.labelLayout.addView(bookView);
                }
            }
        }
    }

    /**
     * Returns the cached view when there is one, so a reused child row keeps its label views
     * instead of creating new ones each bind.
     */
    private TextView obtainTextView(TextView textView) {
        if (textView == null) {
            return new TextView(this.context);
        }
        return textView;
    }

    /**
     * Returns the coupon's whole book list for any childPosition, since each group has one child.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.coupons.get(groupPosition).getBooks();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_book_coupons_child, null);
            viewHolder.labelLayout = (LabelWrapLayout) convertView.findViewById(R.id.mLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindBooks(viewHolder, this.coupons.get(groupPosition).getBooks());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every coupon has one child, the label row, even with no books, in which case that row is
        // empty.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.coupons.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return this.coupons == null ? 0 : this.coupons.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_book_coupons, null);
            viewHolder.couponView = (TextView) convertView.findViewById(R.id.coupons);
            viewHolder.bookNameView = (TextView) convertView.findViewById(R.id.bookName);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponInfo couponInfo = this.coupons.get(groupPosition);
        viewHolder.couponView.setText(couponInfo.getName());
        viewHolder.bookNameView.setText(new StringBuilder(String.valueOf(couponInfo.getName())).toString());
        // The date cell shows the start time and the expiry time on two lines.
        viewHolder.dateView.setText(new StringBuilder(String.valueOf(couponInfo.getEfficientTime())).append("\n").append(couponInfo.getExpireTime()).toString());
        // The badge text depends on type: PAR shows the coupons label, a line break and the face
        // value, so parValue 500 shows 500; any other type shows the discount divided by 10 in
        // integer division, then the discount label, so 85 gives 8 and 90 gives 9.
        if (couponInfo.getType().equals("PAR")) {
            viewHolder.couponView.setBackgroundResource(R.drawable.mb_book_coupons_par);
            viewHolder.couponView.setText(new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.coupons))).append("\n").append(couponInfo.getParValue()).toString());
        } else {
            viewHolder.couponView.setBackgroundResource(R.drawable.mb_book_coupons_discount);
            viewHolder.couponView.setText(new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.coupons))).append("\n").append(couponInfo.getDiscount() / 10).append(this.context.getResources().getString(R.string.discount)).toString());
        }
        // The arrow follows the expanded state passed in by the list view.
        if (isExpanded) {
            viewHolder.arrowView.setImageResource(R.drawable.mb_arrow_up);
        } else {
            viewHolder.arrowView.setImageResource(R.drawable.mb_arrow_down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
