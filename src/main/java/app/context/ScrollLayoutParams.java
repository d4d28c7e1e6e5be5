/*
 * Extends LinearLayout.LayoutParams with public scrollFlags and interpolator fields. Every
 * constructor only delegates to the matching superclass constructor, so the XML constructor reads
 * no scroll flags from attrs, and both fields start at 0 and null until a caller sets them.
 */
package app.context;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class ScrollLayoutParams
        extends LinearLayout.LayoutParams
{
    public int scrollFlags;
    public Interpolator interpolator;

    public ScrollLayoutParams(int width, int height)
    {
        super(width, height);
    }

    public ScrollLayoutParams(Context c, AttributeSet attrs)
    {
        super(c, attrs);
    }

    public ScrollLayoutParams(ViewGroup.LayoutParams p)
    {
        super(p);
    }

    public ScrollLayoutParams(ViewGroup.MarginLayoutParams source)
    {
        super(source);
    }

    public ScrollLayoutParams(LinearLayout.LayoutParams source)
    {
        super(source);
    }
}
