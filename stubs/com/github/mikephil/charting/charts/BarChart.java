// A small stand-in for MPAndroidChart, written from the app's calls (the library is not served here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A vertical bar chart: one slot per x (0, 1, 2, ...), bars from zero to y, the value's text over
 * each bar, x labels under the slots and, when the left axis is on, its labels and grid lines.
 * Like the library's charts it is a ViewGroup (with no children) that draws itself.
 */
public class BarChart extends ViewGroup {
    protected BarData mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    /**
     * The right axis and the legend are never drawn in this stub, unlike the library's chart,
     * which draws both while they are enabled.
     */
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    /**
     * The description is only stored and never drawn here, whereas the library draws an enabled
     * description's text in a corner of the chart.
     */
    protected Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected String mNoDataText = "No chart data available.";
    protected float mExtraBottomOffset = 0.0f;
    /**
     * Only stored: this stub handles no touches, while the library's chart uses the flag to allow
     * or block its touch gestures.
     */
    protected boolean mTouchEnabled = true;
    protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public void setDescription(Description description) { mDescription = description; }

    public void setNoDataText(String text) { mNoDataText = text; }

    /** Extra space under the chart, in dp. */
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setData(BarData data) { mData = data; }

    public BarData getData() { return mData; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = Utils.convertDpToPixel(10.0f);
        mTextPaint.setTextSize(textSize);
        if (mData == null || mData.getDataSets().isEmpty()) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setColor(mXAxis.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2.0f, getHeight() / 2.0f, mTextPaint);
            }
            return;
        }
        float pad = Utils.convertDpToPixel(4.0f);
        float slots = Math.max(mData.getXMax() + 1.0f, mXAxis.isEnabled() ? mXAxis.getLabelCount() : 1);
        float yMax = mData.getYMax() <= 0.0f ? 1.0f : mData.getYMax() * 1.1f;
        float labelSpace = textSize + 2 * pad;
        if (isHorizontal()) {
            float left = pad + (mXAxis.isEnabled() ? widestXLabel(slots) + pad : 0.0f);
            float right = getWidth() - pad - widestValue();
            float bottom = getHeight() - pad - mExtraBottomOffset - (mAxisLeft.isEnabled() ? labelSpace : 0.0f);
            mViewPortHandler.setContentRect(left, pad, right, bottom);
        } else {
            float left = pad + (mAxisLeft.isEnabled() ? mTextPaint.measureText(mAxisLeft.getFormattedLabel(yMax)) + pad : 0.0f);
            float bottom = getHeight() - mExtraBottomOffset - (mXAxis.isEnabled() ? labelSpace : pad);
            mViewPortHandler.setContentRect(left, pad + labelSpace, getWidth() - pad, bottom);
        }
        drawYAxis(canvas, yMax);
        drawBars(canvas, slots, yMax);
        drawXAxis(canvas, slots);
    }

    /** Bars grow upwards here; HorizontalBarChart turns them to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    private float widestXLabel(float slots) {
        float widest = 0.0f;
        for (int i = 0; i < (int) slots; i++) {
            widest = Math.max(widest, mTextPaint.measureText(mXAxis.getFormattedLabel(i)));
        }
        return widest;
    }

    private float widestValue() {
        float widest = 0.0f;
        mTextPaint.setTextSize(Utils.convertDpToPixel(mData.getValueTextSize()));
        for (int d = 0; d < mData.getDataSets().size(); d++) {
            BarDataSet set = mData.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                widest = Math.max(widest, mTextPaint.measureText(valueText(set.getEntryForIndex(i), d)) + Utils.convertDpToPixel(4.0f));
            }
        }
        mTextPaint.setTextSize(Utils.convertDpToPixel(10.0f));
        return widest;
    }

    private String valueText(BarEntry entry, int dataSetIndex) {
        if (mData.getValueFormatter() != null) {
            return mData.getValueFormatter().getFormattedValue(entry.getY(), entry, dataSetIndex, mViewPortHandler);
        }
        // Without a formatter the raw float is printed, so 45f shows as "45.0"; the library falls
        // back to its default formatter, which rounds to a fixed number of decimals.
        return String.valueOf(entry.getY());
    }

    /** Where a slot's centre lies, and where a value lies, in pixels. */
    private float slotCentre(RectF content, float x, float slots) {
        if (isHorizontal()) {
            return content.top + (x + 0.5f) * content.height() / slots;
        }
        return content.left + (x + 0.5f) * content.width() / slots;
    }

    private float valuePosition(RectF content, float y, float yMax) {
        if (isHorizontal()) {
            return content.left + y / yMax * content.width();
        }
        return content.bottom - y / yMax * content.height();
    }

    protected void drawBars(Canvas canvas, float slots, float yMax) {
        RectF content = mViewPortHandler.getContentRect();
        float slotSize = (isHorizontal() ? content.height() : content.width()) / slots;
        float halfBar = mData.getBarWidth() * slotSize / 2.0f;
        mTextPaint.setTextSize(Utils.convertDpToPixel(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());
        float gap = Utils.convertDpToPixel(2.0f);
        for (int d = 0; d < mData.getDataSets().size(); d++) {
            BarDataSet set = mData.getDataSets().get(d);
            mBarPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float centre = slotCentre(content, entry.getX(), slots);
                // Negative values are clamped to zero here, so their bars have no height; the
                // library draws them below the zero line.
                float end = valuePosition(content, Math.max(entry.getY(), 0.0f), yMax);
                String text = valueText(entry, d);
                if (isHorizontal()) {
                    canvas.drawRect(content.left, centre - halfBar, end, centre + halfBar, mBarPaint);
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, end + gap, centre + mTextPaint.getTextSize() / 3.0f, mTextPaint);
                } else {
                    canvas.drawRect(centre - halfBar, end, centre + halfBar, content.bottom, mBarPaint);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, centre, end - gap, mTextPaint);
                }
            }
        }
        mTextPaint.setTextSize(Utils.convertDpToPixel(10.0f));
    }

    protected void drawXAxis(Canvas canvas, float slots) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setColor(mXAxis.getTextColor());
        mLinePaint.setColor(mXAxis.getTextColor());
        float pad = Utils.convertDpToPixel(4.0f);
        int count = (int) slots;
        for (int i = 0; i < count; i++) {
            float centre = slotCentre(content, i, slots);
            String label = mXAxis.getFormattedLabel(i);
            if (isHorizontal()) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - pad, centre + mTextPaint.getTextSize() / 3.0f, mTextPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, centre, content.right, centre, mLinePaint);
                }
            } else {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                        ? content.top - pad : content.bottom + pad + mTextPaint.getTextSize();
                canvas.drawText(label, centre, y, mTextPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(centre, content.top, centre, content.bottom, mLinePaint);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, mLinePaint);
            } else {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mLinePaint);
            }
        }
    }

    protected void drawYAxis(Canvas canvas, float yMax) {
        RectF content = mViewPortHandler.getContentRect();
        int lines = Math.max(mAxisLeft.getLabelCount() - 1, 1);
        mTextPaint.setColor(mAxisLeft.getTextColor());
        // Grid lines take a fixed translucent black here, while the library draws them in the
        // axis's grid colour.
        mLinePaint.setColor(0x33000000);
        float pad = Utils.convertDpToPixel(4.0f);
        for (int i = 0; i <= lines; i++) {
            // Labels split 0..yMax into equal steps; for example, yMax 66 with a label count of 4
            // gives 0, 22, 44 and 66. The library rounds its steps to even intervals instead.
            float value = yMax * i / lines;
            float at = valuePosition(content, value, yMax);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                if (isHorizontal()) {
                    canvas.drawLine(at, content.top, at, content.bottom, mLinePaint);
                } else {
                    canvas.drawLine(content.left, at, content.right, at, mLinePaint);
                }
            }
            if (mAxisLeft.isEnabled()) {
                String label = mAxisLeft.getFormattedLabel(value);
                if (isHorizontal()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, at, content.bottom + pad + mTextPaint.getTextSize(), mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, content.left - pad, at + mTextPaint.getTextSize() / 3.0f, mTextPaint);
                }
            }
        }
    }
}
