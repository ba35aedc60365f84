/*
 * Answer screen of the moving-objects training. It shows the image at the "index" extra on a
 * random one of four buttons and fills the other three with distinct random images from minNumber
 * to maxNumber. A fifth button means "none of these". A correct pick cuts duration by 10% and
 * returns to MovingObjectsTrainingActivity. A wrong pick or "none" counts a miss, and the second
 * miss stores an incremented "counter" preference and opens ResultActivity. Round state travels in
 * intent extras.
 */
package com.dalbenex.eyecareplus.trainings.movingobjects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.ResultActivity;
import com.dalbenex.eyecareplus.test.visualacuity.DataHolder;

import java.util.Random;

public class MovingObjectsAnswerActivity extends Activity implements View.OnClickListener{
private int index;
private Button answerButtons[];
/**
 * Five slots: the correct index, then the three distractors. Unfilled slots, including the fifth,
 * hold 0, so the value 0 always counts as taken.
 */
private int previous[];
private int falseAnswerCount;
private Button nothingButton;
private int duration;
private String popupInfo;
private Typeface type;
private SharedPreferences prefs;
private int soundCount;
private int max=3,min=0;
private SharedPreferences.Editor editor;
/**
 * Persisted under "counter" and raised once each time a session ends on its second miss.
 */
private int counter=0;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	setContentView(R.layout.activity_moving_objects_answer);
	final Resources res = getResources();
	String[] imageNames=res.getStringArray(R.array.imageNames);
	nothingButton=findViewById(R.id.movingobjectsanswerbtn5);
	type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
	popupInfo=getResources().getString(R.string.popup_info_training);
	Intent intent=getIntent();
	previous=new int[5];int previouscount=0;
	index= intent.getIntExtra("index",1);
	prefs =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	editor=prefs.edit();
	counter =prefs.getInt("counter", counter);
	duration=intent.getIntExtra("duration", 2000);
	falseAnswerCount=intent.getIntExtra("falseAnswerCount",0);
	soundCount=intent.getIntExtra("soundCount", 0);
	max=getIntent().getIntExtra("maxNumber",max);
	min=getIntent().getIntExtra("minNumber", min);
	// Seeding slot 0 with the correct index keeps the distractors from repeating it.
	previous[previouscount]=index;
	answerButtons=new Button[4];
	answerButtons[0]=findViewById(R.id.movingobjectsanswerbtn1);
	answerButtons[1]=findViewById(R.id.movingobjectsanswerbtn2);
	answerButtons[2]=findViewById(R.id.movingobjectsanswerbtn3);
	answerButtons[3]=findViewById(R.id.movingobjectsanswerbtn4);

	Random rn = new Random();
	// nextInt(4) gives 0..3, so the correct image may land on any of the four buttons.
	int randomButtonNumber = rn.nextInt(4);
	// Button IDs are replaced by image indexes, so onClick finds the correct button by comparing
	// getId() with index.
	answerButtons[randomButtonNumber].setId(index);
	Context context = getApplicationContext();  
	Resources resources = context.getResources();  
	// Drawable name is the image name plus "_answer". When the bitmap is null, width and height
	// keep their earlier values: 0 for the first image, the previous image's size after that.
	int resourceId = resources.getIdentifier(imageNames[index]+"_answer", "drawable", context.getPackageName());
	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),resourceId);
	
	int paddingLeft=(int) getResources().getDimension(R.dimen.movingObjectsPaddingLeft);
	int height=0,width=0;
	if(bitmap!=null)
	{
		height=bitmap.getHeight();
		width=bitmap.getWidth();
	}
	// Created directly and not started, only to use its setBitmap on each answer button.
	MovingObjectsTrainingActivity mv=new MovingObjectsTrainingActivity();
	mv.setBitmap(bitmap,answerButtons[randomButtonNumber],index,imageNames,-1,width,height,paddingLeft);
	int i;
	
	for(i=0;i<4;i++)
	{
		if(i!=randomButtonNumber)
		{
			int r;
			// nextInt(max-min+1)+min gives min..max inclusive, e.g. 2..9 for min 2, max 9. The
			// redraw loop needs at least three free values in that range besides index and 0.
			r=rn.nextInt(max-min+1)+min;
			System.out.println("r = "+r);
			while(alreadyExists(r, previous))
			{
				 r=rn.nextInt(max-min+1)+min;
					System.out.println("r = "+r);
			}
			
			answerButtons[i].setId(r);
			int resId=resources.getIdentifier(imageNames[r]+"_answer", "drawable", context.getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(),resId);
			
			if(bitmap!=null)
			{
				height=bitmap.getHeight();
				width=bitmap.getWidth();
			}
			mv.setBitmap(bitmap,answerButtons[i] ,r,imageNames,-1,width,height,paddingLeft);
			// previouscount reaches 3, so slots 1 to 3 fill and slot 4 stays 0.
			previouscount=previouscount+1;
			previous[previouscount]=r;
			
			
		}
	}
	
	for(i=0;i<4;i++)
		answerButtons[i].setOnClickListener(this);
	nothingButton.setOnClickListener(this);
		
}
/**
 * Scans all five slots, including unfilled ones still at 0.
 */
public boolean alreadyExists(int current,int[] previous)
{
	for(int i=0; i<previous.length;i++)
		if(current==previous[i])
			return true;
	return false;
}
@Override
public void onClick(View v) {
	// A tap on the fifth button, "none of these", counts as a wrong answer.
	if(v.getId()==R.id.movingobjectsanswerbtn5)
	{
		falseAnswerCount++;
		// On the second miss, soundCount rises once, the counter is saved, and ResultActivity
		// opens with resultFor 25 and soundCount. Otherwise the flow returns to training with the
		// updated counts.
		if(falseAnswerCount==2)
		{
			soundCount++;
			Intent i = new Intent(MovingObjectsAnswerActivity.this,ResultActivity.class);
			SharedPreferences.Editor editor = prefs.edit();
			counter++;
			editor.putInt("counter", counter);
			editor.commit();
			System.out.println("count2" + counter);
			i.putExtra("resultFor",25);
			i.putExtra("soundCount", soundCount);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			finish();
		}
		else
		{
			soundCount++;
			Intent in=new Intent(MovingObjectsAnswerActivity.this,MovingObjectsTrainingActivity.class);
			in.putExtra("falseAnswerCount",falseAnswerCount);
			in.putExtra("duration",duration);
			in.putExtra("soundCount", soundCount);
			in.putExtra("maxNumber",max);
			in.putExtra("minNumber",min);
			// CLEAR_TOP returns to an existing training activity in the back stack and clears
			// activities above it, this one included.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}
	else
	{
		if(v.getId()==index)
		{
			soundCount++;
			// Truncated 10% cut: 2000 becomes 1800, then 1620, then 1458.
			duration=(int) (duration-(duration*0.1));
			Intent in=new Intent(MovingObjectsAnswerActivity.this,MovingObjectsTrainingActivity.class);
			in.putExtra("duration",duration);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.putExtra("soundCount", soundCount);
			in.putExtra("maxNumber",max);
			in.putExtra("minNumber",min);
			startActivity(in);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		else
		{ soundCount++;
		falseAnswerCount++;
		if(falseAnswerCount==2)
		{
			Intent i=new Intent(MovingObjectsAnswerActivity.this,ResultActivity.class);
			i.putExtra("resultFor",25);
			i.putExtra("soundCount", soundCount);
			SharedPreferences.Editor editor = prefs.edit();
			counter++;
			editor.putInt("counter", counter);
			editor.commit();
			System.out.println("count2" + counter);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			finish();
		}
		else
		{
			soundCount++;
			Intent in=new Intent(MovingObjectsAnswerActivity.this,MovingObjectsTrainingActivity.class);
			in.putExtra("falseAnswerCount",falseAnswerCount);
			in.putExtra("duration",duration);
			in.putExtra("soundCount", soundCount);
			in.putExtra("maxNumber",max);
			in.putExtra("minNumber",min);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		}
	}
}
/**
 * Asks for confirmation before leaving. Yes resets the DataHolder counters and data and finishes.
 * No only dismisses. Any exception while building the dialog is printed and back does nothing.
 */
@Override
public void onBackPressed() {
	try{
final  Dialog dialog =new Dialog(MovingObjectsAnswerActivity.this);
		

		// A transparent background leaves only the dialog layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.setContentView(R.layout.dialog);	
		dialog.show();
		final TextView dialogText=dialog.findViewById(R.id.popupInfoTextView);
		dialogText.setTypeface(type);
		dialogText.setText(popupInfo);
		final Button dialogPositive=dialog.findViewById(R.id.popup_yes);
		dialogPositive.setTypeface(type);
		
		dialogPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DataHolder.getInstance().setLeftEyeAnswerCounter(0.0);
				DataHolder.getInstance().setRightEyeAnswerCounter(0.0);
				DataHolder.getInstance().clearData();

				dialog.dismiss();

				finish();
			}
		});
		
		final Button dialogNegative=dialog.findViewById(R.id.popup_no);
		dialogNegative.setTypeface(type);
		dialogNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}catch(Exception e){
		e.printStackTrace();
	}
}
@Override
protected void onDestroy() {
	super.onDestroy();
}
@Override
protected void onStop() {
	super.onStop();
}
@Override
public void onPause() {
	super.onPause();
	
}
	
}
