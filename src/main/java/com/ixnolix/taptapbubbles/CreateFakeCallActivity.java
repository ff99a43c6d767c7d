/*
 * Builds a fake call from a form and schedules it with AlarmManager. The caller's name, phone and
 * picture ride in a broadcast Intent that reaches AlarmReceiver after the entered number of
 * seconds. The picture is either a drawable resource, taken from a suggested caller or the blank
 * default, or a gallery photo shrunk to a thumbnail; a picked photo takes priority when sending.
 * onStart stores the started instance in a static field that instance() returns.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class CreateFakeCallActivity extends Activity {

	private static final int RC_PICK_IMAGE = 1;
	// Small enough for the photo to travel in the alarm's Intent
	private static final int PHOTO_SIZE = 200;

	/**
	 * Holds the most recently started instance, as set in onStart and read through instance().
	 */
	private static CreateFakeCallActivity inst;
	EditText txtName, txtPhone, txtDelay;
	ImageView imgCaller;
	/**
	 * Drawable shown and sent when no gallery photo is picked; a suggested caller's picture
	 * replaces it when its name resolves.
	 */
	int imageResId = R.drawable.img_blank;
	Bitmap bitmapFromGalery;

	public static CreateFakeCallActivity instance() {
		return inst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fake_call);

		imgCaller = (ImageView) findViewById(R.id.imgCaller);
		txtName = (EditText) findViewById(R.id.txtName);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtDelay = (EditText) findViewById(R.id.txtDelay);

		// A caller picked from the suggested list
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Any extras mean a suggested caller, and its id selects the database row whose fields
			// fill the form.
			CallItem callItem = new MySQLiteHelper(this).getCallItem(extras.getInt("id"));
			txtName.setText(callItem.getName());
			txtPhone.setText(callItem.getNumber());
			// getIdentifier returns 0 when no drawable has that name, and in that case the blank
			// picture stays.
			int resId = getResources().getIdentifier(callItem.getImage(), "drawable", getPackageName());
			if (resId != 0) {
				imageResId = resId;
			}
		}
		imgCaller.setImageResource(imageResId);
	}

	public void OnChoosePhotoClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a missing result Intent or another request code leaves the current
		// picture unchanged.
		if (requestCode == RC_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				// Scales and center-crops to 200 by 200, so a 600 by 800 photo arrives as a
				// 200-pixel-wide thumbnail.
				bitmapFromGalery = ThumbnailUtils.extractThumbnail(bitmap, PHOTO_SIZE, PHOTO_SIZE);
				imgCaller.setImageBitmap(bitmapFromGalery);
			} catch (IOException e) {
				Toast.makeText(this, "The photo can't be read", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void OnCallClick(View v) {
		String name = txtName.getText().toString();
		String delay = txtDelay.getText().toString();
		// The phone field may stay empty; only the name and the delay are required.
		if (name.isEmpty() || delay.isEmpty()) {
			Toast.makeText(this, "Enter the caller's name and the delay", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("phone", txtPhone.getText().toString());
		// The receiving screens read isBitmap to decide whether image holds a Bitmap or an int
		// resource id.
		intent.putExtra("isBitmap", bitmapFromGalery != null);
		if (bitmapFromGalery != null) {
			intent.putExtra("image", bitmapFromGalery);
		} else {
			intent.putExtra("image", imageResId);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every click,
		// with fresh extras. A second scheduled call therefore replaces the first one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The delay is in whole seconds, and multiplying by 1000L keeps the sum in long range; for
		// example, 5 means now plus 5000 ms. parseInt throws NumberFormatException for text such
		// as 5.5.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(delay) * 1000L, sender);
		Toast.makeText(this, "Call in " + delay + " s", Toast.LENGTH_SHORT).show();
	}

	// Cancels the call scheduled by OnCallClick: the PendingIntent matches whatever its extras
	public void CancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The bare Intent matches the scheduled one because PendingIntent matching ignores extras.
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Updated on every start, so instance() returns whichever form was started last.
		inst = this;
	}
}
