/*
 * Single-row label grid that acts as a RecDataSource. addItem takes a RecBlock, keeps it for
 * getBlockStyle and fills the NoScrollGridView with a RecomAdapter over the block's RecInfos. A
 * tap on a grid item opens that RecInfo through RecomViewFactory. Building the view inflates the
 * layout once, so addItem can be called any time after construction.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.List;

/** 单排标签 */
public class SimpleLableView extends LinearLayout implements
		AdapterView.OnItemClickListener, RecDataSource {

	private NoScrollGridView labelGrid;
	private RecomAdapter labelAdapter;
	private RecomViewFactory bookOpener;
	private List<RecInfo> recInfos;
	private RecBlock data;
	private Context context;

	public SimpleLableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		bookOpener = RecomViewFactory.getInstance();
		inflate(context, R.layout.layout_simple_label, this);
		labelGrid = (NoScrollGridView) findViewById(R.id.simple_lable_table_item_nsgv);
	}

	private void setLabels(List<RecInfo> labels) {
		// A null or empty list keeps the previous adapter, so the grid goes on showing the old
		// labels.
		if (labels == null || labels.size() == 0) {
			return;
		}
		labelAdapter = new RecomAdapter(context);
		labelAdapter.setItems(labels);
		labelGrid.setAdapter(labelAdapter);
		labelGrid.setOnItemClickListener(this);
	}

	@Override
	public int getBlockStyle() {
		// With no block yet, the style reported is 0.
		int size = 0;
		if (data != null)
			size = data.getStyle();
		return size;
	}

	@Override
	public void addItem(RecBlock data) {
		// A null block, or the same block instance again, is ignored and nothing is rebuilt.
		if (data != null && data != this.data) {
			this.data = data;
			List<RecInfo> infos = data.getRecInfos();
			// recInfos changes only for a non-empty list, which keeps it in step with the adapter
			// that setLabels skips for empty lists.
			if (infos != null && infos.size() > 0) {
				recInfos = infos;
			}
			setLabels(infos);
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes recInfos, the same list the adapter was given.
		final RecInfo recInfo = recInfos.get(position);
		bookOpener.openRecInfo(context, recInfo);
	}

}
