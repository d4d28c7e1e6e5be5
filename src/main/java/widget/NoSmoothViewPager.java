/*
 * Overrides both setCurrentItem overloads to pass false to ViewPager, so any smooth argument is
 * ignored. The class is abstract, so only a concrete subclass can be created.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// Page changes never animate.
public abstract class NoSmoothViewPager extends ViewPager {
    public NoSmoothViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index, false);
    }

    @Override
    public final void setCurrentItem(int index, boolean smooth) {
        // Final, so subclasses cannot bring back the smooth flag.
        super.setCurrentItem(index, false);
    }
}
