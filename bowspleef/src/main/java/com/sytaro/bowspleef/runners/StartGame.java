/*
 * Runnable that calls checkStart on each game whose canStart flag is set, every time it runs.
 */
package com.sytaro.bowspleef.runners;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;

public class StartGame
        implements Runnable {
    public void run() {
        for (Game g : BowSpleef.getGM().getGames()) {
            if (g.canStart) {
                g.checkStart();
            }
        }
    }
}
