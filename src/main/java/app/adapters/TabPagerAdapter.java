/*
 * Supplies a ViewPager with fragments and optional page titles, held in the adapter's own lists.
 * setFragments and setTitles replace those lists and, when asked, call notifyDataSetChanged.
 * Because getItemPosition always answers POSITION_NONE, each notify makes the pager drop and
 * recreate every page. getFragmentTag produces the tag under which FragmentPagerAdapter stores a
 * page, so callers can find that fragment in the FragmentManager.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtil;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> titleList) {
        // Only the visible page is moved to resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The adapter keeps its own lists: entries are copied in, so later edits to the caller's
        // lists change no pages until they are set again.
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
        // No notification here, since the adapter is still being constructed.
        setFragments(list, false);
        setTitles(titleList, false);
    }

    public void setTitles(List<String> list, boolean notify) {
        this.titles.clear();
        // An empty list leaves the adapter's list empty.
        if (CollectionUtil.sizeOf(list) > 0) {
            this.titles.addAll(list);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public int getCount() {
        return CollectionUtil.sizeOf(this.fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    // Always report the page as changed so every page is rebuilt on notifyDataSetChanged().
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, a page shows its fragment's class name; once any titles are set, there
        // must be one per position, or titles.get throws IndexOutOfBoundsException.
        return CollectionUtil.sizeOf(this.titles) == 0 ? this.fragments.get(position).getClass().getSimpleName() : this.titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // FragmentPagerAdapter reuses a fragment already registered under this page's tag and
        // calls getItem only when none is found.
        return super.instantiateItem(viewGroup, position);
    }

    public void setFragments(List<Fragment> list, boolean notify) {
        this.fragments.clear();
        if (CollectionUtil.sizeOf(list) > 0) {
            this.fragments.addAll(list);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    // Falls back to building the tag by hand when the reflective lookup fails.
    public String getFragmentTag(int viewId, long id) {
        try {
            Method declaredMethod = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", new Class[]{Integer.class, Long.class});
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(FragmentPagerAdapter.class, new Object[]{Integer.valueOf(viewId), Long.valueOf(id)});
        } catch (Exception e) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }
}
