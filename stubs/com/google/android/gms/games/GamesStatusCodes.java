// Stand-in for Play Games' GamesStatusCodes: the status of a call that succeeded.
package com.google.android.gms.games;

public final class GamesStatusCodes {

	public static final int STATUS_OK = 0;
}
