/*
 * Turns each SummaryItem into a row showing a numbered title and its answer. It reuses recycled
 * rows through a view holder stored in the row's tag. setItems must be called before the list asks
 * for data, because getCount reads items without a null check; loadSummaries does this before
 * setAdapter.
 */
package jb.activity.mbook.business.setting.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;

import java.util.ArrayList;

public class SummaryAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<ProblemSummaryActivity.SummaryItem> items = null;

    public SummaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(ArrayList<ProblemSummaryActivity.SummaryItem> items) {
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
    public long getItemId(int position) {
        // The id is simply the position, because items have no identity of their own.
        return position;
    }

    /**
     * A row is inflated only when convertView is null; a recycled row supplies its holder from the
     * tag. The number is position plus one, so position 0 shows "1." before its title. The header
     * view is not counted in this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_setting_feedback_summarys, null);
            holder = new SummaryViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.qtitle);
            holder.answerView = (TextView) convertView.findViewById(R.id.qanswer);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        holder.titleView.setText((position + 1) + "." + items.get(position).getTitle());
        holder.answerView.setText(items.get(position).getAnswer());

        return convertView;
    }

    /**
     * Caches the two text views, so binding a recycled row needs no findViewById calls.
     */
    class SummaryViewHolder {
        TextView titleView = null;
        TextView answerView = null;
    }
}
