/*
 * Menu screen whose two handlers start either the suggested-caller list or the fake-call form,
 * each without extras, so the form opens blank.
 */
package com.ixnolix.taptapbubbles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChooseOptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_option);
	}

	public void OnSuggestedPrankClick(View v) {
		startActivity(new Intent(this, ChooseSuggestedPrankActivity.class));
	}

	public void OnCreateFakeCallClick(View v) {
		startActivity(new Intent(this, CreateFakeCallActivity.class));
	}
}
