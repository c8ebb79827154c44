/*
 * Feeds a ListView of book files found by a scan and keeps the checked rows as indexes into items.
 * toggleItem flips one row's check given its row view, refuses already-imported entries with a
 * toast, and then notifies the SelectionListener. getView recycles rows through ViewHolder, clears
 * them with resetHolder, and fills in the name, the size in megabytes, the date and an icon for
 * fileType 1, 2 or 3. The checkbox is never made clickable here, so nothing in this class except
 * toggleItem changes the selection.
 */
package jb.activity.mbook.business.bookimport.adapter;

import android.content.Context;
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
import jb.activity.mbook.business.bookimport.ImportFileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class ScanResultAdapter extends BaseAdapter {

    public static int nameColor = R.color.text_black;
    public static int nameSelectedColor = R.color.text_black;
    public static int infoColor = R.color.text_gray;
    public static int dateColor = R.color.text_gray;
    
    /**
     * Entries are indices into items. Read them through getSelectedPositions.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    private Context context = null;
    private ArrayList<ImportFileInfo> items;
    private LayoutInflater inflater;
    private SelectionListener selectionListener = null;

    public ScanResultAdapter(Context c) {
        context = c;
        items = new ArrayList<ImportFileInfo>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Converts bytes to megabytes with up to two decimals; for example, 3145728 gives 3M and
     * 2621440 gives 2.5M.
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        return new StringBuilder(String.valueOf(df.format(size / 1024.0f / 1024))).append(
                "M").toString();
    }

    public ArrayList<ImportFileInfo> getItems() {
        return items;
    }

    /**
     * The row view's tag must be a ViewHolder from getView. Imported entries leave both the
     * selection and the listener untouched.
     */
    public void toggleItem(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (items.get(position).isAlreadyImport()) {
            ToastUtil.showShortToast(context, R.string.book_import_item_click_warning);
        } else {
            if (checkedPositions.contains(position)) {
                // The Integer cast selects remove(Object), which removes the value instead of the
                // element at that index.
                checkedPositions.remove((Integer) position);
                holder.checkBox.setChecked(false);
            } else {
                checkedPositions.add(position);
                holder.checkBox.setChecked(true);
            }
            // Called after both the list and the checkbox reflect the change.
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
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
         * Resolves the child views once per inflated row, so recycled rows skip the lookups.
         */
        public ViewHolder(View view) {
            if (view != null) {
                layout = (LinearLayout) view.findViewById(R.id.book_import_tv_result_layout);
                name = (TextView) view.findViewById(R.id.book_import_tv_result_name);
                info = (TextView) view.findViewById(R.id.book_import_tv_result_infos);
                date = (TextView) view.findViewById(R.id.book_import_tv_result_lastmodifydate);
                icon = (ImageView) view.findViewById(R.id.book_import_imv_result_icon);
                checkBox = (CheckBox) view.findViewById(R.id.book_import_cb_result_checked);
                imported = (TextView) view.findViewById(R.id.book_import_tv_result_imported);
                line = view.findViewById(R.id.book_import_vi_result_line);
            }
        }
    }

    /**
     * Restores every view that a previous bind may have changed, so a recycled row never shows the
     * old item's text, icon, imported label or check.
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
     * Returns the adapter's own list, not a copy.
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
        // Ids are positions, so they shift when items changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_import_result_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        resetHolder(holder);

        holder.layout.setBackgroundResource(R.drawable.mb_book_import_listview_item_selector);
        holder.name.setText(items.get(position).getName());
        // Every row here is a file, so info always shows the size.
        holder.info.setText(formatSize(items.get(position).getFileSize()));
        holder.date.setText(items.get(position).getLastModifyTime());
        // Imported entries hide the checkbox and show the imported label instead.
        if (items.get(position).isAlreadyImport()) {
            holder.checkBox.setVisibility(View.GONE);
            holder.imported.setVisibility(View.VISIBLE);
        }
        // Recomputed on each bind because the recycled checkbox may still hold another row's
        // state.
        if (checkedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        switch (items.get(position).getFileType()) {
            case 1:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_epub);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_txt);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.mb_book_import_filetype_umd);
                break;
            // Unknown type codes leave the icon that resetHolder cleared.
            default:
                break;
        }

        return convertView;
    }

    /**
     * Implemented by the caller to react after toggleItem changes the selection.
     */
    public interface SelectionListener {

        void onSelectionChanged();
    }

}
