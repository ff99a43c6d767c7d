/*
 * Shows a simulated incoming-call screen filled from intent extras (name, phone, and a picture
 * taken either from a bitmap extra or from a drawable resource id), and plays the default
 * ringtone, falling back to the default notification sound. A horizontal fling on the
 * answer-button area decides the outcome: right-to-left closes the screen and stops the ringtone;
 * left-to-right forwards the same caller data to AnsweredCallActivity, stops the ringtone and
 * cancels an alarm through CreateFakeCallActivity's instance. A proximity listener, registered in
 * onCreate and unregistered in onDestroy, adds window flags so the screen shows over the lock
 * screen.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IncomingCallActivity extends Activity implements View.OnClickListener, SensorEventListener {

    ImageView imgIncommingCall;
    TextView txtCallerPhone, txtCallerName;
    String name;
    String phoneNumber;
    /**
     * Public and static, so other classes can reach the playing ringtone; set in onCreate and
     * stopped by both fling branches and by onBackPressed.
     */
    public static Ringtone ringtone;
    /**
     * Assigned in onStart and not reset by onStop or onDestroy; this is what instance() returns.
     */
    private static IncomingCallActivity inst;
    Integer imageResId;
    /**
     * Selects which kind of picture extra was received; onFling reads it again so
     * AnsweredCallActivity gets the same kind of "image" extra.
     */
    Boolean isBitmap;
    Bitmap bitmapFromGalery;
    private Sensor ProxymitySensor;
    private SensorManager mSensorManager;

    public static IncomingCallActivity instance() {
        return inst;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);

        LinearLayout layAnswerButtons = (LinearLayout) findViewById(R.id.layAnswerButtons);
        imgIncommingCall = (ImageView) findViewById(R.id.imgIncommingCall);
        txtCallerName = (TextView) findViewById(R.id.txtCallerName);
        txtCallerPhone = (TextView) findViewById(R.id.txtCallerPhone);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ProxymitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Paired with unregisterListener in onDestroy; until then onSensorChanged receives
        // readings at the normal rate.
        mSensorManager.registerListener(this, ProxymitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Get the caller data from the intent
        Bundle extras = getIntent().getExtras();
        // With no extras the views keep their layout text and name, phoneNumber, isBitmap and
        // imageResId stay null.
        if (extras != null) {
            name = extras.getString("name");
            txtCallerName.setText(name);

            phoneNumber = extras.getString("phone");
            txtCallerPhone.setText(phoneNumber);

            // getBoolean yields false when the key is absent, which selects the resource-id
            // branch.
            isBitmap = extras.getBoolean("isBitmap");
            if (isBitmap) {
                bitmapFromGalery = extras.getParcelable("image");

                // A missing or null "image" parcelable falls back to the blank picture rather than
                // leaving the previous drawable.
                if (bitmapFromGalery == null) {
                    imgIncommingCall.setImageResource(R.drawable.img_blank);
                } else {
                    imgIncommingCall.setImageBitmap(bitmapFromGalery);
                }
            } else {
                // getInt yields 0 when "image" is absent.
                imageResId = extras.getInt("image");
                imgIncommingCall.setImageResource(imageResId);
            }

        }

        // Gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        layAnswerButtons.setOnClickListener(this);
        layAnswerButtons.setOnTouchListener(gestureListener);

        // The ringtone URI is taken first; only when it is null is the notification URI used.
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (alarmUri == null) {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmUri);
        ringtone.play();
    }

    /**
     * AlarmManager.cancel removes alarms whose PendingIntent matches this one: a broadcast to
     * AlarmReceiver with request code 0 and an equal intent.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Thresholds in pixels and pixels per second. Example: a fling from (300,500) to (220,540) at
     * velocityX -900 has dx 80 > 50, vertical drift 40 < 250 and speed 900 > 200, so it counts as
     * right-to-left.
     */
    private final static int SWIPE_MIN_DISTANCE = 50;
    private final static int SWIPE_MAX_OFF_PATH = 250;
    private final static int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true from onDown lets the GestureDetector keep tracking the touch so it can
         * later report onFling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception inside the fling handling is swallowed and the method falls through to
            // return false.
            try {
                // Mostly vertical gestures are rejected before either horizontal test runs.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    finish();
                    ringtone.stop();

                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // The same caller data is copied so the answered screen can show it.
                    Intent myIntent = new Intent(IncomingCallActivity.this, AnsweredCallActivity.class);
                    myIntent.putExtra("name", name);
                    myIntent.putExtra("phone", phoneNumber);
                    myIntent.putExtra("imageResId", imageResId);
                    myIntent.putExtra("isBitmap", isBitmap);

                    if (isBitmap) {
                        myIntent.putExtra("image", bitmapFromGalery);
                    } else {
                        myIntent.putExtra("image", imageResId);
                    }
                    startActivity(myIntent);

                    finish();
                    ringtone.stop();
                    // The alarm is cancelled through CreateFakeCallActivity's static instance, not
                    // through this class's own CancelAlarm.
                    CreateFakeCallActivity.instance().CancelAlarm(getApplicationContext());
                }
            } catch (Exception e) {

            }

            // Both successful branches also reach this line, so a fling is never reported as
            // consumed.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the call by opening ChooseSuggestedPrankActivity and stopping the ringtone.
        Intent myIntent = new Intent(this, ChooseSuggestedPrankActivity.class);
        startActivity(myIntent);
        finish();
        ringtone.stop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Proximity sensors commonly report either 0 or their maximum range; only a reading equal
        // to the maximum (nothing near the sensor) triggers the unlock flags.
        if (event.values[0] == event.sensor.getMaximumRange()) {
            UnlockMe();

        }
    }

    @SuppressWarnings("deprecation")
    private void UnlockMe() {
        // These flags let the window dismiss the keyguard, appear above the lock screen and switch
        // the display on.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Exposes this activity through instance() once it becomes visible.
        inst = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

}
