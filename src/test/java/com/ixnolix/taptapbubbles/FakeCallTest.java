/*
 * Robolectric tests that walk through the fake-call feature from end to end. They cover seeding
 * the default callers, choosing or typing a caller, and scheduling the alarm. Firing the alarm
 * leads into the incoming-call screen, where a swipe answers or declines. They also cover the
 * proximity sensor's effect on the lock-screen flags, a gallery photo crossing both call screens,
 * and the database's add, read, update and delete. The helpers run activities through their
 * lifecycle, pop the Intent an activity started, and fire the next alarm.
 */
package com.ixnolix.taptapbubbles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

	/**
	 * The application and its shadowed AlarmManager, shared by every test to inspect and fire
	 * scheduled alarms.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() {
		// A device rings: Robolectric is told that the media exists and the ring volume is up
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/**
	 * setup drives the activity through create, start and resume so its views are ready. A null
	 * Intent gives a launch Intent with no extras.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Pops the next recorded startActivity and fails unless it targets the expected class. It
	 * returns that Intent so its extras can launch the next screen.
	 */
	private static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertCaller(Activity activity, String name, String phone) {
		assertEquals(name, ((TextView) activity.findViewById(R.id.txtCallerName)).getText().toString());
		assertEquals(phone, ((TextView) activity.findViewById(R.id.txtCallerPhone)).getText().toString());
	}

	/**
	 * Reads which drawable resource the ImageView was given, so tests can compare it with
	 * R.drawable ids instead of bitmaps.
	 */
	private static int resId(Activity activity, int imageViewId) {
		return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns a blank form with a fixed phone number; the caller supplies the name and delay.
	 */
	private static CreateFakeCallActivity fillCall(String name, String delay) {
		CreateFakeCallActivity create = start(CreateFakeCallActivity.class, null);
		create.txtName.setText(name);
		create.txtPhone.setText("+44 555");
		create.txtDelay.setText(delay);
		return create;
	}

	// Fires the scheduled alarm and starts the screen that it asks for
	private IncomingCallActivity ring() throws Exception {
		// send delivers the broadcast, but AlarmReceiver runs only once the main looper idles. Its
		// startActivity is then recorded on the application shadow rather than on an activity.
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return start(IncomingCallActivity.class, shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Three touch events at y 20 move from fromX through the midpoint to toX at 0, 20 and 40 ms. A
	 * rising x, as from 10 to 300, answers the call, and a falling x declines it.
	 */
	private static void swipe(IncomingCallActivity call, float fromX, float toX) {
		View view = call.findViewById(R.id.layAnswerButtons);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	@Test
	public void firstStartStoresDefaultCallersOnce() {
		start(StartFakeCallActivity.class, null);
		// A second start must not seed the table again, so nine rows remain after two starts.
		StartFakeCallActivity again = start(StartFakeCallActivity.class, null);
		assertEquals(9, new MySQLiteHelper(app).getAllCallItems().size());
		again.findViewById(R.id.btnStartPrankCall).performClick();
		started(again, ChooseOptionActivity.class);
	}

	@Test
	public void choosingASuggestedCallerFillsTheCall() {
		start(StartFakeCallActivity.class, null);
		ChooseOptionActivity options = start(ChooseOptionActivity.class, null);
		options.findViewById(R.id.btnCreateFakeCall).performClick();
		started(options, CreateFakeCallActivity.class);
		// started above already consumed the form's Intent, so the next recorded one is the list
		// screen.
		options.findViewById(R.id.btnSuggestedPrank).performClick();

		ListView callers = start(ChooseSuggestedPrankActivity.class, started(options, ChooseSuggestedPrankActivity.class)).getListView();
		assertEquals(9, callers.getCount());
		// Position 3 holds Boss, and performItemClick passes that position to onListItemClick.
		assertEquals("Boss", callers.getItemAtPosition(3).toString());
		callers.performItemClick(null, 3, 3);

		CreateFakeCallActivity create = start(CreateFakeCallActivity.class,
				started((Activity) callers.getContext(), CreateFakeCallActivity.class));
		assertEquals("Boss", create.txtName.getText().toString());
		assertEquals("+031564541", create.txtPhone.getText().toString());
		// The stored drawable name resolves through getIdentifier to img_boss.
		assertEquals(R.drawable.img_boss, resId(create, R.id.imgCaller));
	}

	@Test
	public void scheduledCallRingsWithTheCaller() throws Exception {
		CreateFakeCallActivity create = fillCall("Mum", "5");
		long before = System.currentTimeMillis();
		create.findViewById(R.id.btnCall).performClick();
		// triggerAtTime is computed inside the click, so it lies between before plus 5000 and that
		// sum plus the time the click took.
		long delay = alarms.peekNextScheduledAlarm().triggerAtTime - before;
		assertTrue(delay >= 5000 && delay <= 5000 + System.currentTimeMillis() - before);

		IncomingCallActivity call = ring();
		assertCaller(call, "Mum", "+44 555");
		// No photo was picked, so the blank default traveled as a resource id.
		assertEquals(R.drawable.img_blank, resId(call, R.id.imgIncommingCall));
		// It rings because setUp gave the media a duration and raised the ring volume.
		assertTrue(IncomingCallActivity.ringtone.isPlaying());
	}

	@Test
	public void callWithoutNameOrDelayIsRefused() {
		fillCall("", "5").findViewById(R.id.btnCall).performClick();
		fillCall("Mum", "").findViewById(R.id.btnCall).performClick();
		// Neither click schedules anything; the toast checked here comes from the second click,
		// refused for its empty delay.
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals("Enter the caller's name and the delay", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeRightAnswersTheCall() throws Exception {
		fillCall("Mum", "5").findViewById(R.id.btnCall).performClick();
		IncomingCallActivity call = ring();
		swipe(call, 10, 300);
		// Answering finishes the ringing screen, silences it, leaves no alarm pending and opens
		// the answered screen with the same caller.
		assertTrue(call.isFinishing());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		assertNull(alarms.peekNextScheduledAlarm());

		AnsweredCallActivity answered = start(AnsweredCallActivity.class, started(call, AnsweredCallActivity.class));
		assertCaller(answered, "Mum", "+44 555");
		assertEquals(R.drawable.img_blank, resId(answered, R.id.imgAnsweredCall));
		answered.findViewById(R.id.btnEndCall).performClick();
		assertTrue(answered.isFinishing());
	}

	@Test
	public void swipeLeftDeclinesAndBackOpensTheList() {
		IncomingCallActivity call = start(IncomingCallActivity.class, null);
		swipe(call, 300, 10);
		assertTrue(call.isFinishing());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		// Declining starts no other screen.
		assertNull(shadowOf(call).getNextStartedActivity());

		IncomingCallActivity back = start(IncomingCallActivity.class, null);
		// Back also silences the ringtone and opens the suggested-caller list.
		back.onBackPressed();
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		started(back, ChooseSuggestedPrankActivity.class);
	}

	@Test
	public void proximityAtMaximumRangeUnlocksTheScreen() {
		// A proximity sensor whose maximum range is 5, registered before the activity starts so
		// the activity can find it.
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(proximity);
		ActivityController<IncomingCallActivity> screen = Robolectric.buildActivity(IncomingCallActivity.class).setup();
		IncomingCallActivity call = screen.get();
		int unlock = LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON;

		// A reading of 0 leaves all three lock-screen flags clear.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		assertEquals(0, call.getWindow().getAttributes().flags & unlock);
		// A reading equal to the maximum range, 5, sets all three flags.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).build());
		assertEquals(unlock, call.getWindow().getAttributes().flags & unlock);
		// Destroying the activity must unregister it as a sensor listener.
		screen.destroy();
		assertFalse(shadowOf(sensors).hasListener(call));
	}

	@Test
	public void galleryPhotoShowsOnBothCallScreens() throws Exception {
		// A real 600 by 800 PNG served at a content URI, so MediaStore can decode it when the pick
		// result arrives.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));

		CreateFakeCallActivity create = fillCall("Mum", "5");
		// Tapping the picture asks the gallery picker for a result.
		create.findViewById(R.id.imgCaller).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult hands the URI to onActivityResult, as if the user had picked it.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		create.findViewById(R.id.btnCall).performClick();

		IncomingCallActivity call = ring();
		Bitmap shown = ((BitmapDrawable) call.imgIncommingCall.getDrawable()).getBitmap();
		// The 600-pixel-wide photo arrives as the 200-pixel thumbnail.
		assertEquals(200, shown.getWidth());
		swipe(call, 10, 300);
		ImageView answered = start(AnsweredCallActivity.class, started(call, AnsweredCallActivity.class)).findViewById(R.id.imgAnsweredCall);
		// sameAs compares pixels, so the answered screen shows the thumbnail that rode in the
		// extras.
		assertTrue(shown.sameAs(((BitmapDrawable) answered.getDrawable()).getBitmap()));
	}

	@Test
	public void storageAddsReadsUpdatesAndDeletesCalls() {
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.addCallItem(new CallItem("Mum", "+44 555", "img_o", 2));
		db.addCallItem(new CallItem("Dad", "+44 556", "img_p", 1));
		// Mum is read back as id 1, the first row added to this test's empty table, with every
		// field kept.
		CallItem mum = db.getCallItem(1);
		assertEquals("Mum +44 555 img_o 2", mum.getName() + " " + mum.getNumber() + " " + mum.getImage() + " " + mum.getType());

		mum.setNumber("+44 999");
		// updateCallItem reports one changed row.
		assertEquals(1, db.updateCallItem(mum));
		assertEquals("+44 999", db.getCallItem(1).getNumber());
		db.deleteCallItem(mum);
		// The list prints through CallItem.toString, so only Dad's name remains.
		assertEquals("[Dad]", db.getAllCallItems().toString());
	}
}
