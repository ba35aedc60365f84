/*
 * Builds two direct float buffers once, in the constructor: the corner positions and the
 * per-corner RGBA colours. Each draw feeds them to fixed-function GL as a four-vertex triangle
 * strip. The turn and shrink stay on the current matrix, so in a run of draws the k-th square is
 * scaled 0.97 to the power k-1 and turned 5(k-1) degrees times the direction; the 11th square is
 * scaled by about 0.74 and turned 50 degrees.
 */
package com.dalbenex.eyecareplus.trainings.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A square whose corners carry a colour gradient, drawn with OpenGL ES 1.0. Each draw leaves the
 * model-view turned a little, in the sense the direction gives, and shrunk, so that the next
 * square drawn sits inside this one.
 */
public class GradientSquares {

	private static final float TURN = 5.0f;
	private static final float SHRINK = 0.97f;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer colorBuffer;

	/**
	 * colouring 0 and 1 give two different sets of corner colours.
	 */
	public GradientSquares(float size, int colouring) {
		float h = size / 2;
		// The corners run bottom-left, bottom-right, top-left, top-right, which a triangle strip
		// turns into two triangles covering the square. h is half the side, so the square is
		// centred on the origin.
		vertexBuffer = buffer(new float[] { -h, -h, 0, h, -h, 0, -h, h, 0, h, h, 0 });
		// Four RGBA floats per corner, in the same corner order as the vertices.
		colorBuffer = buffer(colouring == 0
				? new float[] { 1, 0, 0, 1, 1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 0, 1 }
				: new float[] { 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1 });
	}

	private static FloatBuffer buffer(float[] values) {
		// A direct buffer in native byte order, as GL reads it, with 4 bytes per float. put leaves
		// the position at the end, so it is reset to 0 for GL to read from the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	public void draw(GL10 gl, int direction) {
		// The client states are enabled only for this call and disabled afterwards, so later
		// drawing isn't fed these arrays.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Applied after drawing, so only the squares drawn later are affected: direction 1 turns
		// them 5 degrees anticlockwise, -1 turns them clockwise, and 0 only shrinks them.
		gl.glRotatef(TURN * direction, 0, 0, 1);
		gl.glScalef(SHRINK, SHRINK, 1);
	}
}
