/*
 * Formats bar value labels with the chart library's default number formatting, except that a value
 * of exactly 0 gets an empty label.
 */
package app.records;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class BarValueFormatter extends DefaultValueFormatter {

    @Override
    public final String getFormattedValue(float value, Entry entry, int i, ViewPortHandler arg) {
        // zero-height bars get no value label
        if (value == 0.0f) {
            return "";
        }
        return super.getFormattedValue(value, entry, i, arg);
    }

    /**
     * arg goes to DefaultValueFormatter, which uses it as the number of decimal digits shown.
     */
    public BarValueFormatter(int arg) {
        super(arg);
    }
}
