package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class UiUtils {

    /**
     * A top to bottom gradient of the colours when there are any, else the plain colour.
     */
    public static Drawable getGradientOrColorDrawable(int[] gradient, int color) {
        // A single colour is treated like no gradient and gives the plain colour.
        if (gradient != null && gradient.length > 1) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient);
        }
        return new ColorDrawable(color);
    }

    /**
     * The colour with its alpha set to the opacity, from 0 to 1.
     */
    public static int addOpacity(int color, float opacity) {
        // The opacity should lie in 0..1; e.g. 0.5 gives alpha round(127.5) = 128. The colour's
        // own alpha is dropped.
        return Color.argb(Math.round(opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, e.g. a ColorDrawable. createBitmap refuses
        // sizes below 1, so those drawables get a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Gives the list a new vertical layout, scrolled to its top.
     */
    public static void reinitRecyclerView(RecyclerView recyclerView) {
        // A fresh layout manager drops the old scroll position.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
}
