// Stand-in for MPAndroidChart's Chart: a View that keeps the data, description and legend it is given and
// draws them plainly (solid shapes, no animation, no touch). Subclasses draw the data itself.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    /** One line of the legend: a colour square and its label. */
    static final class LegendItem {
        final int color;
        final String label;

        LegendItem(int color, String label) {
            this.color = color;
            this.label = label;
        }
    }

    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** What setData was given, or null. */
    public T getData() {
        return data;
    }

    /** Forgets the data; the chart then shows its no-data text. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Null draws no description. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in works everything out while drawing, so this only redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** No animation: the chart is redrawn complete at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** True when there is at least one entry to draw. */
    protected abstract boolean hasEntries();

    protected abstract List<LegendItem> legendItems();

    /** Draws the data inside {@code area} (view coordinates, padding, legend and description already left out). */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || !hasEntries()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (!legend.isDrawInsideEnabled()) {
            area.top += drawLegend(canvas, area);
        }
        if (description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right - dp(description.getXOffset()),
                    area.bottom - dp(description.getYOffset()), paint);
            paint.setTextAlign(Paint.Align.LEFT);
            area.bottom -= dp(description.getTextSize()) + dp(description.getYOffset());
        }
        drawData(canvas, area);
        if (legend.isDrawInsideEnabled()) {
            // Drawn inside: on top of the data.
            drawLegend(canvas, area);
        }
    }

    /** Draws the legend at the top of {@code area} and returns the height it takes (0 when there is none). */
    private float drawLegend(Canvas canvas, RectF area) {
        List<LegendItem> items = legendItems();
        if (!legend.isEnabled() || items.isEmpty()) {
            return 0f;
        }
        float textSize = dp(legend.getTextSize());
        float form = dp(8);
        float gap = dp(4);
        float lineHeight = Math.max(textSize, form) + dp(legend.getYEntrySpace()) + gap;
        paint.setTextSize(textSize);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;

        float blockWidth = 0f;
        for (LegendItem item : items) {
            float w = form + gap + paint.measureText(item.label == null ? "" : item.label);
            blockWidth = vertical ? Math.max(blockWidth, w) : blockWidth + w + dp(12);
        }
        float blockHeight = vertical ? lineHeight * items.size() : lineHeight;
        float left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? area.right - dp(legend.getXOffset()) - blockWidth
                : area.left + dp(legend.getXOffset());
        float top = area.top + dp(legend.getYOffset());

        float x = left;
        float y = top;
        for (LegendItem item : items) {
            paint.setColor(item.color);
            canvas.drawRect(x, y + (lineHeight - gap - form) / 2f, x + form, y + (lineHeight - gap + form) / 2f, paint);
            paint.setColor(Color.DKGRAY);
            String label = item.label == null ? "" : item.label;
            canvas.drawText(label, x + form + gap, y + (lineHeight - gap + textSize) / 2f - dp(1), paint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += form + gap + paint.measureText(label) + dp(12);
            }
        }
        return dp(legend.getYOffset()) + blockHeight;
    }
}
