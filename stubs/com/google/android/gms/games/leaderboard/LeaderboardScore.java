// Stand-in for Google Play games' leaderboard score: only the type of an unused field.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
}
