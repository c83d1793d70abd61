/*
 * Image view that paints two white text blocks over its image after the image itself is drawn.
 * Text size and position are fractions of the view's height and width, so the text scales with the
 * view. The setters replace either text and trigger a redraw.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Header image with discount and tariff text drawn over it
 */
public class MtsHeaderImageView extends DynamicHeightImageView {
    private TextPaint textPaint;
    private String discountText = "-10%";
    private String tariffText = "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd. \ufffd\ufffd\ufffd\ufffd\ufffd\n\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\nSmart";

    public MtsHeaderImageView(Context context) {
        super(context);
        textPaint = new TextPaint();
    }

    public MtsHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
    }

    public MtsHeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint();
    }

    /**
     * Wraps the text at the canvas width, keeping '\n' breaks, and draws it with its top-left
     * corner at posX, posY. The shared paint's size is reset on every call. save and restore keep
     * the translation from carrying into the next call.
     */
    private void drawText(final Canvas canvas, final String text, final float textSize, final float posX, final float posY) {
        textPaint.setTextSize(textSize);
        final StaticLayout textLayout = new StaticLayout(text, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        canvas.save();
        canvas.translate(posX, posY);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setColor(0xFFFFFFFF);

        final int height = getHeight();
        final int width = getWidth();

        // Example: a 400 px high view gets discount text 96 px tall, starting 142.4 px down and 10
        // percent of the width in.
        drawText(canvas, discountText, height * 0.24f, width * 0.10f, height * 0.356f);
        drawText(canvas, tariffText, height * 0.055f, width * 0.55f, height * 0.40f);
    }

    public void setDiscountText(final String text) {
        discountText = text;
        invalidate();
    }

    public void setTariffText(final String text) {
        tariffText = text;
        invalidate();
    }
}
