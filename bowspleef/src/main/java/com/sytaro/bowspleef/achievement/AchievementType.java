package com.sytaro.bowspleef.achievement;

/**
 * The counters that achievements are set on; the lowercased name is the achievements.yml section.
 */
public enum AchievementType {
    /**
     * Renaming a constant changes the key PlayerAchievement looks up through toString().
     */
    SHOTS, WINS, GAMES
}
