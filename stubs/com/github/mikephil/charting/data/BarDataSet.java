// A small stand-in for MPAndroidChart, written from the app's calls (the library is not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

/** The bars of one series, drawn in one colour. */
public class BarDataSet {
    protected List<BarEntry> mEntries;
    protected int mColor = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> entries) {
        mEntries = entries == null ? new ArrayList<>() : entries;
    }

    public int getEntryCount() { return mEntries.size(); }

    public BarEntry getEntryForIndex(int index) { return mEntries.get(index); }

    public void setColor(int color) { mColor = color; }

    public int getColor() { return mColor; }
}
