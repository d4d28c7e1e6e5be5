package chart.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.data.BarDataSet;

/**
 * Computes the same extents as BarBuffer but stores them rotated, so the value runs along x and
 * the entry's x runs along y.
 */
public final class HorizontalBarBuffer extends BarBuffer {
    public HorizontalBarBuffer(int size, boolean flag) {
        super(size, flag);
    }

    @Override
    public final void feed(BarDataSet barDataSet) {
        float size = ((float) barDataSet.o.size()) * 1.0f;
        float barWidthHalf = this.barWidth / 2.0f;
        for (int j = 0; ((float) j) < size; j++) {
            Entry e = (BarEntry) barDataSet.b(j);
            if (e != null) {
                float x = e.c;
                float y = e.a;
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float top;
                if (y >= 0.0f) {
                    top = y;
                } else {
                    top = 0.0f;
                }
                if (!(y <= 0.0f)) {
                    y = 0.0f;
                }
                if (top > 0.0f) {
                    top *= 1.0f;
                } else {
                    y *= 1.0f;
                }
                // With x=3, y=5 and width 1, this stores 0, 3.5, 5, 2.5 as left, top, right,
                // bottom.
                addBar(y, right, top, left);
            }
        }
        this.index = 0;
    }
}
