/*
 * Drives one bubble ImageView on the board and swaps its drawable between the whole and popped
 * variants for its shape. Popping posts a refill to the main looper after a random delay. When the
 * refill runs, it redraws the bubble whole and plays the refill sound. stopSound cancels any
 * pending refill and releases the player that is currently in use.
 */
package com.ixnolix.taptapbubbles;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Random;

public class Bubble {

	public enum IMAGE_TYPE {
		COMPLETE, HALF_LEFT, HALF_RIGHT
	}

	public enum IMAGE_STATE {
		WHOLE, POPPED
	}

	/**
	 * randPopSound picks one of these three raw sound ids, each with equal chance.
	 */
	private static final int[] POP_SOUNDS = { R.raw.pop1, R.raw.pop2, R.raw.pop3 };
	private static final Random random = new Random();

	private final Context context;
	private final ImageView imageView;
	private final IMAGE_TYPE imageType;
	private IMAGE_STATE imageState = IMAGE_STATE.WHOLE;
	/**
	 * Bound to the main looper, so the delayed refill runs on the UI thread, where the ImageView
	 * may be changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Player for the refill sound now playing; it is null once that sound completes or stopSound
	 * releases it.
	 */
	private MediaPlayer mp;

	// Fills a popped bubble again
	private final Runnable refill = new Runnable() {
		@Override
		public void run() {
			changeState(IMAGE_STATE.WHOLE);
			playSound();
		}
	};

	public Bubble(Context context, ImageView imageView, IMAGE_TYPE imageType) {
		this.context = context;
		this.imageView = imageView;
		this.imageType = imageType;
	}

	public IMAGE_STATE getImageState() {
		return imageState;
	}

	public void changeState(IMAGE_STATE state) {
		imageState = state;
		boolean popped = state == IMAGE_STATE.POPPED;
		switch (imageType) {
		case HALF_LEFT:
			imageView.setImageResource(popped ? R.drawable.one_bubble_left_popped : R.drawable.one_bubble_left);
			break;
		case HALF_RIGHT:
			imageView.setImageResource(popped ? R.drawable.one_bubble_right_popped : R.drawable.one_bubble_right);
			break;
		default:
			imageView.setImageResource(popped ? R.drawable.one_bubble_popped : R.drawable.one_bubble);
		}
		// Each pop posts a refill. nextInt(3000) yields 0 to 2999, so the delay falls between 1000
		// and 3999 ms.
		if (popped) {
			// Back to whole after one to four seconds
			handler.postDelayed(refill, 1000 + random.nextInt(3000));
		}
	}

	private void playSound() {
		try {
			mp = MediaPlayer.create(context, R.raw.bubble_refill);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
					// A later refill may already have replaced mp with a newer player, so the
					// field is cleared only when it still holds this one.
					if (mp == player) {
						mp = null;
					}
				}
			});
			mp.start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public void stopSound() {
		// Removing the callback stops a popped bubble from filling again after the caller has
		// stopped it.
		handler.removeCallbacks(refill);
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	public static int randPopSound() {
		return POP_SOUNDS[random.nextInt(POP_SOUNDS.length)];
	}
}
