/*
 * Inflates the free-books tab layout and, once the activity exists, finds its status view and
 * content container through the activity's view hierarchy.
 */
package jb.activity.mbook.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;

import jb.activity.mbook.widget.InfoView;

public class FreeFragment extends Fragment{
    private InfoView infoView;
    private LinearLayout contentLayout;
    /**
     * The lookups go through the activity, so they rely on the fragment's view already being
     * attached, which holds by onActivityCreated; an id absent from the hierarchy leaves the field
     * null.
     */
    private void initViews(){
        infoView= (InfoView) getActivity().findViewById(R.id.free_ifv_info);
        contentLayout= (LinearLayout) getActivity().findViewById(R.id.free_llyt_content);
    }
    private void loadData(){

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_free,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
