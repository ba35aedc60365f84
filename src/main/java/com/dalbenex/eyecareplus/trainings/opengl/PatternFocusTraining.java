/*
 * Runs a 48 s OpenGL pattern exercise. For the first 24 s the renderer draws one more
 * GradientSquares every 250 ms, and for the next 24 s it draws one fewer in the reverse direction.
 * A one-shot Timer, also after 48 s, adds 60000 to "patternFocusTrainingTime", sets
 * "lastTrainingTime" if it is still 0, and opens ResultActivity. A Handler advances the progress
 * button once per second. The button starts hidden and shows for 5 s after each tap. The renderer
 * runs on the GL thread and shares the back flag and the gradientsquares array with the activity.
 */
package com.dalbenex.eyecareplus.trainings.opengl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.ResultActivity;
import com.dalbenex.eyecareplus.component.ProgressButton;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PatternFocusTraining extends Activity {

	/**
	 * False while squares are being added. The renderer sets it once 24 s have passed, and from
	 * then on it counts squares down and draws them with -1.
	 */
	private boolean back = false;
	SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private double lasttime;
    private ProgressButton progressButton;
    private Handler timerHandler;
    private Runnable timerRunnable;
    /**
     * Seconds ticked so far. maxTime of 48 matches the 48000 ms timer, so the bar fills as the
     * session ends.
     */
    private int time = 0;
    private int maxTime = 48;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pattern_focus);

        final ProgressButtonGLSurfaceView glView = findViewById(R.id.surfaceviewclass);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        lasttime = System.currentTimeMillis();
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar and status bar so the pattern fills the display.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        long start = System.currentTimeMillis();
        // The renderer measures elapsed time against this wall-clock start, so its phases keep
        // advancing through a pause.
        glView.setRenderer(new MyOpenGLRenderer(start));
		 // Fires once after 48000 ms on the Timer's own thread, not on the UI thread.
		 timer = new Timer(); 
		 timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				long time = pref.getLong("patternFocusTrainingTime", 0);
	            editor.putLong("patternFocusTrainingTime", time + 1000 * 60);
	            // The last-training timestamp is written only when none is stored yet (0).
	            if (pref.getLong("lastTrainingTime", 0) == 0) {
	                editor.putLong("lastTrainingTime", System.currentTimeMillis());
	            }
	            editor.commit();
	            Intent i = new Intent(PatternFocusTraining.this, ResultActivity.class);
        		i.putExtra("resultFor", 23);
        		startActivity(i);
				finish();
				
				
			}
		}, 48000);
		progressButton = findViewById(R.id.progressButtonLR);
		// Starts hidden; the tap listener is what first makes it visible.
		progressButton.setVisibility(View.GONE);
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
            	// Reposts itself for time 0 through 48, so there are 49 updates and the last shows
            	// 48 of 48. At 49 it stops reposting.
            	if (time<=maxTime){
                timerHandler.postDelayed(this, 1000);
                progressButton.setProgressAndMax(time, maxTime);
        		time++;
            	}
            }
        };
        final Runnable runprogressButton = new Runnable() {
            @Override
            public void run() {
        		// INVISIBLE keeps the button's layout space, unlike the GONE it starts with.
        		progressButton.setVisibility(View.INVISIBLE);
            }
        };
        // A delay of 0 makes the first tick show 0 progress at once.
        timerHandler.postDelayed(timerRunnable, 0);
        // Each tap shows the progress button and moves its hide to 5 s later.
        glView.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Log.w("sdadfsdfsdfsdfsd", "dsdasdsdsdfsdfsdfsdfsdfsdf + 12121321321");
        		progressButton.setVisibility(View.VISIBLE);
                handlerprogressbutton.removeCallbacks(runprogressButton);
                handlerprogressbutton.postDelayed(runprogressButton, 5000);
			}
		});
	}

	/**
	 * Stops the completion timer and the progress ticks when the activity is destroyed. Both run
	 * on through a pause, as the renderer's clock does.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        try{
        timer.cancel();
        }
        catch(Exception e ){e.printStackTrace();}
        pauseTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Removes any pending tick so the runnable stops reposting itself.
	 */
	private void pauseTimer() {
		
		
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }
	/**
	 * GLSurfaceView needs the host's pause and resume forwarded so that its rendering thread stops
	 * and restarts with the activity.
	 */
	@Override
    public void onPause() {
        super.onPause();
        ((GLSurfaceView) findViewById(R.id.surfaceviewclass)).onPause();
    }

	@Override
    protected void onResume() {
        super.onResume();
        ((GLSurfaceView) findViewById(R.id.surfaceviewclass)).onResume();
    }
	/**
	 * Created as the activity is constructed, before onCreate, so the tap listener can always use
	 * it to reschedule the hide.
	 */
	final Handler handlerprogressbutton = new Handler();
    /**
     * Filled by the renderer's constructor and read in onDrawFrame on the GL thread.
     */
    private GradientSquares[] gradientsquares;
    Timer timer;

	/**
	 * Draws the pattern from wall-clock time alone: the square count grows with elapsed time, then
	 * shrinks over a second 24 s window.
	 */
	class MyOpenGLRenderer implements GLSurfaceView.Renderer {

		private long start;

		/**
		 * 0 while growing. At the phase switch it holds the count reached, and the shrinking count
		 * falls from there.
		 */
		private int maxcount = 0;
		public MyOpenGLRenderer(long start) {
			// initialize our squares
			
			this.start = start;
			// Builds 200 squares; i%2 alternates their second argument between 0 and 1.
			int count = 200;
			gradientsquares = new GradientSquares[count];
			for (int i = 0; i < count; i++) {
				gradientsquares[i] = new GradientSquares(3.0f, i%2);
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.d("MyOpenGLRenderer", "Surface changed. Width=" + width
					+ " Height=" + height);

			// Set the viewport (display area) to cover the entire window
			gl.glViewport(0, 0, width, height);
			// Setup our perspective
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// 45 degree field of view, aspect ratio width/height, and depth from 0.1 to 100, so
			// squares 5 units away are in view.
			GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f,
					100.0f);

			// Reset the modelview matrix
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.d("MyOpenGLRenderer", "Surface created");
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Clear the screen
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// Reset the modelview matrix
			gl.glLoadIdentity();
			// Translate 5 units into the screen
			gl.glTranslatef(0.0f, 0.0f, -5.0f);
			
			
			
			long time = System.currentTimeMillis();
			
			// Milliseconds since start, which is reset at the phase switch, so this restarts from
			// 0 for the second phase.
			int deltaFromStart = (int)(time - start);
			if (back && deltaFromStart > 24000){
				finish();
			} else {
				// Example: the first frame at 24016 ms sets maxcount to 96 and restarts the clock.
				if (deltaFromStart > 24000){
					back = true;
					start = time;
					maxcount = deltaFromStart/250;
					deltaFromStart = 0;
				}
				int count;
				
				if (maxcount > 0){
					// Shrinking: 6000 ms into the second phase gives 96 - 24 = 72 squares,
					// reaching 0 at 24000 ms.
					count = maxcount - deltaFromStart/250;
				} else {
					// Growing: at 10000 ms there are 40 squares.
					count = deltaFromStart/250;
				}
				// Caps the count at the array's 200 entries. This matters if a late frame, for
				// example after a pause, makes the elapsed time large.
				count = Math.min(count, gradientsquares.length);
				
				Log.d("drawing squares", "count: " + count);
				
				for (int i = 0; i < count; i ++){
					gradientsquares[i].draw(gl, back? -1:1);
				}
			}
		}

	}



}
