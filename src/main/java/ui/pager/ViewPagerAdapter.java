package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Base class providing the adapter to populate pages inside of a ViewPager. */
public abstract class ViewPagerAdapter extends PagerAdapter {
  /**
   * Observers registered here are notified of data set changes; observer is a separate single
   * slot.
   */
  public final DataSetObservable observable = new DataSetObservable();
  public DataSetObserver observer;

  /** Return the number of views available. */
  public abstract int getCount();

  public abstract boolean isViewFromObject(View view, Object object);

  public abstract void destroyItem(ViewPager container, Object object);

  public abstract Object instantiateItem(ViewPager container, int position);

  /** The pager hands its pages to the ViewPager forms above. */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return instantiateItem((ViewPager) container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    destroyItem((ViewPager) container, object);
  }
}
