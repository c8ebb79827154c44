/*
 * Feeds the skin grid from a list of SkinInfo, with one SkinViewHolder kept in each reused item
 * view's tag. Binding loads the logo and shows a check mark for the applied downloaded skin.
 * Otherwise it shows a download icon when no package with the right md5 is on disk. The progress
 * overlay is added lazily, so rows that never download stay without one.
 */
package jb.activity.mbook.business.setting.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SignUtil;

import java.util.List;

import jb.activity.mbook.NorroBexApplication;

public class SkinListAdapter extends ImageLoadingAdapter {

	private LayoutInflater inflater;
	private List<SkinInfo> skins;
	/**
	 * Holder of the row bound most recently by getView; it is replaced on every call.
	 */
	SkinViewHolder currentHolder;

	public SkinListAdapter(Context ctx, List<SkinInfo> skins) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		this.skins = skins;
	}
	
	/**
	 * Swaps the list reference only; the grid redraws after notifyDataSetChanged is called.
	 */
	public void setSkins(List<SkinInfo> skins) {
		this.skins = skins;
	}

	@Override
	public int getCount() {
		return skins == null ? 0 : skins.size();
	}

	@Override
	public Object getItem(int position) {
		return skins == null ? null : skins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_vpi_skin, parent, false);
			currentHolder = new SkinViewHolder(convertView);
			convertView.setTag(currentHolder);
		}else {
			currentHolder = (SkinViewHolder) convertView.getTag();
		}
		currentHolder.bind(position);

		return convertView;
	}
	
	public class SkinViewHolder {
		private SkinInfo skin;
		private FrameLayout container;
		private ImageView logo;
		private TextView nameView;
		private ImageView currentMark;
		private SkinProgressView progressView;
		private ImageView downloadIcon;
		
		private SkinViewHolder(View itemView) {
			container = (FrameLayout) itemView;
			logo = (ImageView) itemView.findViewById(R.id.ivs_iv_logo);
			nameView = (TextView) itemView.findViewById(R.id.ivs_tv_name);
			currentMark = (ImageView) itemView.findViewById(R.id.ivs_iv_currect);
			downloadIcon = (ImageView) itemView.findViewById(R.id.ivs_iv_download);
		}
		
		/**
		 * Builds the overlay once per holder and adds it on top of the item's FrameLayout. Its
		 * 33dp bottom padding keeps the shaded area off the lower part of the item, and it starts
		 * at 98 percent.
		 */
		private void ensureProgressView() {
			if (progressView == null) {
				progressView = new SkinProgressView(container.getContext());
				progressView.setCanvasBackground(0x90000000);
				progressView.setRingColor(0x50ffffff);
				progressView.setPadding(0, 0, 0, ScreenUtil.dipToPx(progressView.getContext(), 33.0F));
				progressView.setCornerRadius(ScreenUtil.dipToPx(progressView.getContext(), 8.0F));
				progressView.setColors(0x50ffffff, 0x50ffffff);
				progressView.setStrokeWidth(ScreenUtil.dipToPx(progressView.getContext(), 2.0F));
				progressView.setSize(ScreenUtil.dipToPx(progressView.getContext(), 50.0F));
				progressView.setProgress(98);
				container.addView(progressView);
			}
		}
		
		public SkinInfo getSkin() {
			return skin;
		}
		public void bind(int position) {
			skin = skins.get(position);
			SkinListAdapter.this.displayImage(logo, R.drawable.ic_skin_default, skin.getLogo());
			nameView.setText(skin.getName());
			// The mark appears only for a skin of type 1 whose id matches the applied one; the
			// header item handles type 0.
			if (NorroBexApplication.getSkinType() == 1 && NorroBexApplication.getSkinID() == skin.getId()) {
				currentMark.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
			} else {				
				currentMark.setVisibility(View.GONE);
				// The download icon is hidden when checkFileMd5 accepts the file at SKIN_PATH plus
				// the file name against the skin's md5.
				boolean exist = SignUtil.checkFileMd5(AppConfig.SKIN_PATH + skin.getFileName(), skin.getMd5());
				if (exist) {
					downloadIcon.setVisibility(View.GONE);
				} else {
					downloadIcon.setVisibility(View.VISIBLE);
				}
			}
			// A reused view may carry an overlay from an earlier row, so every bind hides it.
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
		}
		
		public void setNameText(String name) {
			if (name != null) {
				nameView.setText(name);
			}
		}
	    
	    public void showLoading() {
	        ensureProgressView();
	        progressView.startIndeterminate();
	    }
	    
		public void setProgress(int progress) {
			ensureProgressView();
			// Showing the overlay first means a progress update on a hidden overlay makes it
			// visible again.
			if (progressView.getVisibility() != View.VISIBLE) {
				setProgressVisible(View.VISIBLE);
			}
			progressView.setProgress(progress);
		}
		
		/**
		 * set progress view visibility
		 * 
		 * @param visiblity
		 *            one of {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
		 */
		public void setProgressVisible(int visiblity) {
		    // Hiding never creates the overlay: with none built, INVISIBLE or GONE do nothing,
		    // while VISIBLE or any other value builds it first.
		    if (progressView != null || (visiblity != View.INVISIBLE && visiblity != View.GONE)) {
		        ensureProgressView();
		        progressView.setVisibility(visiblity);
		    }
		}
	}
	
	
	
}
