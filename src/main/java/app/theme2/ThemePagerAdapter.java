/*
 * Pages through a fixed list of prebuilt fragments; the count and each page come straight from
 * that list. The resume-only-current behaviour means only the visible page reaches the resumed
 * state. getFragmentTag rebuilds the tag that FragmentPagerAdapter gives each page, so a page can
 * be looked up by its tag.
 */
package app.theme2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import appwall.BaseFragment;
import app.util.CollectionUtil;

public class ThemePagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public ThemePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        // With this behaviour, pages that are not visible are held at STARTED, so only the current
        // one gets onResume.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return CollectionUtil.sizeOf(fragments);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance, so the same fragment object is reused rather than made
        // anew.
        return fragments.get(position);
    }

    // tag of the fragment shown at the given position of a ViewPager
    public String getFragmentTag(int viewPagerId, int fragmentPosition) {
        // getItemId is not overridden, so it returns the position. Pager id 5, position 1 gives
        // "android:switcher:5:1".
        return "android:switcher:" + viewPagerId + ":" + getItemId(fragmentPosition);
    }
}
