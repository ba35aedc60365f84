/*
 * A GLSurfaceView with no added behavior; its AttributeSet constructor lets the layout inflate it,
 * as PatternFocusTraining does for R.id.surfaceviewclass.
 */
package com.dalbenex.eyecareplus.trainings.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ProgressButtonGLSurfaceView extends GLSurfaceView {

	public ProgressButtonGLSurfaceView(Context context) {
		super(context);
	}
	public ProgressButtonGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
