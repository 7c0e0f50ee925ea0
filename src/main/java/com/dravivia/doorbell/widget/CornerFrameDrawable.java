/*
 * Draws a thin white rectangular outline with short, thick white strokes over its four corners.
 * Every offset comes from margin, which is 50 dp converted to pixels on each use. setBounds widens
 * the requested rect by half that margin on each side, and draw insets by the same half, so the
 * outline lands on the rect the caller passed.
 */
package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CornerFrameDrawable extends Drawable {
    private Context context;
	/**
	 * In dp; converted with dpToPx wherever it is used.
	 */
	private int margin = 50;
	private Paint borderPaint = new Paint();
    private Paint accentPaint = new Paint();

	public CornerFrameDrawable(Context context) {
		borderPaint.setARGB(200, 50, 50, 50);
		borderPaint.setStrokeWidth(1f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
        // setColor replaces the color and alpha that setARGB set, so the outline is drawn opaque
        // white.
        borderPaint.setColor(Color.WHITE);

        accentPaint.setARGB(200, 50, 50, 50);
        // A 7 px stroke spreads 3.5 px to each side of its line, which matches the 3.5 px
        // extensions used in draw.
        accentPaint.setStrokeWidth(7f);
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.WHITE);

		this.context = context;
	}

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75, so 131 px.
        return (int) (dp * density + 0.5f); // Round to the nearest integer
    }

    public int getMarginPx() {
	    return dpToPx(context, margin);
    }

    /**
     * Returns the same value as getMarginPx.
     */
    public int getBorderInset() {
        return dpToPx(context, margin);
    }

	@Override
	public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        canvas.drawRect(new Rect(left + dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2, right - dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2), borderPaint);

        // --- Corner accents ---
        int accentLength = 30; // Länge der Ecklinien in Pixel

        // top left =============
        canvas.drawLine(left + dpToPx(context, margin) / 2 - 3.5f, top + dpToPx(context, margin) / 2, left + dpToPx(context, margin) - 8f, top + dpToPx(context, margin) / 2, accentPaint);
        // Each corner pairs a horizontal stroke, running from half the margin to the full margin
        // less 8 px, with a vertical stroke of accentLength px. With a 100 px margin, the top-left
        // pair runs from x 46.5 to 92 and from y 50 to 80, measured from the bounds corner.
        canvas.drawLine(left + dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2, left + dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2 + accentLength, accentPaint);

        // top right =============
        canvas.drawLine(right - dpToPx(context, margin) + 8f, top + dpToPx(context, margin) / 2, right - dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2, accentPaint);
        // The vertical stroke starts 3.5 px above the outline so that the two thick strokes meet
        // in a filled square corner.
        canvas.drawLine(right - dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2 - 3.5f, right - dpToPx(context, margin) / 2, top + dpToPx(context, margin) / 2 + accentLength, accentPaint);


        // bottom left =============
        canvas.drawLine(left + dpToPx(context, margin) / 2 - 3.5f, bottom - dpToPx(context, margin) / 2, left + dpToPx(context, margin) - 8f, bottom - dpToPx(context, margin) / 2, accentPaint);
        canvas.drawLine(left + dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2, left + dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2 - accentLength, accentPaint);

        // bottom right =============
        canvas.drawLine(right - dpToPx(context, margin) + 8f, bottom - dpToPx(context, margin) / 2, right - dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2, accentPaint);
        canvas.drawLine(right - dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2 - accentLength, right - dpToPx(context, margin) / 2, bottom - dpToPx(context, margin) / 2 + 3.5f, accentPaint);
	}

	@Override
	public void setBounds(Rect bounds) {
		Rect marginRect = new Rect(
				bounds.left - dpToPx(context, margin) / 2,
				bounds.top - dpToPx(context, margin) / 2,
				bounds.right + dpToPx(context, margin) / 2,
				bounds.bottom + dpToPx(context, margin) / 2
				);
		// Only this Rect overload widens the bounds; calls to setBounds with four ints pass
		// through unchanged.
		super.setBounds(marginRect);
	}

	/**
	 * Alpha and color filter requests are ignored; the paints keep their own settings.
	 */
	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
