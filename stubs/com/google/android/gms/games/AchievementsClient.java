// Stand-in for play-services-games' AchievementsClient: keeps each incremental achievement's
// steps on this machine, for the life of the process.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

    private static final Map<String, Integer> STEPS = new HashMap<>();

    AchievementsClient() {
    }

    public void increment(String achievementId, int numSteps) {
        synchronized (STEPS) {
            STEPS.put(achievementId, getSteps(achievementId) + numSteps);
        }
    }

    /** The steps the achievement has reached so far. */
    public static int getSteps(String achievementId) {
        synchronized (STEPS) {
            Integer steps = STEPS.get(achievementId);
            return steps == null ? 0 : steps;
        }
    }
}
