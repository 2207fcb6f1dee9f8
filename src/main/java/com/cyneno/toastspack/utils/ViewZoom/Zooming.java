/*
 * Static helpers and shared static state for pinch-zooming and vertically dragging a TextView's
 * text. Callers keep mode, oldDist and the tvPos points in these fields between touch events.
 * doZoom steps the font size by fixed factors within pixel bounds, and doScroll scrolls the view
 * and records the offset in tvPosSave.
 */
package com.cyneno.toastspack.utils.ViewZoom;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

public class Zooming {
	public static int scrWidth = 0, scrHeight = 0;
	public static final int MAX_FONT_SIZE = 120, MIN_FONT_SIZE = 20;
	public static Mode mode = Mode.NONE;
	public static PointF start = new PointF();
	public static Point tvPos0 = new Point(), tvPos1 = new Point(), tvPosSave = new Point();
	public static float oldDist = 1;

	/**
	 * Distance between the first two pointers; the event must carry at least two.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public static void doZoom(MotionEvent event, TextView tv) {
		final float newDist = spacing(event);
		// Spacing of 10 px or less is ignored, and only the direction of change matters: text at
		// 40 px grows to 44 or shrinks to 38 per event.
		if (newDist > 10f) {
			float scale = newDist / oldDist;

			if (scale > 1) {
				scale = 1.1f;
			}

			else if (scale < 1) {
				scale = 0.95f;
			}
			final float currSize = tv.getTextSize() * scale;
			// Inside the bounds any step applies; at or past a bound, only a step back toward the
			// range is applied.
			if (currSize < MAX_FONT_SIZE && currSize > MIN_FONT_SIZE || currSize >= MAX_FONT_SIZE && scale < 1 || currSize <= MIN_FONT_SIZE && scale > 1)
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currSize);
		}
	}

	public static void doScroll(MotionEvent event, TextView tv) {
		final int ye = (int) event.getY();

		final int lineHeight = tv.getLineHeight();
		final int lineCount = tv.getLineCount();
		final int textHeight = lineHeight * (lineCount - 2);
		// Target offset is the stored positions minus the finger's y, clamped above at lineHeight
		// times (lineCount − 2) and raised to −bottom + lineHeight when below −bottom.
		int yt = tvPos1.y + tvPos0.y - ye;
		yt = yt < (-tv.getBottom()) ? (-tv.getBottom() + lineHeight) : (yt > textHeight ? textHeight : yt);
		tv.scrollTo(0, yt);
		tvPosSave.set(0, yt);

	}
}
