/*
 * Shows the answered-call screen with the caller's name, number and picture, all read from the
 * launching Intent's extras. The end-call button only closes this screen.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AnsweredCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answered_call);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			((TextView) findViewById(R.id.txtCallerName)).setText(extras.getString("name"));
			((TextView) findViewById(R.id.txtCallerPhone)).setText(extras.getString("phone"));

			ImageView imgAnsweredCall = (ImageView) findViewById(R.id.imgAnsweredCall);
			// isBitmap tells which kind of image extra arrived: a gallery Bitmap parcel or an int
			// drawable resource id.
			if (extras.getBoolean("isBitmap")) {
				imgAnsweredCall.setImageBitmap((Bitmap) extras.getParcelable("image"));
			} else {
				imgAnsweredCall.setImageResource(extras.getInt("image"));
			}
		}
	}

	public void OnEndCallClick(View v) {
		finish();
	}
}
