/*
 * Feeds a ListView of scanned folders and book files and tracks the checked rows as a list of
 * indexes into items. toggleItem flips one row given its view, refuses already-imported entries
 * with a toast, and notifies the SelectionListener. Folder rows also get a clickable checkbox
 * whose ItemClickListener edits the same index list and updates the select-all control passed to
 * setTopView. getView recycles rows through ViewHolder, clears each one with resetHolder and
 * refills it by fileType: -1 shows a folder's child count, and 1, 2 and 3 show a file's size in
 * megabytes.
 */
package jb.activity.mbook.business.bookimport.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.TopView;
import jb.activity.mbook.business.bookimport.ImportFileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class ScanListAdapter extends BaseAdapter {

    public static int nameColor = R.color.text_black;
    public static int nameSelectedColor = R.color.text_black;
    public static int infoColor = R.color.text_gray;
    public static int dateColor = R.color.text_gray;
    
    /**
     * Package-private so ItemClickListener can toggle entries directly. The values are indexes
     * into items, so they stop lining up if items is reordered or shrunk.
     */
    List<Integer> checkedPositions = new ArrayList<Integer>();
    private Context context = null;
    ArrayList<ImportFileInfo> items;
    private LayoutInflater inflater;
    private SelectionListener selectionListener = null;
    /**
     * A shared field that every getView call reassigns at its start; its value only matters within
     * that call.
     */
    private ViewHolder holder = null;
    /**
     * topView and the two icons stay null until setTopView is called; ItemClickListener reads all
     * three when a folder checkbox is clicked.
     */
    TopView topView = null;
    Drawable unselectedIcon = null;
    Drawable selectedIcon = null;
    public ScanListAdapter(Context c) {
        context = c;
        items = new ArrayList<ImportFileInfo>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Converts bytes to megabytes with at most two decimals: 1572864 gives 1.5M, 1048576 gives 1M,
     * and anything under about 5 KB rounds to 0M.
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        return new StringBuilder(String.valueOf(df.format(size / 1024.0f / 1024))).append("M").toString();
    }

    public ArrayList<ImportFileInfo> getItems() {
        return items;
    }

    /**
     * The view must be a row built by getView, since its tag is read as a ViewHolder.
     * Already-imported entries only raise a toast; they are neither selected nor reported to the
     * listener.
     */
    public void toggleItem(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (items.get(position).isAlreadyImport()) {
            ToastUtil.showShortToast(context,
                    R.string.book_import_item_click_warning);
        } else {
            if (checkedPositions.contains(position)) {
                // Casting to Integer removes the value, not the element at index position.
                checkedPositions.remove((Integer) position);
                holder.checkBox.setChecked(false);
            } else {
                checkedPositions.add(position);
                holder.checkBox.setChecked(true);
            }
            if (selectionListener != null) {
                // Fires only after the checkbox and checkedPositions agree on the new state.
                selectionListener.onSelectionChanged();
            }
        }
    }

    public void setTopView(TopView view,Drawable unselected,Drawable selected){
        this.topView = view;
        unselectedIcon = unselected;
        selectedIcon = selected;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView name;
        TextView info;
        TextView date;
        ImageView icon;
        CheckBox checkBox;
        TextView imported;
        View line;

        /**
         * Looks up each child view once per inflated row; recycled rows reuse these references
         * through the view tag.
         */
        public ViewHolder(View view) {
            if (view != null) {
                layout = (LinearLayout) view
                        .findViewById(R.id.book_import_tv_result_layout);
                name = (TextView) view
                        .findViewById(R.id.book_import_tv_result_name);
                info = (TextView) view
                        .findViewById(R.id.book_import_tv_result_infos);
                date = (TextView) view
                        .findViewById(R.id.book_import_tv_result_lastmodifydate);
                icon = (ImageView) view
                        .findViewById(R.id.book_import_imv_result_icon);
                checkBox = (CheckBox) view
                        .findViewById(R.id.book_import_cb_result_checked);
                imported = (TextView) view
                        .findViewById(R.id.book_import_tv_result_imported);
                line = view.findViewById(R.id.book_import_vi_result_line);
            }
        }
    }

    /**
     * A recycled row still shows its last item, so every text, visibility, icon and checkbox
     * setting that getView may change is returned to a neutral state here. Without this, a file
     * row reused from a folder row would keep a clickable checkbox.
     */
    protected void resetHolder(ViewHolder holder) {

        holder.name.setText(null);
        holder.info.setText(null);
        holder.date.setText(null);

        holder.name.setVisibility(View.VISIBLE);
        holder.info.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        holder.layout.setBackgroundResource(0);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);
        holder.icon.setImageResource(0);
        holder.imported.setVisibility(View.GONE);
    }

    /**
     * Returns the live list, so any change the caller makes also changes the adapter's selection.
     */
    public List<Integer> getSelectedPositions() {
        return checkedPositions;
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
        // The row index doubles as the id, so ids are not stable across changes to items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_book_import_result_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        resetHolder(holder);

        // Set after resetHolder, which cleared the background to none.
        holder.layout
                .setBackgroundResource(R.drawable.mb_book_import_listview_item_selector);
        holder.name.setText(items.get(position).getName());
        holder.date.setText(items.get(position).getLastModifyTime());
        
        // Imported entries swap the checkbox for the imported label.
        if (items.get(position).isAlreadyImport()) {
            holder.checkBox.setVisibility(View.GONE);
            holder.imported.setVisibility(View.VISIBLE);
        }
        // Checkbox state comes from checkedPositions on every bind, because the recycled checkbox
        // may still hold another row's state.
        if (checkedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        switch (items.get(position).getFileType()) {
            case -1:
                // Only folders get a clickable checkbox, and its listener is rebuilt on each bind
                // so it carries the current position.
                holder.checkBox.setClickable(true);
                holder.checkBox.setOnClickListener(new ItemClickListener(this,position));
                holder.icon.setImageResource(R.drawable.mb_foldericon);
                // Child count followed by 项; for example, 12 children shows 12项.
                holder.info.setText(new StringBuilder(String.valueOf(items.get(position)
                        .getChildCount())).append("项").toString());
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_epub);
                holder.info.setText(formatSize(items.get(position).getFileSize()));
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_txt);
                holder.info.setText(formatSize(items.get(position).getFileSize()));
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_umd);
                holder.info.setText(formatSize(items.get(position).getFileSize()));
                break;
            // Other codes keep the blank icon and empty info left by resetHolder.
            default:
                break;
        }

        return convertView;
    }



    public interface SelectionListener {

        void onSelectionChanged();
    }

}
