/*
 * Runnable that asks each game's arena for a sign update when the arena and its sign are set; an
 * exception from one game is swallowed so the others are still handled.
 */
package com.sytaro.bowspleef.runners;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;

public class SignRequestUpdate
        implements Runnable {
    public void run() {
        for (Game g : BowSpleef.getGM().getGames()) {
            try {
                if ((g.getGameArena() != null)
                        && (g.getGameArena().getSign() != null)) {
                    g.getGameArena().requestSignUpdate();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
