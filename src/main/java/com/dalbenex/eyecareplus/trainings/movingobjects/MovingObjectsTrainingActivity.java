/*
 * Shows one randomly picked object (a picture or a word from the imageNames array) flying across
 * the screen, then opens MovingObjectsAnswerActivity. The pick depends on the parity of the stored
 * "counter". The picked index then narrows min and max to the group it belongs to, and those
 * bounds go to the answer screen. A Handler posts answerRunnable just after the animation ends,
 * and the back dialog uses the exit flag to hold that runnable off. onResume and onPause add whole
 * seconds on screen to "movingObjectTrainingTime", and playSound may play a spoken cue once at the
 * start.
 */
package com.dalbenex.eyecareplus.trainings.movingobjects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.MainActivity;

import java.util.Locale;
import java.util.Random;

public class MovingObjectsTrainingActivity extends Activity {

    private Runnable answerRunnable;
    private Handler h;
    /**
     * Flight length in ms, read from the "duration" extra with a default of 2000; it is also the
     * base delay before the answer screen opens.
     */
    private int animduration;
    private boolean exit = false;
    /**
     * -1 means no sound has been loaded, and the playback thread skips playing in that case.
     */
    private int soundID = -1;
    private String language;
    SharedPreferences prefs;
    /**
     * Taken from the "soundCount" extra; the cue plays only while it is 0, and the playback thread
     * raises it once the sound plays.
     */
    private int soundCount;
    /**
     * Read from preferences but not written here; only its parity is used, to choose which pool of
     * objects to draw from.
     */
    private int counter = 0;
    private SharedPreferences.Editor editor;
    private long startTime;
    private Typeface type;
    private String popupInfo;
    private Point startpoint;
    private Point finishPoint;
    private int falseAnswerCount;
    /**
     * max and min first hold the range the index is drawn from, then the bounds of the picked
     * index's group, which are sent to the answer screen.
     */
    private int max;
    private int min;

    /**
     * Builds the round in order: picks the object, dresses the button, computes the flight path
     * and animation, then schedules the answer screen for just after the flight.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_training_moving_objects);
	    language = Locale.getDefault().getLanguage();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        counter = prefs.getInt("counter", counter);
        System.out.println("count1 = "+counter);
        startTime = System.currentTimeMillis();
    	type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
    	popupInfo = getResources().getString(R.string.popup_info_training);
        Resources res = getResources();
		String imageNames[] = res.getStringArray(R.array.imageNames);
        Button movingButton = findViewById(R.id.movingButton);
        int movingObjectIndex;
        Random rn = new Random();
        // An odd counter draws from indices 1 to 8; an even one draws from 9 to the last entry, so
        // index 0 is never picked.
        if ((counter%2 == 1)){
        	max = 8;
        	min = 1;
        }else{
        	max = imageNames.length - 1;
        	min = 9;
        }
        // nextInt(n) returns 0..n-1, so adding min makes both ends inclusive: with min 1 and max
        // 8, nextInt(8) gives 0..7 and the index is 1..8.
        movingObjectIndex = rn.nextInt(max - min + 1) + min;
        // Each block maps the index to its group, for example index 30 gives min 23 and max 48. An
        // index above 57 keeps the range it was drawn from.
        if ((movingObjectIndex>=1)&&(movingObjectIndex<=4)){
		  max = 4; min = 1;
		}
		if ((movingObjectIndex>=5)&&(movingObjectIndex<=8)){
		  max = 8; min = 5;
		}
		if ((movingObjectIndex>=9)&&(movingObjectIndex<=22)){
		  max = 22; min = 9;
		}
		if ((movingObjectIndex>=23)&&(movingObjectIndex<=48)){
		  max = 48; min = 23;
		}
		if ((movingObjectIndex>=49)&&(movingObjectIndex<=57)){
		  max = 57; min = 49;
		}
		System.out.println(movingObjectIndex);
		Context context = getApplicationContext();
        Resources resources = context.getResources();
        // Looks up the drawable whose resource name equals the array entry. For an index of 23 or
        // more the bitmap is not used, because setBitmap shows text instead.
        final int resourceId = resources.getIdentifier(imageNames[movingObjectIndex], "drawable", context.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // Width and height both come from the same dimension, so the picture is scaled to a
        // square.
        int imageWidth =  (int)(getResources().getDimension(R.dimen.movingObjectsImageSize));
        int imageHeight =  (int)(getResources().getDimension(R.dimen.movingObjectsImageSize));
        int paddingLeft =  (int)(getResources().getDimension(R.dimen.movingObjectsPaddingLeft));
        setBitmap(bitmap, movingButton, movingObjectIndex, imageNames, Color.BLACK, imageWidth, imageHeight, paddingLeft);
        Display mdisp = getWindowManager().getDefaultDisplay();
        Point mdispSize = new Point();
        mdisp.getSize(mdispSize);
        int maxX = mdispSize.x;
        int maxY = mdispSize.y;
        startpoint = new Point();
        finishPoint = new Point();
        // The path starts 500 px left of the screen and ends 100 px past the right edge. Each y is
        // random in 0..maxY-1, so the path is usually slanted.
        startpoint.x = -500;
        startpoint.y = rn.nextInt(maxY);
        finishPoint.x = maxX+100;
        finishPoint.y = rn.nextInt(maxY);
        Intent i = getIntent();
        animduration = i.getIntExtra("duration", 2000);
        falseAnswerCount = i.getIntExtra("falseAnswerCount", 0);
        // With no extra, soundCount keeps its field value of 0.
        soundCount = i.getIntExtra("soundCount",soundCount);
        AnimationSet animationSet = new AnimationSet(true);
       	// Turns from -10 to 360 degrees around the absolute pixel point (20, 50) of the button.
       	RotateAnimation rotate = new RotateAnimation(-10, 360, 20, 50);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(0);
        rotate.setDuration(animduration);
        animationSet.addAnimation(rotate);
        TranslateAnimation move;
        // A negative odd nextInt() gives -1 here, which also takes the else branch, so either
        // direction comes out about half the time.
        if ((rn.nextInt())%2==0){
    	    move = new TranslateAnimation(startpoint.x,finishPoint.x, startpoint.y, finishPoint.y);
        }else{
        	move = new TranslateAnimation(finishPoint.x,startpoint.x, finishPoint.y, startpoint.y);
        }
    	move.setDuration(animduration);
	    move.setRepeatMode(Animation.RESTART);
	    move.setFillAfter(true);
	    animationSet.addAnimation(move);
	    animationSet.setFillAfter(true);
        // Objects in groups 1-4 and 5-8 only slide. All others get the set, which rotates while
        // sliding.
        if ((max==4)||(max==8)){
        	movingButton.startAnimation(move);
           }else{
        	movingButton.setAnimation(animationSet);
           }
        playSound();
        h = new Handler();
        answerRunnable = new Runnable() {
            @Override
            public void run() {
                // Carries the picked index, the timing, the running counts and the group bounds,
                // which the answer screen needs for the same round.
                Intent i = new Intent(MovingObjectsTrainingActivity.this, MovingObjectsAnswerActivity.class);
                i.putExtra("index", movingObjectIndex);
                i.putExtra("duration", animduration);
                i.putExtra("falseAnswerCount", falseAnswerCount);
                i.putExtra("soundCount", soundCount);
                i.putExtra("maxNumber", max);
                i.putExtra("minNumber", min);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // exit is true while the back dialog is open. A run during that time does nothing,
                // and "No" posts the runnable again in place of any pending post.
                if (!exit) {
	                startActivity(i);
	                overridePendingTransition(R.anim.left_to_right,
	                 R.anim.right_to_left);
	                finish();
                }
            }
        };
        // Waits 20 ms beyond the animation length so the object has finished its path before the
        // screen changes.
        h.postDelayed(answerRunnable, animduration + 20);

    }
    /**
     * Shows the array entry itself as the button's text at size 50.
     */
    public void setTextBitmap(Button button, int index, String[] imageNames, int buttonColor){
    	button.setText(imageNames[index]);
        button.setTextSize(50);
    }
    /**
     * Scales the bitmap to width x height and sets it as the button's left compound drawable, with
     * equal padding on all sides.
     */
    public void setImageBitmap(Bitmap bitmap, Button button, int width, int height, int padding){
    	Canvas canvas = new Canvas();
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,width,height,true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, 100, 100, paint);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap1);
        button.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
        button.setPadding(padding,padding,padding,padding);
    }
    /**
     * Indices of 23 or more are shown as text, and lower ones as a picture; for example, index 30
     * shows the word imageNames[30].
     */
    public void setBitmap(Bitmap bitmap, Button button,int index, String[] imageNames, int buttonColor, int width, int height, int padding){
        if (index>=23){
        	setTextBitmap(button,index,imageNames, buttonColor);
        }else{
        	setImageBitmap(bitmap,button,width, height, padding);
        }
    }

    /**
     * exit is set before the dialog appears so a pending answerRunnable cannot leave the screen
     * meanwhile. "Yes" finishes the activity. "No", or cancelling the dialog, opens the answer
     * screen 10 ms later, whatever animation time remains.
     */
    @Override
    public void onBackPressed(){
    	exit = true;
        try {
        	final Dialog dialog = new Dialog(this);
            // A transparent window background lets only the shapes of the dialog layout show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.setContentView(R.layout.dialog);
    		dialog.show();
  	      	TextView dialogText=dialog.findViewById(R.id.popupInfoTextView);
            dialogText.setTypeface(type);
            dialogText.setText(popupInfo);
		    Button dialogPositive = dialog.findViewById(R.id.popup_yes);
            dialogPositive.setTypeface(type);
	        dialogPositive.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	dialog.dismiss();
	                finish();
	            }
	        });
		    Button dialogNegative = dialog.findViewById(R.id.popup_no);
            dialogNegative.setTypeface(type);
	        dialogNegative.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	exit = false;
	            	h.removeCallbacks(answerRunnable);
		            h.postDelayed(answerRunnable, 10);
	            	dialog.dismiss();
	            }
	        });
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface d) {
	            	dialogNegative.performClick();
	            }
	        });
        }
        catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the start here keeps time spent paused or in the background out of the total
        // that onPause adds.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        // Adds whole seconds since the screen last resumed to the stored total. Integer division
        // truncates, so 2999 ms counts as 2.
        super.onPause();long endTime = System.currentTimeMillis();
	    long delta = ((endTime - startTime)/1000);
	    long time = prefs.getLong("movingObjectTrainingTime", 0);
	    editor.putLong("movingObjectTrainingTime", time+delta);
	    // commit writes synchronously, so the total is stored before the activity can be stopped.
	    editor.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the mute flag from MainActivity's shared preferences each time. It plays only when not
     * muted and soundCount is 0, choosing the Russian clip for a "ru" locale and the other clip
     * for any other.
     */
    private void playSound() {
        MainActivity.IS_MUTE = MainActivity.prefs.getBoolean("mute", false);
        if (!MainActivity.IS_MUTE && soundCount == 0){
            try {
            	final AudioManager audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
                final SoundPool soundPool = new SoundPool(10,
                    AudioManager.STREAM_MUSIC, 0);
                if (language.equalsIgnoreCase("ru")) {
                	soundID = soundPool.load(this, R.raw.follow_ru, 1);
                }else{
                	soundID = soundPool.load(this, R.raw.follow_us, 1);
	            }
                // The thread waits 1 s to give SoundPool time to load the clip, then plays it once
                // at the current music-stream volume.
                Thread myThread = new Thread(new Runnable() {
                    public void run() {
                    	try {
	                         Thread.sleep(1000);
                        } catch (InterruptedException e) {
                    	e.printStackTrace();
                        }
                      float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                      if(soundID != -1){
                    	  soundPool.play(soundID, volume, volume, 1, 0, 1f);
                    	  // Raising soundCount means that if answerRunnable runs after this, it
                    	  // passes a non-zero count on.
                    	  soundCount++;
                    	  Intent i = new Intent(MovingObjectsTrainingActivity.this, MovingObjectsAnswerActivity.class);
                          i.putExtra("soundCount", soundCount);
                      }
                    }
                });
                myThread.start();
            }
            catch(Exception e ){e.printStackTrace();}
        }
    }

}
