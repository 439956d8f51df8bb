// Stand-in for MPAndroidChart's BarChart: keeps its bar data and axis settings and draws each entry as a plain
// solid bar in its data set's colour (grouped data sets side by side once groupBars has placed them), with the
// left axis's value labels, the x axis's labels under each group and each value above its bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranges, label positions and bar sizes are all worked out afresh on each draw from the data and
 * axis settings, with no viewport, highlighting or touch handling as MPAndroidChart has.
 */
public class BarChart extends Chart<BarData> {

    private static final int Y_LABEL_COUNT = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Places the bars of equal index side by side; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getData() == null) {
            // Throws IllegalStateException where MPAndroidChart throws a plain RuntimeException;
            // both are unchecked.
            throw new IllegalStateException("Set the chart's data before grouping bars.");
        }
        getData().groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    private int maxEntryCount() {
        int max = 0;
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            max = Math.max(max, getData().getDataSetByIndex(s).getEntryCount());
        }
        return max;
    }

    @Override
    protected boolean hasEntries() {
        return maxEntryCount() > 0;
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            BarDataSet set = getData().getDataSetByIndex(s);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                items.add(new LegendItem(set.getColor(0), set.getLabel()));
            }
        }
        return items;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        BarData data = getData();
        float barWidth = data.getBarWidth();

        // Value range: from the axis minimum (or 0) to the axis maximum (or the largest value plus spaceTop percent).
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : 0f;
        float yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum()
                : data.getYMax() + (data.getYMax() - yMin) * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Position range: from the axis minimum/maximum, else the outer edges of the bars.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX() - barWidth / 2f);
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX() + barWidth / 2f);
            }
        }
        if (xAxis.getAxisMinimum() != null) {
            xMin = xAxis.getAxisMinimum();
        }
        if (xAxis.getAxisMaximum() != null) {
            xMax = xAxis.getAxisMaximum();
        }
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }

        float textSize = dp(10);
        paint.setTextSize(textSize);
        RectF plot = new RectF(area);
        if (axisLeft.isEnabled()) {
            plot.left += labelWidth(axisLeft, yMin, yMax) + dp(8);
        }
        if (axisRight.isEnabled()) {
            plot.right -= labelWidth(axisRight, yMin, yMax) + dp(8);
        }
        boolean xLabels = xAxis.isEnabled();
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            plot.bottom -= textSize + dp(6);
        } else if (xLabels) {
            plot.top += textSize + dp(6);
        }
        // Room for the value texts above the highest bar.
        plot.top += textSize + dp(2);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }

        // Horizontal grid lines and the left (and right) axis labels.
        paint.setTextSize(textSize);
        // Labels sit at six evenly spaced, unrounded values from yMin to yMax, while
        // MPAndroidChart picks a rounded interval from the axis's label count and granularity.
        for (int k = 0; k <= Y_LABEL_COUNT; k++) {
            float value = yMin + (yMax - yMin) * k / Y_LABEL_COUNT;
            float py = yToPx(value, yMin, yMax, plot);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
            paint.setColor(Color.DKGRAY);
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format(axisLeft.getValueFormatter(), value), plot.left - dp(4), py + textSize / 3f, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                // The right axis shows the left axis's range, and its own minimum, maximum and
                // spaceTop are never read, whereas MPAndroidChart works out each y axis's range
                // from its own settings.
                canvas.drawText(format(axisRight.getValueFormatter(), value), plot.right + dp(4), py + textSize / 3f, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // Bars, and each value above its bar.
        canvas.save();
        canvas.clipRect(plot.left, area.top, plot.right, plot.bottom);
        float zeroPx = yToPx(Math.max(yMin, Math.min(0f, yMax)), yMin, yMax, plot);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                float y = set.getEntryForIndex(i).getY();
                float left = xToPx(x - barWidth / 2f, xMin, xMax, plot);
                float right = xToPx(x + barWidth / 2f, xMin, xMax, plot);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, plot.top, right, plot.bottom, paint);
                }
                float top = yToPx(Math.max(yMin, Math.min(y, yMax)), yMin, yMax, plot);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zeroPx), right, Math.max(top, zeroPx), paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format(data.getValueFormatter(), y), (left + right) / 2f, Math.min(top, zeroPx) - dp(2), paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }
        canvas.restore();

        // Vertical grid lines, and one x label per index, centred under the bars of that index.
        if (xLabels) {
            paint.setTextAlign(Paint.Align.CENTER);
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? plot.bottom + textSize + dp(3) : plot.top - textSize - dp(3);
            for (int i = 0; i < maxEntryCount(); i++) {
                float sum = 0f;
                int n = 0;
                for (int s = 0; s < data.getDataSetCount(); s++) {
                    BarDataSet set = data.getDataSetByIndex(s);
                    if (i < set.getEntryCount()) {
                        sum += set.getEntryForIndex(i).getX();
                        n++;
                    }
                }
                float px = xToPx(sum / n, xMin, xMax, plot);
                if (px < plot.left || px > plot.right) {
                    continue;
                }
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, plot.top, px, plot.bottom, paint);
                }
                paint.setColor(Color.DKGRAY);
                // The formatter is given the index i, whereas MPAndroidChart passes the x value at
                // each label's position. Granularity and centred axis labels are ignored here.
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(i) : format(null, sum / n);
                canvas.drawText(label, px, labelY, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }

        // Axis lines.
        paint.setColor(Color.GRAY);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        }
    }

    /** The width of the widest value label of {@code axis}, in the paint's current text size. */
    private float labelWidth(YAxis axis, float yMin, float yMax) {
        float width = 0f;
        for (int k = 0; k <= Y_LABEL_COUNT; k++) {
            float value = yMin + (yMax - yMin) * k / Y_LABEL_COUNT;
            width = Math.max(width, paint.measureText(format(axis.getValueFormatter(), value)));
        }
        return width;
    }

    private static float xToPx(float x, float xMin, float xMax, RectF plot) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    private static float yToPx(float y, float yMin, float yMax, RectF plot) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }
}
