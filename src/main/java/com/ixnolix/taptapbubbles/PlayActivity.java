/*
 * Runs a sixty-second bubble-popping round on a grid of 52 bubbles, with eight rows alternating
 * six full bubbles and seven (a half at each end around five full ones). Each ImageView is tagged
 * with its index in the bubbles list so onClick can find its Bubble. Tapping an unpopped bubble
 * plays a pop sound, adds the current per-bubble value to the score, extends the streak and
 * recomputes the value; tapping a popped bubble, or the main layout, resets streak and value to 1.
 * The timer, back and OnReplyClick all end in showSummary, which sends points and pops to
 * SummaryActivity. Banner and interstitial ads are loaded and a screen view is sent to Google
 * Analytics.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Random;

public class PlayActivity extends Activity implements View.OnClickListener {

	private ArrayList<Bubble> bubbles;
	private AdView adView;

	MediaPlayer mp;
	CountDownTimer countDownTimer;

	private TextView txtPoints, txtInRow;

	/**
	 * Counts timer ticks and is used only to compute the seconds shown.
	 */
	private int sec = 0;
	private int totalPoints = 0;
	/**
	 * Points the next pop is worth; starts at 1, becomes 2 after the first pop, and returns to 1
	 * whenever the streak breaks.
	 */
	private int bubbleValuePoints = 1;
	private int bubblesInRow = 0;
	private int totalBubblesPopped = 0;

	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		// Get the Google Analytics.
		Tracker t = ((TapTapBubblesApplication) this.getApplication()).getTracker(TapTapBubblesApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Play");
		t.send(new HitBuilders.AppViewBuilder().build());

		adRequest = new AdRequest.Builder().build();
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layAdMob = (LinearLayout) findViewById(R.id.layAdMob);
		layAdMob.addView(adView);
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		// The same AdRequest object serves both the banner and the interstitial.
		interstitialAd.loadAd(adRequest);

		init();
	}

	private void init() {
		LinearLayout tableBubbles = (LinearLayout) findViewById(R.id.linearLayout01); // defined in layout xml
		final TextView txtTimeRemaining = (TextView) findViewById(R.id.txtTimeRemaining);

		txtPoints = (TextView) findViewById(R.id.txtPoints);
		txtInRow = (TextView) findViewById(R.id.txtInRow);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "vanilla.ttf");
		txtTimeRemaining.setTypeface(typeFace);
		txtPoints.setTypeface(typeFace);
		txtInRow.setTypeface(typeFace);

		// 8 is only the initial capacity; the loop adds 52 bubbles.
		bubbles = new ArrayList<Bubble>(8);

		int imageViewPosInList = 0;
		// Even rows (0, 2, 4, 6) get six bubbles and odd rows seven, so tags run from 0 to 51.
		for (int i = 0; i < 8; i++) {
			LinearLayout.LayoutParams layoutRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout layoutRow = new LinearLayout(this);
			layoutRow.setOrientation(LinearLayout.HORIZONTAL);
			layoutRow.setLayoutParams(layoutRowParams);
			// Are we talking about even or odd number
			if (i % 2 != 0) {
				// Creating row with 7 imageViews
				for (int j = 0; j < 7; j++) {
					ImageView imageView = new ImageView(this);
					imageView.setClickable(true);
					Bubble bubble;

					if (j == 0) {
						// First from left : half
						imageView.setImageResource(R.drawable.one_bubble_left);
						bubble = new Bubble(getApplicationContext(), imageView, Bubble.IMAGE_TYPE.HALF_LEFT);
					} else if (j == 6) {
						// First from right : half
						imageView.setImageResource(R.drawable.one_bubble_right);
						bubble = new Bubble(getApplicationContext(), imageView, Bubble.IMAGE_TYPE.HALF_RIGHT);
					} else {
						// Middle : one whole
						imageView.setImageResource(R.drawable.one_bubble);
						// Weight 1.0 shares the row's width among the weighted bubbles; the half
						// bubbles at the ends get no weighted params.
						imageView.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f)); // width
						// and
						// height

						imageView.setAdjustViewBounds(true);
						bubble = new Bubble(getApplicationContext(), imageView, Bubble.IMAGE_TYPE.COMPLETE);

					}

					// The tag must equal this bubble's index in the bubbles list, which holds
					// because each tag is taken just before the matching bubbles.add.
					imageView.setTag(imageViewPosInList);
					imageViewPosInList++;
					layoutRow.addView(imageView);
					imageView.setOnClickListener(this);

					bubbles.add(bubble);
				}
			} else {
				// Creating row with 6 imageViews
				for (int j = 0; j < 6; j++) {
					ImageView imageView = new ImageView(this);
					imageView.setClickable(true);
					imageView.setImageResource(R.drawable.one_bubble);

					imageView.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f)); // width
					// and
					// height
					imageView.setAdjustViewBounds(true);
					Bubble bubble = new Bubble(getApplicationContext(), imageView, Bubble.IMAGE_TYPE.COMPLETE);

					imageView.setTag(imageViewPosInList);
					imageViewPosInList++;

					imageView.setOnClickListener(this);
					layoutRow.addView(imageView);

					bubbles.add(bubble);
				}
			}
			tableBubbles.addView(layoutRow);
		}

		// One tick per second over 60000 ms; the first tick runs at once and shows "60 s" because
		// sec is still 0.
		countDownTimer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				txtTimeRemaining.setText(Integer.toString(60 - sec) + " s");
				sec++;
			}

			public void onFinish() {
				txtTimeRemaining.setText("0");
				showSummary();
			}
		}.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Tapping an already popped bubble breaks the streak instead of scoring.
		if (bubbles.get((Integer) v.getTag()).getImageState() == Bubble.IMAGE_STATE.POPPED) {
			bubbleValuePoints = 1;
			bubblesInRow = 0;
		} else {
			playSound(this.getApplication(), Bubble.randPopSound());
			totalBubblesPopped++;
			// The value added was computed after the previous pop. Trace: pop 1 adds 1 and sets
			// value 2; pops 2 to 21 add 2 each; pop 21 raises the streak to 21, so pop 22 adds 3.
			totalPoints += bubbleValuePoints;
			bubblesInRow++;

			calculateBubbleValuePoints();

			bubbles.get((Integer) v.getTag()).changeState(Bubble.IMAGE_STATE.POPPED);
			txtPoints.setText(Integer.toString(totalPoints));
		}

		txtInRow.setText(Integer.toString(bubblesInRow));
	}

	// Play sound method
	public void playSound(Context ctx, int soundResource) {
		try {
			// A new MediaPlayer per tap, released in its own completion listener; mp only keeps
			// the latest one. Any failure is printed rather than thrown.
			mp = MediaPlayer.create(ctx, soundResource);

			/** Release Media Player on completion */
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});

			mp.start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private void calculateBubbleValuePoints() {

		// The streak sets the next pop's value in steps of 20: 2 up to a streak of 20, rising to
		// 50 once it passes 180.
		if (bubblesInRow >= 0 && bubblesInRow <= 20) {
			bubbleValuePoints = 2;
		} else if (bubblesInRow > 20 && bubblesInRow <= 40) {
			bubbleValuePoints = 3;
		} else if (bubblesInRow > 40 && bubblesInRow <= 60) {
			bubbleValuePoints = 5;
		} else if (bubblesInRow > 60 && bubblesInRow <= 80) {
			bubbleValuePoints = 10;
		} else if (bubblesInRow > 80 && bubblesInRow <= 100) {
			bubbleValuePoints = 15;
		} else if (bubblesInRow > 100 && bubblesInRow <= 120) {
			bubbleValuePoints = 20;
		} else if (bubblesInRow > 120 && bubblesInRow <= 140) {
			bubbleValuePoints = 35;
		} else if (bubblesInRow > 140 && bubblesInRow <= 160) {
			bubbleValuePoints = 40;
		} else if (bubblesInRow > 160 && bubblesInRow <= 180) {
			bubbleValuePoints = 45;
		} else {
			bubbleValuePoints = 50;
		}
	}

	public void onMainLayoutClick(View view) {
		// Resets the streak and value just like tapping a popped bubble; the score is untouched.
		bubbleValuePoints = 1;
		bubblesInRow = 0;
	}

	@Override
	public void onBackPressed() {
		// Back ends the round with the summary instead of simply leaving the screen.
		showSummary();
	}

	private void showSummary() {
		for (Bubble b : bubbles) {
			b.stopSound();
		}
		// Cancelling the timer keeps onFinish from calling showSummary again after an early exit.
		countDownTimer.cancel();
		Intent i = new Intent(getApplicationContext(), SummaryActivity.class);
		i.putExtra("points", totalPoints);
		i.putExtra("pops", totalBubblesPopped);

		startActivity(i);
		finish();

		// The interstitial is shown after the summary screen has been started and this activity
		// finished.
		displayInterstitialAds();
	}

	public void OnReplyClick(View view) {
		showSummary();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	public void displayInterstitialAds() {
		Random random = new Random();

		int min = 1;
		// random.nextInt(1) only returns 0, so randomNumber is always 1 and the ad appears
		// whenever it has loaded.
		int randomNumber = random.nextInt(1) + min;

		if (randomNumber == 1) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

}
