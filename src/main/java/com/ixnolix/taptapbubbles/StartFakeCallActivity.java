/*
 * Shows the prank-call start screen and, on creation, fills the call database with nine default
 * entries if its file does not exist yet. The button handler opens ChooseOptionActivity and
 * finishes this screen.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;

public class StartFakeCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_fake_call);

		// Constructing the helper does not create the database file; SQLiteOpenHelper only does
		// that on the first getWritableDatabase or getReadableDatabase.
		MySQLiteHelper db = new MySQLiteHelper(this);

		// Import default friends if DB not exist
		if (!doesDatabaseExist(this.getApplication(), MySQLiteHelper.DATABASE_NAME)) {
			db.addCallItem(new CallItem("President of US", "+031564541", "img_o", 1));
			db.addCallItem(new CallItem("President of Russia", "+031564541", "img_p", 1));
			db.addCallItem(new CallItem("Kim", "+031564541", "img_k", 1));
			db.addCallItem(new CallItem("Boss", "+031564541", "img_boss", 1));
			db.addCallItem(new CallItem("Grandmother", "+031564541", "img_grandermoth", 1));
			db.addCallItem(new CallItem("Grandfather", "+031564541", "img_grendfather", 1));
			db.addCallItem(new CallItem("My Dog", "+031564541", "img_dog", 1));
			db.addCallItem(new CallItem("My Cat", "+031564541", "img_cat", 1));
			db.addCallItem(new CallItem("Andy", "+031564541", "img_kid", 1));
		}
	}

	public void OnStartPrankCall(View v) {
		// Finishing after starting the next screen keeps this one from staying on the back stack.
		Intent myIntent = new Intent(this, ChooseOptionActivity.class);
		startActivity(myIntent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Checks whether the database file exists.
	 * 
	 * @param context
	 * @param dbName
	 * @return
	 */
	public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
		// getDatabasePath only resolves the path in the app's database directory; exists() then
		// tells whether the file is there.
		File dbFile = context.getDatabasePath(dbName);

		return dbFile.exists();
	}

}
