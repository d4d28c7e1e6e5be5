package app.records;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Attached to chart data in StatisticsChartFragment.updateChart. Nonzero values keep the
 * superclass format.
 */
public final class BarValueFormatter extends d1.g_2 {

    @Override
    public final String l(float value, BarEntry entry, int i, com.github.mikephil.charting.utils.ViewPortHandler arg) {
        // zero-height bars get no value label
        if (value == 0.0f) {
            return "";
        }
        return super.l(value, entry, i, arg);
    }

    public BarValueFormatter(int arg) {
        super(arg);
    }
}
