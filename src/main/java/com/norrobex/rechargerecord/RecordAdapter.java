/*
 * List adapter for plain recharge records, each shown as a name and a purchase text. bindData
 * turns each record string into a RecordItem by splitting on spaces, and getView fills a recycled
 * or newly built row from it. The items list, inflater and type are protected so
 * PresentRecordAdapter can reuse them; type is only stored here and read back through getType by
 * RecordPageLoader as a request parameter.
 */
package com.norrobex.rechargerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecordListResponse;

import java.util.ArrayList;

/**
 * 充值记录
 * 
 */
public class RecordAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Shared with PresentRecordAdapter, which stores its own subclass items here.
     */
    protected ArrayList<RecordItem> items;

    class RecordViewHolder {
        int position;
        TextView name;
        TextView buy;
    }

    public class RecordItem {
        String name;
        String buy;
    }

    public RecordAdapter(Context context, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<RecordItem>();
        this.type = type;
    }

    protected int type;

    public int getType() {
        return type;
    }

    public void bindData(Object data) {
        if (data instanceof RecordListResponse) {
            RecordListResponse list = (RecordListResponse) data;
            int curPage = list.getCurrentPage();
            // Page 1 or lower replaces the list; higher pages append to it.
            if (curPage <= 1) {
                items.clear();
            }
            ArrayList<String> record = (ArrayList<String>) list.getRecords();
            for (int i = 0; (record != null) && (i < record.size()); i++) {
                String entry = record.get(i);
                // The first two space-separated tokens form the name and the rest form the
                // purchase text, each followed by a space. For "A B C D", name is "A B" and buy is
                // "C D " with a trailing space.
                String[] guli = entry.split(" ");
                String name = "";
                String buy = "";
                int num = guli.length;
                // Records with fewer than three tokens produce no item.
                if (num > 2) {
                    name = guli[0] + " " + guli[1];
                    for (int j = 2; j < num; j++) {
                        buy += guli[j] + " ";
                    }
                    RecordItem item = new RecordItem();
                    item.name = name;
                    item.buy = buy;
                    items.add(item);
                } else {
                    String temp = "";
                    for (int j = 0; j < num; j++) {
                        temp += guli[j];
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? -1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) || (position > items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (items == null) || (position > items.size()) ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordViewHolder holder;
        View view;

        RecordItem item = (RecordItem) getItem(position);

        if ((convertView != null) && (convertView.getTag() != null)) {
            view = convertView;
            holder = (RecordViewHolder) convertView.getTag();
        } else {
            holder = new RecordViewHolder();
            // The inflated item is wrapped in a new RelativeLayout, and the holder tag sits on
            // that wrapper, which is the view returned for recycling.
            RelativeLayout layout = new RelativeLayout(context);
            view = layout;
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.mb_record_recharge_list_item, null);
            holder.name = (TextView) rl.findViewById(R.id.name);
            holder.buy = (TextView) rl.findViewById(R.id.buy);
            layout.addView(rl);
            view.setTag(holder);
        }
        holder.position = position;

        // A null field leaves the TextView's current text in place.
        if (item.name != null) {
            holder.name.setText(item.name);
        }

        if (item.buy != null) {
            holder.buy.setText(item.buy);
        }

        return view;
    }

}
