/*
 * Replaces the default pin for each single cluster item with a 200 by 100 bitmap that holds the
 * location icon and a white price label. The same label is drawn for every item.
 */
package com.syvatix.octopus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.SampleClusterItem;

public class CustomClusterRenderer extends DefaultClusterRenderer<SampleClusterItem> {

    private final Context mContext;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<SampleClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(SampleClusterItem clusterItem, MarkerOptions markerOptions) {
        // ARGB_8888 starts fully transparent, so only the icon and text are visible.
        Bitmap mutableBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvasBitmap = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setTextSize(35);
        paint.setColor(Color.WHITE);
        Bitmap bitmapCustom = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_gps_location);
        // Draws the icon at its native size from the top-left corner; any part beyond 200 by 100
        // is clipped.
        canvasBitmap.drawBitmap(bitmapCustom, 0, 0, paint);
        // The text baseline sits at x 40 and y 60 in the bitmap, and no data from clusterItem is
        // used.
        canvasBitmap.drawText("\u20B9" +"400" + "/hr", 40, 60, paint);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap));
    }
}
