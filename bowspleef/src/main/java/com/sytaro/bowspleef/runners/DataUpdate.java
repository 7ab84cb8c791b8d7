/*
 * Runnable that calls the player manager's updateAll each time it runs.
 */
package com.sytaro.bowspleef.runners;

import com.sytaro.bowspleef.BowSpleef;

public class DataUpdate
        implements Runnable {
    public void run() {
        BowSpleef.getPM().updateAll();
    }
}
