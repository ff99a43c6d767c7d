/*
 * Shows the end-of-round results: it reads the round's points and pops from the launching intent,
 * updates the stored high score, and fills the styled text views with points, pops, high score and
 * a derived speed. It also loads a banner ad and an interstitial ad and reports a screen view to
 * analytics. A Play Games client is built but only connected on demand; once it connects,
 * onConnected submits the points to the leaderboard, while the sign-in flags steer
 * onConnectionFailed and onActivityResult through resolution. Buttons replay, open the leaderboard
 * or share a text message.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.math.BigDecimal;
import java.util.Random;

public class SummaryActivity extends Activity implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    
    /**
     * Request code passed to the sign-in resolution and matched in onActivityResult; the
     * leaderboard screen uses code 2, which onActivityResult does not handle.
     */
    private static int RC_SIGN_IN = 9001;
    
    private GoogleApiClient mGoogleApiClient;
    /**
     * Score of the finished round, kept as a field so onConnected can submit it after a later
     * connection.
     */
    int points = 0;

    boolean mInSignInFlow = false;
    /**
     * True while a sign-in resolution is running, so repeated failures don't start a second one;
     * cleared when the RC_SIGN_IN result arrives.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first connection failure start resolution even without a button press; it is
     * cleared after one use.
     */
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;
    boolean mExplicitSignOut = false;
    
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitialAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // Built but not connected here; connect() is called only from onLeaderboardClick,
        // onConnectionSuspended or a successful sign-in result.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        
        adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout layAdMob = (LinearLayout) findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);
        
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        interstitialAd.loadAd(adRequest);
        
        int pops = 0;
        int currentHighScores = 0;
        // Extras may be absent, in which case points and pops stay 0.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
             points = extras.getInt("points");
             pops = extras.getInt("pops");
        }
        
        currentHighScores = GamePreferences.restoreHighScore(this);
        
        // Only a strictly higher score is saved, so a tie keeps the stored value; when the round
        // wins, the shown high score becomes its points.
        if(points > currentHighScores){
            GamePreferences.saveHighScore(this, points);
            currentHighScores = points;
        }
        
        TextView txtResults = (TextView)findViewById(R.id.txtResults);
        TextView txtPoints = (TextView)findViewById(R.id.txtPoints);
        TextView txtPointsValue = (TextView)findViewById(R.id.txtPointsValue);
        TextView txtHighScore = (TextView)findViewById(R.id.txtHighScore);
        TextView txtHighScoreValue = (TextView)findViewById(R.id.txtHighScoreValue);
        TextView txtPops = (TextView)findViewById(R.id.txtPops);
        TextView txtPopsValue = (TextView)findViewById(R.id.txtPopsValue);
        TextView txtSpeedValue = (TextView)findViewById(R.id.txtSpeedValue);
        TextView txtSpeed = (TextView)findViewById(R.id.txtSpeed);
        
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "vanilla.ttf");
        txtResults.setTypeface(typeFace);
        txtPoints.setTypeface(typeFace);
        txtPointsValue.setTypeface(typeFace);
        txtHighScore.setTypeface(typeFace);
        txtHighScoreValue.setTypeface(typeFace);
        txtPops.setTypeface(typeFace);
        txtPopsValue.setTypeface(typeFace);
        txtSpeedValue.setTypeface(typeFace);
        txtSpeed.setTypeface(typeFace);
        
        txtPointsValue.setText(Integer.toString(points));
        txtPopsValue.setText(Integer.toString(pops));
        txtHighScoreValue.setText(Integer.toString(currentHighScores));
        // Speed is 60 divided by pops, so 24 pops gives 2.50; the zero branch keeps the float
        // division from yielding Infinity. The format uses the default locale's decimal separator.
        if(pops == 0){
            txtSpeedValue.setText("0");    
        }
        else{
            txtSpeedValue.setText(String.format("%.2f", 60.0f/pops));    
        }
        

        // Get tracker.
        Tracker t = ((TapTapBubblesApplication) getApplication()).getTracker(TapTapBubblesApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Summary");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());       
        
    }

    @Override
    public void onBackPressed() {
        finish();
    }
        
    public void onReplyClick(View view) { 
        // Starts a fresh round and closes this screen; the interstitial is shown afterwards if it
        // has loaded.
        Intent replyIntent = new Intent(getApplicationContext(), PlayActivity.class );
        startActivity(replyIntent);
        finish();        
        displayInterstitialAds();
    }
    
    public void onLeaderboardClick(View view) { 
        // When not connected, setting the click flag lets onConnectionFailed resolve sign-in. A
        // successful connection then submits the score but does not open the leaderboard.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                 getString(R.string.leaderboard_id)), 2);
        }
        else
        {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }
    
    public void onShareClick(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        share.putExtra(Intent.EXTRA_SUBJECT, "Do you remember this game");
        share.putExtra(Intent.EXTRA_TEXT, "Do you remember this game when we were children? https://play.google.com/store/apps/details?id=com.ixnolix.taptapbubbles");

        startActivity(Intent.createChooser(share, "Share game!"));
    }
 
    /**
     * Rounds through the float's decimal string, so round(2.675f, 2) works on "2.675" and gives
     * 2.68 with half-up, rather than working on the float's binary value.
     */
    public static float round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                        Intent intent) {

       // Only the sign-in result is handled here; both flags are reset so a later click can start
       // resolution again.
       if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed.
                BaseGameUtils.showActivityResultError(this,
                        requestCode, resultCode, R.string.signin_failure);
            }
        }
    }
    
    @Override
    protected void onStart() {
       super.onStart();
 
       // Report the activity start to Analytics
       GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
 
    @Override
    protected void onStop() {
       super.onStop();
 
       // Stop the analytics tracking
       GoogleAnalytics.getInstance(this).reportActivityStop(this);
       // Disconnects on every stop, and onStart does not reconnect, so the leaderboard button must
       // connect again.
       mGoogleApiClient.disconnect();
    }

    
    @Override
    public void onConnected(Bundle bundle) {
        // Submits the current points each time a connection is made; the callback reports the
        // outcome.
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_id), points)
        .setResultCallback(new myLeaderBoardSubmitScoreCallback());
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect
        mGoogleApiClient.connect();
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            // Already resolving
            return;
        }
        // Resolution starts on the first failure or after a button press; both flags are consumed
        // here, so later failures without a click are ignored.
        if (mSignInClicked || mAutoStartSignInflow) {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // If no resolution could be started, the in-progress flag is cleared so the next
            // attempt isn't blocked.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, "There was an issue with sign-in, please try again later.")) {
                mResolvingConnectionFailure = false;
            }
        }
    }
 
    // Inner class to handle the callback from the API
     class myLeaderBoardSubmitScoreCallback implements ResultCallback<Leaderboards.SubmitScoreResult> {
           @Override
           public void onResult(Leaderboards.SubmitScoreResult score) {
                // Shows the raw numeric status code of the submission.
                Toast.makeText(getApplicationContext(), Integer.toString(score.getStatus().getStatusCode()), Toast.LENGTH_LONG).show();
                if( score.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
                    
                }
          }
    }
    
    public void displayInterstitialAds(){
        final int min = 1;
        final int max = 1;
        Random random = new Random();
        // With min and max both 1, nextInt(1) returns 0, so randomNumber is 1 and the ad shows
        // whenever it has finished loading.
        int randomNumber  = random.nextInt(max - min + 1) + min;
   
        if(randomNumber == 1 && interstitialAd.isLoaded()){
            interstitialAd.show();    
        }
    }          
}
