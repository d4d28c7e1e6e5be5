package chart.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.data.BarDataSet;

/**
 * Fills a flat array with four floats per bar, in the order left, top, right, bottom. The size
 * passed in must be at least four times the number of non-null entries fed.
 */
public class BarBuffer {
    public final float[] buffer;
    public int index = 0;
    public float barWidth;

    public BarBuffer(int size, boolean flag) {
        this.buffer = new float[size];
        this.barWidth = 1.0f;
    }

    /**
     * Writes one bar at index and advances index by 4. Writing past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addBar(float left, float top, float right, float bottom) {
        int i = this.index;
        this.index = i + 1;
        this.buffer[i] = left;
        i = this.index;
        this.index = i + 1;
        this.buffer[i] = top;
        i = this.index;
        this.index = i + 1;
        this.buffer[i] = right;
        i = this.index;
        this.index = i + 1;
        this.buffer[i] = bottom;
    }

    /**
     * Each bar is barWidth wide and centred on x: x=3 with width 1 gives left 2.5 and right 3.5. A
     * positive y gives top y and bottom 0. A negative y gives top 0 and bottom y.
     */
    public void feed(BarDataSet barDataSet) {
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
                addBar(left, top, right, y);
            }
        }
        // Resets index so the next feed writes from the start again. Values from this pass stay in
        // the buffer until overwritten.
        this.index = 0;
    }
}
