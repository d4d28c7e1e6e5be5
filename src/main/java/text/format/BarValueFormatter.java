package text.format;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Label formatter for bar charts that receives the entry and its data set index.
 */
public interface BarValueFormatter {
  /**
   * Formats the value of a bar entry as a label.
   */
  public String formatValue(float value, BarEntry barEntry, int dataSetIndex, ViewPortHandler valueInfo);
}
