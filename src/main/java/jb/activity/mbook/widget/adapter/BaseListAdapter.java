/*
 * Generic list adapter that holds a list of items and a single row layout. getView obtains a
 * recycled or new ViewHolder for the row and hands it, together with the item, to the subclass's
 * convert, so subclasses only bind data. A null list counts as empty.
 */
package jb.activity.mbook.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    private LayoutInflater inflater;

    private int layoutResId;

    /**
     * Items stay null with this constructor, so getCount returns 0 until setItems is called.
     */
    public BaseListAdapter(Context context, ListView listView, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutResId = layoutResId;
    }

    public BaseListAdapter(Context context, ListView listView, List<T> items, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutResId = layoutResId;
    }
    
    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list by reference, without copying it. Passing false lets several changes
     * be made before notifying once.
     */
    public void setItems(List<T> items, boolean notifyDataSetChanged) {
        this.items = items;
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing, so convert may receive a null
        // item.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items when the data
        // changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(position, convertView, layoutResId, parent, inflater);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

}
