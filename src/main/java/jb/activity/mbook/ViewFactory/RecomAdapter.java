/*
 * Adapts a list of RecInfo records to list rows that each show one TextView holding the record's
 * name, with corner and color styling chosen by the skin manager from that name. Rows are reused
 * through a ViewHolder kept in the view's tag, and the adapter starts with an empty list until
 * setItems supplies one.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.skin.SkinManager;
import jb.activity.mbook.skin.ViewStyler;

public class RecomAdapter extends BaseAdapter {
    private SkinManager styleHelper;
    private Context context;
    private LayoutInflater inflater;
    private List<RecInfo> items;

    public RecomAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        styleHelper = SkinManager.getInstance();

        items = new ArrayList<RecInfo>();
    }

    /**
     * Replaces the list reference outright and keeps no copy, so later changes made to the passed
     * list appear in the rows.
     */
    public void setItems(List<RecInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_book_recom_per_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.refresh_item_book_recom_tv);

            // The padding is applied only when a row is first inflated; recycled rows keep it from
            // then on.
            holder.titleView.setPadding(0, 6, 0, 6);

            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        // One style index, derived from the record's name, drives both the corner shape and the
        // color, so records with equal names get equal styling.
        int drawableId = styleHelper.getStyleIndex(context, items.get(position).getName());
        ViewStyler.applyCornerStyle(context, holder.titleView, drawableId, 30.0F);
        ViewStyler.applyColorStyle(context, holder.titleView, drawableId, context.getResources().getColor(R.color.white));
        holder.titleView.setText(items.get(position).getName());
        return v;
    }

    class ViewHolder {
        TextView titleView;
    }
}
