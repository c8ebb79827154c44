/*
 * Supplies the main screen's five bookstore pages and, for the gradient tab strip, their titles
 * and their normal and selected icons. getItem, getNormalDrawable and getSelectedDrawable share
 * one position mapping (0 recommend, 1 free, 2 classify, 3 ranking, 4 account), and any other
 * position falls back to recommend. Titles come from the list passed in, so its order must follow
 * the same mapping.
 */
package jb.activity.mbook.business.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GradientTabStrip;

import com.norrobex.overseas.R;

import java.util.List;

import jb.activity.mbook.business.main.fragment.AccountFragment;
import jb.activity.mbook.business.main.fragment.ClassifyFragment;
import jb.activity.mbook.business.main.fragment.FreeFragment;
import jb.activity.mbook.business.main.fragment.RankingFragment;
import jb.activity.mbook.business.main.fragment.RecommendFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter implements GradientTabStrip.GradientTabAdapter{
private List<String> titles;
    public MainPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles=titles;

    }

    @Override
    public int getCount() {
        // Fixed at five regardless of titles.size(); the modulo in getPageTitle still gives a
        // title to positions beyond the list.
        return 5;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is created on every call; FragmentStatePagerAdapter calls this only when
        // it holds no live instance for the position, and restores any saved state into it
        // afterwards.
        Fragment fragment=null;
        switch (i){
            case 1:
                fragment=new FreeFragment();
                break;
            case 2:
                fragment=new ClassifyFragment();
                break;
            case 3:
                fragment=new RankingFragment();
                break;
            case 4:
                fragment=new AccountFragment();
                break;
            default:
                fragment=new RecommendFragment();
        }
        return fragment;
    }

    @Override
    public boolean isTagEnable(int position) {
        return false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps around the list: with five titles, position 3 gives the fourth title and position
        // 6 would give the second. An empty list makes the modulo divide by zero and throw
        // ArithmeticException.
        return titles.get(position%titles.size());
    }

    @Override
    public String getTag(int position) {
        return null;
    }

    @Override
    public Drawable getNormalDrawable(int position, Context context) {
        // Uses the same position mapping as getItem, so the icon matches the fragment shown;
        // getSelectedDrawable below mirrors it with the selected images.
        Drawable drawable=null;
        switch (position){
            case 1:
                drawable=context.getResources().getDrawable(R.drawable.ic_free_normal);
                break;
            case 2:
                drawable=context.getResources().getDrawable(R.drawable.ic_classify_normal);
                break;
            case 3:
                drawable=context.getResources().getDrawable(R.drawable.ic_ranking_normal);
                break;
            case 4:
                drawable=context.getResources().getDrawable(R.drawable.ic_account_normal);
                break;
            default:
                drawable=context.getResources().getDrawable(R.drawable.ic_recommend_normal);
        }
        return drawable;
    }

    @Override
    public Drawable getSelectedDrawable(int position, Context context) {
        Drawable drawable=null;
        switch (position){
            case 1:
                drawable=context.getResources().getDrawable(R.drawable.ic_free_selected);
                break;
            case 2:
                drawable=context.getResources().getDrawable(R.drawable.ic_classify_selected);
                break;
            case 3:
                drawable=context.getResources().getDrawable(R.drawable.ic_ranking_selected);
                break;
            case 4:
                drawable=context.getResources().getDrawable(R.drawable.ic_account_selected);
                break;
            default:
                drawable=context.getResources().getDrawable(R.drawable.ic_recommend_selected);
        }
        return drawable;
    }
}
