/*
 * Pages a fixed list of fragments and titles them from a separate list that addTab fills, matched
 * by index.
 */
package xin.banghua.beiyuan0.card;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The card shop's pages: fragment i under the i-th title added with addTab.
 */
public class MyPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;
    private final List<String> titles = new ArrayList<>();

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
    }

    public void addTab(String title) {
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs one addTab per fragment, in the same order. A page without a title makes get throw
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
