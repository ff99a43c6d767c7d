/*
 * Checks that exactly two activities of this package answer the launcher: the game and the
 * fake-call start screen.
 */
package com.ixnolix.taptapbubbles;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherEntriesStartTheGameAndTheFakeCall() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		Set<String> entries = new HashSet<String>();
		// Resolves MAIN with LAUNCHER inside this package only. The set comparison ignores order
		// but fails on any extra or missing entry.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(info.activityInfo.name);
		}
		Set<String> expected = new HashSet<String>();
		expected.add(PlayActivity.class.getName());
		expected.add(StartFakeCallActivity.class.getName());
		assertEquals(expected, entries);
	}
}
