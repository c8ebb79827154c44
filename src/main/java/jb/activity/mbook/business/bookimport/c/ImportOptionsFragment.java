/*
 * Collects the options for an automatic book scan and starts ScanAndResultActivity with them.
 * Three toggles switch the txt, epub and umd types on or off. One panel picks a minimum file size
 * from five choices and another picks a sort order from three; PanelAnimator instances open and
 * close both panels. Each choice is kept in a field, mirrored in the views' selected state and
 * labels, and counted through StatReporter. The scan button will not start while every file type
 * is off.
 */
package jb.activity.mbook.business.bookimport.c;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ToastUtil;

import java.util.ArrayList;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.business.bookimport.activity.ScanAndResultActivity;
import jb.activity.mbook.business.bookimport.b.PanelAnimator;
import jb.activity.mbook.business.setting.skin.SkinInfo;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class ImportOptionsFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout txtLayout, epubLayout, umdLayout;
	private View txtSelect, epubSelect, umdSelect;
	private ArrayList<TextView> sizeOptions;
	private TextView size0k, size50k, size100k, size500k, size1m;
	private RelativeLayout sizeChooser;
	private LinearLayout sizeList;
	private TextView sizeLabel;
	private ArrayList<TextView> orderOptions;
	private TextView orderByTime, orderByName, orderBySize;
	private RelativeLayout orderChooser;
	private LinearLayout orderList;
	private TextView orderLabel;
	private ImageView sizeArrow;
	private ImageView orderArrow;
	private Button scanButton;
	private PanelAnimator sizeAnimator;
	private PanelAnimator orderAnimator;
	private SkinInfo skin;
	public ImportOptionsFragment() {
		super();
	}
	
	/**
	 * All three types start on, matching the selected state initViews gives the toggles.
	 */
	private boolean txtChecked = true;
	private boolean epubChecked = true;
	private  boolean umdChecked = true;
	/**
	 * Minimum file size in bytes. The default of 51200 is 50 × 1024, matching the 50k option that
	 * initViews selects.
	 */
	private long minFileSize = 51200L;
	/**
	 * Sort code sent with the scan: onClick stores 2 for time, 0 for name and 1 for size. The
	 * default of 2 matches the time option that initViews selects.
	 */
	private int orderType = 2;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_book_import_intelligent, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		skin = SkinResources.getSkinInfo(getResources(), NorroBexApplication.getSkinID());
		initViews();
	}
	
	private void initViews(){
		View view = getView();
		txtLayout = (RelativeLayout)view.findViewById(R.id.layout_txt);
		epubLayout = (RelativeLayout)view.findViewById(R.id.layout_epub);
		umdLayout = (RelativeLayout)view.findViewById(R.id.layout_umd);
		txtSelect = view.findViewById(R.id.select_txt);
		epubSelect = view.findViewById(R.id.select_epud);
		umdSelect = view.findViewById(R.id.select_umd);
		// The toggles are seeded from the fields, so the screen and the stored choices agree from
		// the start.
		txtSelect.setSelected(txtChecked);
		epubSelect.setSelected(epubChecked);
		umdSelect.setSelected(umdChecked);
		
		sizeChooser = (RelativeLayout)view.findViewById(R.id.ly_size_chooses);
		sizeList = (LinearLayout)view.findViewById(R.id.ly_size);
		sizeLabel = (TextView)view.findViewById(R.id.show_size);
		// The size label, the selected option and minFileSize are each set separately, so changing
		// the default means changing all three together.
		sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_50k));
		sizeOptions = new ArrayList<TextView>();
		size0k = (TextView)view.findViewById(R.id.filesize_limit_0k);
		sizeOptions.add(size0k);
		size50k = (TextView)view.findViewById(R.id.filesize_limit_50k);
		sizeOptions.add(size50k);
		size100k = (TextView)view.findViewById(R.id.filesize_limit_100k);
		sizeOptions.add(size100k);
		size500k = (TextView)view.findViewById(R.id.filesize_limit_500k);
		sizeOptions.add(size500k);
		size1m = (TextView)view.findViewById(R.id.filesize_limit_1m);
		sizeOptions.add(size1m);
		selectSizeOption(size50k);
		
		orderChooser = (RelativeLayout)view.findViewById(R.id.ly_order_chooses);
		orderList = (LinearLayout)view.findViewById(R.id.ly_order);
		orderLabel = (TextView)view.findViewById(R.id.show_order);
		// The order label, the selected option and orderType must match in the same way.
		orderLabel.setText(getResources().getString(R.string.book_import_order_by_time));
		orderOptions = new ArrayList<TextView>();
		orderByTime = (TextView)view.findViewById(R.id.order_by_time);
		orderOptions.add(orderByTime);
		orderByName = (TextView)view.findViewById(R.id.order_by_name);
		orderOptions.add(orderByName);
		orderBySize = (TextView)view.findViewById(R.id.order_by_size);
		orderOptions.add(orderBySize);
		selectOrderOption(orderByTime);
		
		sizeArrow = (ImageView)view.findViewById(R.id.arrow_1);
		orderArrow = (ImageView)view.findViewById(R.id.arrow_2);
		scanButton = (Button)view.findViewById(R.id.import_btn_scan);
		
		txtLayout.setOnClickListener(this);
		epubLayout.setOnClickListener(this);
		umdLayout.setOnClickListener(this);
		sizeChooser.setOnClickListener(this);
		size0k.setOnClickListener(this);
		size50k.setOnClickListener(this);
		size100k.setOnClickListener(this);
		size500k.setOnClickListener(this);
		size1m.setOnClickListener(this);
		orderChooser.setOnClickListener(this);
		orderByTime.setOnClickListener(this);
		orderByName.setOnClickListener(this);
		orderBySize.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		
		// Each panel has its own animator, running 200 ms with ease-in-out timing; toggleList
		// reads its expanded state.
		sizeAnimator = new PanelAnimator(sizeList, sizeArrow,200L,new AccelerateDecelerateInterpolator());
		orderAnimator = new PanelAnimator(orderList,orderArrow,200L,new AccelerateDecelerateInterpolator());
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.import_llyt_option);
		layout.setBackgroundDrawable(SkinResources.getImportBgDrawable(getActivity()));
		scanButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(getActivity()));
	}
	
	
	/**
	 * Makes v the only selected size option, like a radio group. The others are cleared by
	 * comparing ids, so every option needs a distinct id. Clicking an option that is already
	 * selected changes nothing.
	 */
	private void selectSizeOption(View v){
		if(!v.isSelected()){
			v.setSelected(true);
			for(View view : sizeOptions){
				if(view.getId()!=v.getId()){
					view.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * The order options follow the same single-choice rule.
	 */
	private void selectOrderOption(View v){
		if(!v.isSelected()){
			v.setSelected(true);
			for(View view : orderOptions){
				if(view.getId()!=v.getId()){
					view.setSelected(false);
				}
			}
		}
	}

	/**
	 * Flips the given panel between expanded and collapsed according to its animator's current
	 * state. A list that is neither panel is ignored.
	 */
	public void toggleList(LinearLayout list){
		if(list==sizeList){
			if(!sizeAnimator.isExpanded()){
				sizeAnimator.expand();
			}else{
				sizeAnimator.collapse();
			}
		}else if(list==orderList){
			if(!orderAnimator.isExpanded()){
				orderAnimator.expand();
			}else{
				orderAnimator.collapse();
			}
		}
	}
	
	/**
	 * True when at least one of the three types is on; the scan button checks this before it
	 * starts.
	 */
	public boolean hasFileType(){
		return (txtChecked || epubChecked || umdChecked);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_txt:
				// Each type row flips its flag and copies it onto the row's selected state.
				if (txtChecked) {
					txtChecked = false;
				} else {
					txtChecked = true;
				}
				txtSelect.setSelected(txtChecked);
				StatReporter.countEvent("import_select_txt");
				break;
			case R.id.layout_epub:
				if (epubChecked) {
					epubChecked = false;
				} else {
					epubChecked = true;
				}
				epubSelect.setSelected(epubChecked);
				StatReporter.countEvent("import_select_epub");
				break;
			case R.id.layout_umd:
				if (umdChecked) {
					umdChecked = false;
				} else {
					umdChecked = true;
				}
				umdSelect.setSelected(umdChecked);
				StatReporter.countEvent("import_select_umd");
				break;
			case R.id.ly_size_chooses:
				toggleList(sizeList);
				break;
			case R.id.filesize_limit_0k:
				// Each size option stores its limit in bytes and updates the label. It then flips
				// the panel, which closes it while it is open.
				selectSizeOption(size0k);
				minFileSize = 0;
				sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_0k));
				toggleList(sizeList);
				StatReporter.countEvent("import_select_0k");
				break;
			case R.id.filesize_limit_50k:
				selectSizeOption(size50k);
				// 50 × 1024 = 51200 bytes.
				minFileSize = 51200L;
				sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_50k));
				toggleList(sizeList);
				StatReporter.countEvent("import_select_50k");
				break;
			case R.id.filesize_limit_100k:
				selectSizeOption(size100k);
				// 100 × 1024 = 102400 bytes.
				minFileSize = 102400L;
				sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_100k));
				toggleList(sizeList);
				StatReporter.countEvent("import_select_100k");
				break;
			case R.id.filesize_limit_500k:
				selectSizeOption(size500k);
				// 500 × 1024 = 512000 bytes.
				minFileSize = 512000L;
				sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_500k));
				toggleList(sizeList);
				StatReporter.countEvent("import_select_500k");
				break;
			case R.id.filesize_limit_1m:
				selectSizeOption(size1m);
				// 1024 × 1024 = 1048576 bytes.
				minFileSize = 1048576L;
				sizeLabel.setText(getResources().getString(R.string.book_import_filesize_limit_1m));
				toggleList(sizeList);
				StatReporter.countEvent("import_select_1m");
				break;
			case R.id.ly_order_chooses:
				toggleList(orderList);
				break;
			case R.id.order_by_time:
				// Each order option stores its sort code, updates the label and closes the panel
				// in the same way as the size options.
				selectOrderOption(orderByTime);
				orderType = 2;
				orderLabel.setText(getResources().getString(R.string.book_import_order_by_time));
				toggleList(orderList);
				StatReporter.countEvent("import_order_by_time");
				break;
			case R.id.order_by_name:
				selectOrderOption(orderByName);
				orderType = 0;
				orderLabel.setText(getResources().getString(R.string.book_import_order_by_name));
				toggleList(orderList);
				StatReporter.countEvent("import_order_by_name");
				break;
			case R.id.order_by_size:
				selectOrderOption(orderBySize);
				orderType = 1;
				orderLabel.setText(getResources().getString(R.string.book_import_order_by_size));
				toggleList(orderList);
				StatReporter.countEvent("import_order_by_size");
				break;
			case R.id.import_btn_scan:
				if(hasFileType()){
					// Only checked types are sent, always in the order txt, epub, umd, and without
					// a leading dot.
					ArrayList<String> subFixes = new ArrayList<String>();
					if(txtChecked){
						subFixes.add("txt");
					}
					if(epubChecked){
						subFixes.add("epub");
					}
					if(umdChecked){
						subFixes.add("umd");
					}
					Intent intent = new Intent(getActivity(),ScanAndResultActivity.class);
					intent.putStringArrayListExtra("extendstions", subFixes);
					// minFileSize goes in as a long extra and orderType as an int extra.
					intent.putExtra("minScanFileSize", minFileSize);
					intent.putExtra("orderType", orderType);
					startActivity(intent);
				}else{
					// With every type off, only a toast is shown and no scan starts.
					ToastUtil.showShortToast(getActivity(), R.string.import_no_filetype_sel);
				}
				break;
		}
	}
}
