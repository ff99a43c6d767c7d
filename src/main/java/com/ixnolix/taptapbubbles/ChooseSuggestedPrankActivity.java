/*
 * Lists every caller that MySQLiteHelper returns, labelling each row through CallItem.toString.
 * Tapping a row opens the fake-call form for that caller, passing only its database id.
 */
package com.ixnolix.taptapbubbles;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ChooseSuggestedPrankActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MySQLiteHelper db = new MySQLiteHelper(this);
		setListAdapter(new ArrayAdapter<CallItem>(this, android.R.layout.simple_list_item_1, db.getAllCallItems()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		CallItem callItem = (CallItem) l.getItemAtPosition(position);
		Intent myIntent = new Intent(this, CreateFakeCallActivity.class);
		// Only the id travels; CreateFakeCallActivity reads the rest of the record back from the
		// database.
		myIntent.putExtra("id", callItem.getId());
		startActivity(myIntent);
	}
}
