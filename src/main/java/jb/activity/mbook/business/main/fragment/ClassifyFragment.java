/*
 * Builds the category tab once its activity exists: it finds the status view and content
 * container, wraps them into the page view and the task, and starts loading straight away.
 */
package jb.activity.mbook.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrobex.category.BookCategoryTask;
import com.norrobex.category.BookCategoryPageView;
import com.norrobex.overseas.R;

import jb.activity.mbook.widget.InfoView;

/**
 * Category page. Loading and display are delegated to BookCategoryTask, which writes into
 * BookCategoryPageView.
 */
public class ClassifyFragment extends Fragment{
    private BookCategoryTask categoryController=null;
    private BookCategoryPageView categoryAdapter=null;
    private InfoView infoView;
    private LinearLayout contentLayout;
    /**
     * Order matters: the page view must exist before the task, which receives it; both are rebuilt
     * each time onActivityCreated runs.
     */
    private void initViews(){
        infoView= (InfoView) getActivity().findViewById(R.id.classify_ifv_info);
        contentLayout= (LinearLayout) getActivity().findViewById(R.id.classify_llyt_content);
        categoryAdapter=new BookCategoryPageView(getActivity(),contentLayout);
        categoryController=new BookCategoryTask(getActivity(), categoryAdapter, infoView);
    }
    /**
     * Requires initViews to have run first, otherwise categoryController is still null.
     */
    private void loadData(){
        categoryController.loadData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_main_classify,container,false);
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
