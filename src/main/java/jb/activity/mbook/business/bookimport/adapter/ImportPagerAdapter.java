/*
 * Supplies a fixed, caller-built list of fragments to a ViewPager; the page count and page order
 * come straight from that list, which is kept by reference rather than copied.
 */
package jb.activity.mbook.business.bookimport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ImportPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public ImportPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragment) {
		super(fm);
		fragments = fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
