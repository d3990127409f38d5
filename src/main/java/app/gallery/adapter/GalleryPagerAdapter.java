/*
 * Serves a fixed list of ready-made list views as ViewPager pages, with each page view acting as
 * its own key, so isViewFromObject compares by identity. Returning POSITION_NONE makes the pager
 * drop and re-add every page on each data change, and no state is saved or restored.
 */
package app.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
    private List<GalleryRecyclerView> pages;
    private List<String> titles;

    public GalleryPagerAdapter(List<GalleryRecyclerView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return (v == o);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around by modulo: with 3 titles, page 4 gets titles.get(1); a null title
        // list gives an empty title.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
