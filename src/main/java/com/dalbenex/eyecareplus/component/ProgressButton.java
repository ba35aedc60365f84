/*
 * Custom view that draws a dark grey filled circle with a white arc over its rim, starting at the
 * top, whose sweep is the fraction progress/max of a full turn. setProgressAndMax stores both
 * values and asks for a redraw.
 */
package com.dalbenex.eyecareplus.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button whose arc shows how far progress is of max.
 */
public class ProgressButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress = 0;
	private int max = 1;

	public ProgressButton(Context context) {
		super(context);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * invalidate schedules onDraw, so the arc shows the new values on the next frame.
	 */
	public void setProgressAndMax(int progress, int max) {
		this.progress = progress;
		this.max = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the width, and the oval is inset by that much on every side so
		// the thick arc isn't clipped; a width of 200 gives a stroke of 20 and bounds from 20 to
		// 180.
		float stroke = getWidth() / 10f;
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		canvas.drawOval(bounds, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.WHITE);
		// The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; a progress of 3 with a
		// max of 12 sweeps 90 degrees.
		canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
	}
}
