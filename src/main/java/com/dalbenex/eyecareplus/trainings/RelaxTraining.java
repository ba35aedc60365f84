/*
 * Full-screen activity that redraws a chessboard of RadialGradientSquare cells on a shared Handler
 * through four 15-second phases: a 5-by-3 grid and a 10-by-6 grid with YorB true, then the same
 * two grids with YorB false. Each phase Runnable reposts itself with a shrinking delay, and each
 * later phase removes the one before it. A finish Runnable ends the activity at 60 s. A Timer also
 * fires at 60 s to record the training minute and open ResultActivity. A once-per-second tick
 * fills a progress button, which a tap on the board shows for 5 s.
 */
package com.dalbenex.eyecareplus.trainings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.ResultActivity;
import com.dalbenex.eyecareplus.component.ProgressButton;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(11)
public class RelaxTraining extends Activity{

	private int cols = 8;
	private int rows = 6;
	/**
	 * Flips between 0 and 1 after every redraw, so each cell's value in drawChessboard moves by
	 * one and the pattern inverts.
	 */
	private int turn = 0;
	private RadialGradientSquare chessboard[];
	private boolean RG = false;
	/**
	 * Progress tick count. The tick keeps posting while time is at most maxTime, so it runs 48
	 * times, 0/47 through 47/47.
	 */
	private int time = 0;
	private int maxTime = 47;
	/**
	 * Starting repost delays in milliseconds. Each phase lowers its own delay after every post.
	 */
	private int intervalbigYB = 1000,intervalsmallYB = 1003,intervalbigGR = 1005,intervalsmallGR = 1005;
	private RelativeLayout chess;
	private ProgressButton progressButton;
	Timer timer;
	SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Handler timerHandler;
	private Runnable timerRunnable;
	final Handler handlerprogressbutton = new Handler();
	private Handler handler;
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		int currentapiVersion = Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion" + currentapiVersion);
		pref=PreferenceManager.getDefaultSharedPreferences(this);
		 editor=pref.edit();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.relax_training);
		
		final RelativeLayout chessLayout = findViewById(R.id.chessLayout);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		handler = new Handler();
		final Runnable bigYB =new Runnable() {
			
			@Override
			public void run() {
				cols=5;
				rows=3;
				chessboard = new RadialGradientSquare[cols*rows];
				// Height divides by cols and width by rows because drawChessboard lays out rows
				// cells across and cols cells down. For example, 1080x1920 at 5x3 gives cells 360
				// wide and 384 tall. Remainder pixels from integer division stay uncovered.
				int height=displaymetrics.heightPixels/cols;
				int width=displaymetrics.widthPixels/rows;
				drawChessboard(width,height,chessLayout,turn,true);
				// The delay is posted before it shrinks: 1000, 960, 920, down to 40, then 0, where
				// it stays because 0 is not above 5.
				handler.postDelayed(this,intervalbigYB);
				if(intervalbigYB>5)
					intervalbigYB=intervalbigYB - 40;
				turn = 1 - turn;
				
			}
		};
		final Runnable smallYB = new Runnable() {
			
			@Override
			public void run() {
				RG = true;
				cols=10;
				rows=6;
				// Stops the big YorB-true phase from reposting once this one takes over at 15 s.
				handler.removeCallbacks(bigYB);
				chessboard = new RadialGradientSquare[cols*rows];
				int height = displaymetrics.heightPixels / cols;
				int width = displaymetrics.widthPixels/rows;
				drawChessboard(width,height,chessLayout,turn,true);
				handler.postDelayed(this,intervalsmallYB);
				// Delays run 1003, 903, down to 103, then 3, which is not above 3, so it stays
				// there.
				if(intervalsmallYB>3)
					intervalsmallYB=  intervalsmallYB-100;
				turn = 1 - turn;
				
			}
		};
		final Runnable bigGR = new Runnable() {
			
			@Override
			public void run() {
				cols=5;
				rows=3;
				handler.removeCallbacks(smallYB);
				chessboard = new RadialGradientSquare[cols*rows];
				int height=displaymetrics.heightPixels/cols;
				int width=displaymetrics.widthPixels/rows;
				drawChessboard(width,height,chessLayout,turn,false);
				handler.postDelayed(this, intervalbigGR);
				if(intervalbigGR>5)
					intervalbigGR=intervalbigGR - 100;
				turn = 1 - turn;
				
			}
		};
		final Runnable smallGR = new Runnable() {
			
			@Override
			public void run() {
				RG = true;
				cols=10;
				rows=6;
				handler.removeCallbacks(bigGR);
				chessboard = new RadialGradientSquare[cols*rows];
				int height=displaymetrics.heightPixels/cols;
				int width=displaymetrics.widthPixels/rows;
				drawChessboard(width,height,chessLayout,turn,false);
				handler.postDelayed(this, intervalsmallGR);
				if(intervalsmallGR>5)
					intervalsmallGR = intervalsmallGR - 100;
				turn = 1 - turn;
				
			}
		};
		Runnable runFinish = new Runnable() {
			
			@Override
			public void run() {
				// Ends the last phase's reposting before the activity closes at 60 s.
				handler.removeCallbacks(smallGR);
				finish();
				
			}
		};
		postPhases(handler,bigYB,bigGR,smallYB,smallGR,runFinish);
		timer=new Timer();
		// Runs on the Timer's own thread 60 s after start. It adds one minute to the stored
		// training total and sets lastTrainingTime only while it is still 0. onDestroy cancels this
		// timer, so backing out early records nothing.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long time = pref.getLong("lightFlickerTrainingTime", 0);
				editor.putLong("lightFlickerTrainingTime", time + 60000);
				if (pref.getLong("lastTrainingTime", 0) == 0) {
					editor.putLong("lastTrainingTime", System.currentTimeMillis());
				}
				editor.commit();
				Intent i = new Intent(RelaxTraining.this,ResultActivity.class);
				i.putExtra("resultFor", 24);
				startActivity(i);
				finish();

			}
		}, 60000L);
		
		
		
		 chess=findViewById(R.id.chess);
		 progressButton=findViewById(R.id.progressButtonLR);
		 progressButton.setVisibility(View.INVISIBLE);
		timerHandler=new Handler();
			
		timerRunnable=new Runnable()
		{
			@Override
			public void run() {
				// Stops reposting once time passes maxTime, which leaves the bar full.
				if(time<=maxTime)
				{
					timerHandler.postDelayed(this, 1000);   // each second
					progressButton.setProgressAndMax(time, maxTime);
					time++;
				}
			}
		};
		final Runnable runprogressButton = new Runnable() {
			
			@Override
			public void run() {
				progressButton.setVisibility(View.INVISIBLE);
			}
		};
		
		
		// The first tick runs at once, showing 0 progress.
		timerHandler.postDelayed(timerRunnable, 0);
		chess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressButton.setVisibility(View.VISIBLE);
				// Each tap shows the progress button and moves its hide to 5 s later.
				handlerprogressbutton.removeCallbacks(runprogressButton);
				handlerprogressbutton.postDelayed(runprogressButton, 5000);
			}
		});
		
	}
	
	
	
	@Override
	protected void onDestroy() 
	{  
		super.onDestroy(); 
		// The timer, the ticks and the phases run on through a pause and stop here.
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pauseTimer();
		// Drops every pending phase Runnable and runFinish, which were all posted on this handler.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onStop() 
	{  
		super.onStop();  
	}
	
	
	private void pauseTimer()
	{
		if(timerHandler!=null && timerRunnable!=null)
		{
			timerHandler.removeCallbacks(timerRunnable);
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	/**
	 * Cell i sits in column i % rows and row i / rows. Its value is that position's parity plus
	 * turn, so 0 or 1 when turn is 0 and 1 or 2 when turn is 1. Example: rows 3, i 4 gives column
	 * 1, row 1, parity 0, and margins (width, height). chessboard must already be sized cols*rows.
	 */
	public void drawChessboard(int width,int height,RelativeLayout chessLayout,int turn,boolean YorB)
	{
		// Each redraw replaces the cells of the one before.
		chessLayout.removeAllViews();
		for(int i = 0; i < chessboard.length; i++)
		{
			chessboard[i] = new RadialGradientSquare(getApplicationContext(),(i / rows + i % rows) % 2 + turn, YorB);   
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
			params.setMargins((i%rows)*width,(i/rows)*height, 0, 0); // set the position 
			chessLayout.addView(chessboard[i] , params);
		}
	}
	/**
	 * Starts the phases at 0, 15, 30 and 45 s and the finish at 60 s, all on one handler so
	 * onDestroy can clear them together.
	 */
	private void postPhases(Handler handler,final Runnable bigYB,final Runnable bigGR,final Runnable smallYB,final Runnable smallGR,final Runnable finish)
	{
		handler.postDelayed(bigYB, 0);
		handler.postDelayed(smallYB, 15000);
		handler.postDelayed(bigGR, 30000);
		handler.postDelayed(smallGR, 45000);
		handler.postDelayed(finish, 60000);
		
	}

}
