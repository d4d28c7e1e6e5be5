package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Base class providing the adapter to populate pages inside of a ViewPager. */
public abstract class ViewPagerAdapter {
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
}
