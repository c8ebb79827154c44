/*
 * Adapter for the present-records tab: it parses each record string into a PresentRecordItem and
 * renders it with a head image, colours and a state label picked from the item's numeric state.
 * The constructor loads four head drawables and eight colours into lists whose indices getView
 * hard-codes, so the order of the add calls matters. bindData replaces the items for page 1 and
 * appends for later pages, reusing RecordAdapter's items list, inflater and counting methods.
 */
package com.norrobex.rechargerecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecordListResponse;
import com.norrobex.util.StringUtil;

import java.util.ArrayList;

/**
 * 充值记录
 * 
 */
public class PresentRecordAdapter extends RecordAdapter {

    /**
     * Cached child views of one row, plus the layout's own head image, text colours and state
     * text, kept so a recycled row can be restored.
     */
    class PresentViewHolder {
        int position;
        ImageView head;
        TextView guliText;
        TextView guliCount;
        TextView validityDate;
        TextView attribute;
        TextView state;
        Drawable defaultHead;
        ColorStateList[] defaultColors;
        CharSequence defaultState;
    }

    public class PresentRecordItem extends RecordItem {
        String guliCount;
        String attribute;
        String validityDate;
        int state;// 1~4 对应 never/already/overdue/useing 四种状态
    }

    /**
     * Indices 0 to 3 are per-state colours for the guli text, count and date; 4 to 7 are the
     * attribute and state-label colours, as getView picks them.
     */
    private ArrayList<Integer> fontColors;
    /**
     * Head images in state order: index state - 1 for states 1 to 4.
     */
    private ArrayList<Drawable> drawables;
    private Context context3;

    public PresentRecordAdapter(Context context, int type) {
        super(context, type);
        context3 = context;
        drawables = new ArrayList<Drawable>();
        drawables.add(context.getResources().getDrawable(R.drawable.mb_record_never_head));
        drawables.add(context.getResources().getDrawable(R.drawable.mb_record_already_head));
        drawables.add(context.getResources().getDrawable(R.drawable.mb_record_overdue_head));
        drawables.add(context.getResources().getDrawable(R.drawable.mb_record_useing_head));

        fontColors = new ArrayList<Integer>();
        fontColors.add(context.getResources().getColor(R.color.record_present_never_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_already_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_overdue_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_useing_font_color));

        // These four must follow the four per-state colours, since getView reads them as indices 4
        // to 7.
        fontColors.add(context.getResources().getColor(R.color.record_present_guli_attribute_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_guli_state1_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_guli_state2_font_color));
        fontColors.add(context.getResources().getColor(R.color.record_present_guli_state3_font_color));
    }

    @Override
    public void bindData(Object data) {
        if (data instanceof RecordListResponse) {
            RecordListResponse list = (RecordListResponse) data;
            int curPage = list.getCurrentPage();
            // Page 1, or a page number of 0 or below, clears the list first; later pages append,
            // so results build up across load-more requests.
            if (curPage <= 1) {
                items.clear();
            }
            ArrayList<String> record = (ArrayList<String>) list.getRecords();
            for (int i = 0; i < record.size(); i++) {
                String recordStr = record.get(i);
                // split takes a regex, so the pipe is escaped; String.split drops trailing empty
                // fields, so "a|b||" yields two fields and becomes an item with only attribute
                // set.
                String[] present = recordStr.split("\\|");
                int num = present.length;
                // Fields map by position: 1 attribute, 2 count, 3 validity date, 4 state. Shorter
                // records fill what they have and leave the rest null, and a record with fewer
                // than two fields adds no item.
                if (num >= 5) {
                    PresentRecordItem item = new PresentRecordItem();
                    item.attribute = present[1];
                    item.guliCount = present[2];
                    item.validityDate = present[3];
                    String stateStr = present[4];
                    // A non-numeric state leaves state at 0, which getView renders with the layout
                    // defaults. For example "x|A|5|D|3" gives attribute A, count 5, date D and
                    // state 3.
                    if (StringUtil.isNumeric(stateStr)) {
                        item.state = Integer.parseInt(stateStr);
                    }
                    items.add(item);
                } else if (num >= 4) {
                    PresentRecordItem item = new PresentRecordItem();
                    item.attribute = present[1];
                    item.guliCount = present[2];
                    item.validityDate = present[3];
                    items.add(item);
                } else if (num >= 3) {
                    PresentRecordItem item = new PresentRecordItem();
                    item.attribute = present[1];
                    item.guliCount = present[2];
                    items.add(item);
                } else if (num >= 2) {
                    PresentRecordItem item = new PresentRecordItem();
                    item.attribute = present[1];
                    items.add(item);
                }
            }
        }
        // Called even when data is not a RecordListResponse, with the items left unchanged.
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        PresentViewHolder holder;
        View view;

        // The cast holds because this class's bindData adds only PresentRecordItem objects to
        // items.
        PresentRecordItem item = (PresentRecordItem) getItem(position);

        // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated.
        if ((convertView != null) && (convertView.getTag() != null)) {
            view = convertView;
            holder = (PresentViewHolder) convertView.getTag();
        } else {
            holder = new PresentViewHolder();
            view = (LinearLayout) inflater.inflate(R.layout.mb_record_present_list_item, null);

            holder.head = (ImageView) view.findViewById(R.id.record_iv_present_item_head);
            holder.guliText = (TextView) view.findViewById(R.id.record_tv_guli_text);
            holder.guliCount = (TextView) view.findViewById(R.id.record_tv_guli_count);
            holder.validityDate = (TextView) view.findViewById(R.id.record_tv_validity_date);
            holder.attribute = (TextView) view.findViewById(R.id.record_tv_guli_attribute);
            holder.state = (TextView) view.findViewById(R.id.record_tv_guli_state);
            // Defaults are captured right after inflation, before any state styling, so they are
            // the layout's own values and not a previous row's.
            holder.defaultHead = holder.head.getDrawable();
            holder.defaultColors = new ColorStateList[] { holder.guliText.getTextColors(),
                    holder.guliCount.getTextColors(), holder.validityDate.getTextColors(),
                    holder.attribute.getTextColors(), holder.state.getTextColors() };
            holder.defaultState = holder.state.getText();

            view.setTag(holder);
        }
        holder.position = position;

        // These three texts are set on every bind, to an empty string when the field is null, so a
        // recycled row does not keep the previous item's values.
        if (item.guliCount != null) {
            holder.guliCount.setText(item.guliCount);
        } else {
            holder.guliCount.setText("");
        }

        if (item.validityDate != null) {
            // The date is appended directly after the validity-date label, with no separator
            // added.
            holder.validityDate.setText(context3.getString(R.string.mb_record_validity_date) + item.validityDate);
        } else {
            holder.validityDate.setText("");
        }

        if (item.attribute != null) {
            holder.attribute.setText(item.attribute);
        } else {
            holder.attribute.setText("");
        }

        // A state outside 1-4 restores the layout's head image, colours and state label.
        if (item.state == 1) {
            // State 1: head 0, colour 0 for the guli text, count and date, attribute colour 4 and
            // state-label colour 5.
            holder.head.setImageDrawable(drawables.get(0));
            holder.guliText.setTextColor(fontColors.get(0));
            holder.guliCount.setTextColor(fontColors.get(0));
            holder.validityDate.setTextColor(fontColors.get(0));
            holder.attribute.setTextColor(fontColors.get(4));
            holder.state.setText(context3.getString(R.string.mb_record_never));
            holder.state.setTextColor(fontColors.get(5));
        } else if (item.state == 2) {
            // State 2 differs from state 1 in head and text colour 1 and in state-label colour 6;
            // the attribute keeps colour 4.
            holder.head.setImageDrawable(drawables.get(1));
            holder.guliText.setTextColor(fontColors.get(1));
            holder.guliCount.setTextColor(fontColors.get(1));
            holder.validityDate.setTextColor(fontColors.get(1));
            holder.attribute.setTextColor(fontColors.get(4));
            holder.state.setText(context3.getString(R.string.mb_record_already));
            holder.state.setTextColor(fontColors.get(6));
        } else if (item.state == 3) {
            // State 3 also colours the attribute with its own colour 2 and shares state-label
            // colour 6 with state 2.
            holder.head.setImageDrawable(drawables.get(2));
            holder.guliText.setTextColor(fontColors.get(2));
            holder.guliCount.setTextColor(fontColors.get(2));
            holder.validityDate.setTextColor(fontColors.get(2));
            holder.attribute.setTextColor(fontColors.get(2));
            holder.state.setText(context3.getString(R.string.mb_record_overdue));
            holder.state.setTextColor(fontColors.get(6));
        } else if (item.state == 4) {
            // State 4 uses colour 7 for both the attribute and the state label.
            holder.head.setImageDrawable(drawables.get(3));
            holder.guliText.setTextColor(fontColors.get(3));
            holder.guliCount.setTextColor(fontColors.get(3));
            holder.validityDate.setTextColor(fontColors.get(3));
            holder.attribute.setTextColor(fontColors.get(7));
            holder.state.setText(context3.getString(R.string.mb_record_useing));
            holder.state.setTextColor(fontColors.get(7));
        } else {
            holder.head.setImageDrawable(holder.defaultHead);
            holder.guliText.setTextColor(holder.defaultColors[0]);
            holder.guliCount.setTextColor(holder.defaultColors[1]);
            holder.validityDate.setTextColor(holder.defaultColors[2]);
            holder.attribute.setTextColor(holder.defaultColors[3]);
            holder.state.setText(holder.defaultState);
            holder.state.setTextColor(holder.defaultColors[4]);
        }
        return view;
    }

}
