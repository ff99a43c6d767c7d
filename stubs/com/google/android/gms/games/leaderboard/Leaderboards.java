// Stand-in for Play Games' Leaderboards: no game server is here, so a submitted score is accepted with STATUS_OK,
// and the leaderboard screen is an Intent that carries the leaderboard's id.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Leaderboards {

	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static class SubmitScoreResult {
		private final Status status;

		SubmitScoreResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
		return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/**
	 * Ignores every argument and always reports STATUS_OK, unlike Play Games, which sends the
	 * score to its server.
	 */
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient apiClient, String leaderboardId, long score) {
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(GamesStatusCodes.STATUS_OK)));
	}
}
