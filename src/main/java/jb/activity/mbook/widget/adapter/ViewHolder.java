/*
 * Row holder that inflates a layout, stores itself as the root view's tag and caches child lookups
 * by id in a SparseArray. obtain reuses the holder found in a recycled view's tag and updates its
 * position, or else builds a new one, so each row view carries one holder.
 */
package jb.activity.mbook.widget.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    private int position;
    private SparseArray<View> views;
    private View convertView;

    public ViewHolder(int position, int layoutResId, ViewGroup parent, LayoutInflater inflater) {
        this.position = position;
        views = new SparseArray<>();
        // attachToRoot false leaves adding the row to the parent up to the list view.
        convertView = inflater.inflate(layoutResId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder obtain(int position, View convertView, int layoutResId, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder viewHolder;
        // A recycled view that does not carry a ViewHolder tag is not reused, and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder(position, layoutResId, parent, inflater);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
        }
        return viewHolder;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The first lookup searches the view tree and caches the result. A missing id caches null, so
     * it is searched again on every call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        if (view == null) {
            return this;
        }
        view.setVisibility(visibility);
        return this;
    }

    /**
     * A null text leaves the previous text in place, which on a recycled row may still show
     * another item's value.
     */
    public ViewHolder setText(int viewId, String text) {
        if (text != null) {
            TextView view = (TextView) findView(viewId);
            view.setText(text);
        }
        return this;
    }

    public View getConvertView() {
        return convertView;
    }
}
