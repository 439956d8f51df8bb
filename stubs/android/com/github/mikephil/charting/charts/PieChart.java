// Stand-in for MPAndroidChart's PieChart: keeps its pie data and draws one solid slice per entry (drawArc, the
// angle by the entry's share of the total, clockwise from the top) in the data set's colours, with a white hole
// holding the centre text, and the entry labels on the slices when they are on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Slice angles are worked out on each draw, and no value texts are drawn on the slices, unlike
 * MPAndroidChart, which draws each entry's value by default.
 */
public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
        invalidate();
    }

    @Override
    protected boolean hasEntries() {
        return getData().getDataSetCount() > 0 && getData().getDataSet().getEntryCount() > 0;
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        PieDataSet set = getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new LegendItem(set.getColor(i), set.getEntryForIndex(i).getLabel()));
        }
        return items;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = getData().getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getValue());
        }
        float radius = Math.min(area.width(), area.height()) / 2f - dp(4);
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.max(0f, set.getEntryForIndex(i).getValue()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        paint.setColor(Color.WHITE);
        // The hole is half the radius, as in MPAndroidChart's default, but no translucent ring is
        // drawn around it.
        canvas.drawCircle(cx, cy, radius / 2f, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        if (drawEntryLabels) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(dp(entryLabelTextSize));
            angle = -90f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry entry = set.getEntryForIndex(i);
                float sweep = 360f * Math.max(0f, entry.getValue()) / total;
                double mid = Math.toRadians(angle + sweep / 2f);
                if (sweep > 0f && entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), cx + (float) Math.cos(mid) * radius * 0.75f,
                            cy + (float) Math.sin(mid) * radius * 0.75f, paint);
                }
                angle += sweep;
            }
        }
        if (centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(12));
            // Drawn as one plain line, so spans and line breaks are lost, whereas MPAndroidChart
            // lays the centre text out over lines inside the hole.
            canvas.drawText(centerText.toString(), cx, cy + dp(4), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
