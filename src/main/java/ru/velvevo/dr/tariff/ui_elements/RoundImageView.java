/*
 * Draws the badge's image clipped to a circle. For a BitmapDrawable, onDraw scales the bitmap to
 * the view's width and masks it with a circle through getCroppedBitmap, then draws the result at
 * the origin and recycles it. Each layer of a TransitionDrawable goes through drawDrawable, which
 * applies the same rules recursively. Any other drawable falls back to normal drawing. Nothing is
 * cached, so every draw pass allocates a new bitmap.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

/**
 * Contact badge that draws its image cropped to a circle.
 */
public class RoundImageView extends QuickContactBadge {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable) {
        // A zero width would make getCroppedBitmap request a 0x0 bitmap, which Bitmap.createBitmap
        // rejects, so unlaid-out views draw nothing.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            final Bitmap scaledBitmap = getCroppedBitmap(((BitmapDrawable) drawable).getBitmap(),
                    getWidth());

            canvas.drawBitmap(scaledBitmap, 0, 0, null /* paint */);
            // The circle bitmap is created fresh on every call and kept nowhere, so it is released
            // as soon as it has been drawn.
            scaledBitmap.recycle();
        } else if (drawable instanceof TransitionDrawable) {
            final TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            // Layers are drawn in index order, so later layers paint over earlier ones, and nested
            // transitions recurse.
            for (int i = 0, count = transitionDrawable.getNumberOfLayers(); i < count; i++) {
                drawDrawable(canvas, transitionDrawable.getDrawable(i));
            }
        } else {
            drawable.draw(canvas);
        }
    }

    /**
     * Scales the given bitmap and crops it to a circle.
     *
     * @param source Original bitmap to convert
     * @param width  Target output size of the square generated bitmap
     * @return new bitmap
     */
    public static Bitmap getCroppedBitmap(Bitmap source, int width) {
        int size = width;
        Bitmap squareSource = source;
        if (source.getWidth() != width || source.getHeight() != width) {
            // The shorter side is scaled to exactly size. For example, a 200x100 source with width
            // 50 gives scale 2 and a 100x50 copy; the part outside the top-left 50x50 rect at the
            // drawBitmap call is dropped.
            float scale = (float) Math.min(source.getWidth(), source.getHeight()) / (float) size;
            squareSource = Bitmap.createScaledBitmap(
                    source, (int) (source.getWidth() / scale), (int) (source.getHeight() / scale), false);
        }

        final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // size / 2 is integer division. For size 51, the centre is 25.7 and the radius is 25.1.
        float outterRadius = size / 2 + 0.7F;
        float innerRadius = size / 2 + 0.1F;

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, size, size);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clearing to fully transparent keeps pixels outside the circle at alpha 0 once SRC_IN is
        // applied.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the circle's coverage matters here: SRC_IN replaces this colour with the bitmap
        // wherever the circle was drawn, with anti-aliased partial alpha at the edge.
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawCircle(outterRadius, outterRadius, innerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(squareSource, rect, rect, paint);

        // Only the scaled copy made here is recycled; the caller's source bitmap is left
        // untouched.
        if (squareSource != source) {
            squareSource.recycle();
        }

        return output;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            final Bitmap scaledBitmap = getCroppedBitmap(((BitmapDrawable) drawable).getBitmap(),
                    getWidth());

            canvas.drawBitmap(scaledBitmap, 0, 0, null /* paint */);
            scaledBitmap.recycle();
        } else if (drawable instanceof TransitionDrawable) {
            final TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            for (int i = 0, count = transitionDrawable.getNumberOfLayers(); i < count; i++) {
                drawDrawable(canvas, transitionDrawable.getDrawable(i));
            }
        } else {
            // Unlike drawDrawable, the fallback here goes through the badge's own drawing rather
            // than calling drawable.draw directly.
            super.onDraw(canvas);
        }
    }


}
