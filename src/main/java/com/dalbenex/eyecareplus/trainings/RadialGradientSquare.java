/*
 * A View whose colour is fixed at construction. Once its size is known it builds a radial shader
 * centred on itself, and each draw fills its whole rectangle with that shader.
 */
package com.dalbenex.eyecareplus.trainings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

/**
 * One chessboard cell, painted as a radial gradient from its colour at the centre to black at the
 * edge. YorB picks the yellow/blue pair, else the green/red pair; an even value takes the first
 * colour of the pair and an odd one the second.
 */
public class RadialGradientSquare extends View {

	/**
	 * Package-visible and final, so tests can read which colour a cell got.
	 */
	final int color;
	private final Paint paint = new Paint();

	public RadialGradientSquare(Context context, int value, boolean YorB) {
		super(context);
		if (YorB) {
			color = value % 2 == 0 ? Color.YELLOW : Color.BLUE;
		} else {
			color = value % 2 == 0 ? Color.GREEN : Color.RED;
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// The shader needs the view's size, so it is built here rather than in the constructor. A
		// 160x200 cell gets centre (80,100) and radius 100, so its corners lie past the radius and
		// stay black under CLAMP. Math.max(1, ...) keeps the radius at 0.5 when both sides are 0,
		// since RadialGradient rejects a radius of 0.
		paint.setShader(new RadialGradient(width / 2f, height / 2f, Math.max(1, Math.max(width, height)) / 2f,
				color, Color.BLACK, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
}
