/*
 * Robolectric tests for the bubble game. They cover the 52-bubble board in eight rows, scoring
 * that grows with runs of pops, refilling after a pause, and the round ending after sixty seconds
 * or on the finish button. They also cover the summary screen's figures, high score, replay,
 * leaderboard, sign-in errors and sharing. Bubbles are addressed by one index counted across rows,
 * and time passes by idling the main looper.
 */
package com.ixnolix.taptapbubbles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ViewGroup row(PlayActivity activity, int row) {
		// linearLayout01's children are the rows, each a ViewGroup of bubbles.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.linearLayout01)).getChildAt(row);
	}

	// Bubbles are tagged 0 to 51, row by row
	private static void tap(PlayActivity activity, int bubble) {
		// Subtracts each row's size until the index fits; for example, bubble 8 skips the six of
		// row 0 and taps the third bubble of row 1.
		int row = 0;
		for (; bubble >= row(activity, row).getChildCount(); row++) {
			bubble -= row(activity, row).getChildCount();
		}
		row(activity, row).getChildAt(bubble).performClick();
	}

	private static void idle(int seconds) {
		// Runs every main-looper task due within that time, including delayed refills and the
		// round's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static SummaryActivity summary(int points, int pops) {
		// The summary reads the round's points and pops from its launch Intent.
		Intent intent = new Intent().putExtra("points", points).putExtra("pops", pops);
		return Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
	}

	@Test
	public void roundScoresPopsAndEndsInSummary() {
		PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
		int bubbles = 0;
		for (int row = 0; row < 8; row++) {
			// Rows alternate between six and seven bubbles: 4 × 6 + 4 × 7 = 52.
			assertEquals(row % 2 == 0 ? 6 : 7, row(activity, row).getChildCount());
			bubbles += row(activity, row).getChildCount();
		}
		assertEquals(52, bubbles);

		tap(activity, 0);
		tap(activity, 1);
		// Two pops in a row give 1 + 2 = 3 points, and the run counter reads 2.
		assertEquals("3", text(activity, R.id.txtPoints));
		assertEquals("2", text(activity, R.id.txtInRow));
		tap(activity, 0); // popped: the run starts again
		assertEquals("0", text(activity, R.id.txtInRow));
		// Bubbles 2 and 3 add 1 and 2, for a total of 6.
		tap(activity, 2);
		tap(activity, 3);
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick(); // the background
		// The background tap broke the run, so bubble 4 starts a new run at 1 and adds 1, for a
		// total of 7.
		tap(activity, 4);
		assertEquals("7", text(activity, R.id.txtPoints));
		assertEquals("1", text(activity, R.id.txtInRow));

		// Five seconds exceeds the longest refill delay of 3999 ms, so bubble 0 can pop again.
		idle(5); // popped bubbles fill again
		tap(activity, 0);
		// The run continues from 1 to 2, so this pop adds 2, for a total of 9.
		assertEquals("9", text(activity, R.id.txtPoints));

		// After a minute the round ends with 9 points and 6 pops; the tap on an already popped
		// bubble is not counted.
		idle(60);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getIntExtra("points", -1));
		assertEquals(6, next.getIntExtra("pops", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void longRunIsWorthMorePerPop() {
		PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// 22 pops in a row: 1 + 20 × 2 + 1 × 3 = 44.
		for (int bubble = 0; bubble < 22; bubble++) {
			tap(activity, bubble);
		}
		// 1 for the first pop, 2 for the next twenty, 3 past twenty in a row
		assertEquals("44", text(activity, R.id.txtPoints));
	}

	@Test
	public void finishButtonStopsTheBoard() {
		PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
		tap(activity, 0);
		// After the finish button, sixty idle seconds bring no refill and no second summary
		// Intent.
		activity.findViewById(R.id.btnFinish).performClick();
		assertEquals(SummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		idle(60);
		tap(activity, 0); // still popped: no refill after the round
		assertEquals("0", text(activity, R.id.txtInRow));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void summaryShowsTheRoundKeepsTheBestAndReplays() {
		SummaryActivity activity = summary(30, 8);
		// The first summary's 30 points become the high score.
		assertEquals("30 8 7.50 30", text(activity, R.id.txtPointsValue) + " " + text(activity, R.id.txtPopsValue) + " "
				+ text(activity, R.id.txtSpeedValue) + " " + text(activity, R.id.txtHighScoreValue));
		SummaryActivity lower = summary(10, 0);
		// A lower round keeps the best at 30, and zero pops show a speed of 0.
		assertEquals("0 30", text(lower, R.id.txtSpeedValue) + " " + text(lower, R.id.txtHighScoreValue));
		// A higher round of 45 replaces the stored best.
		assertEquals("45", text(summary(45, 9), R.id.txtHighScoreValue));

		// Replay starts a new round and closes the summary.
		activity.findViewById(R.id.btnReply).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		lower.onBackPressed();
		assertTrue(lower.isFinishing());
	}

	@Test
	public void leaderboardConnectsSubmitsThenOpens() {
		SummaryActivity activity = summary(30, 8);
		// The first press yields only a toast reading 0; the second starts the leaderboard for a
		// result with the app's leaderboard id.
		activity.findViewById(R.id.btnLeaderboard).performClick();
		assertEquals("0", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btnLeaderboard).performClick();
		Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(activity.getString(R.string.leaderboard_id), leaderboard.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void failedConnectionAndSignInShowTheirMessage() {
		SummaryActivity activity = summary(30, 8);
		// A ConnectionResult without a resolution leads to the generic sign-in alert.
		activity.onConnectionFailed(new ConnectionResult(null));
		assertEquals("There was an issue with sign-in, please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A cancelled result on request 9001 shows the signin_failure text.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.signin_failure),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareOffersTheGameText() {
		SummaryActivity activity = summary(30, 8);
		activity.findViewById(R.id.btnShare).performClick();
		// Sharing goes through a chooser that wraps a plain-text send whose text contains the
		// package's store id.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ixnolix.taptapbubbles"));
	}
}
