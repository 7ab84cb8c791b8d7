package com.sytaro.bowspleef.scheduler;

/**
 * How often a SchedulerEvent fires: every tick, or every second (20 ticks).
 */
public enum SchedulerType {
    /**
     * Carried by SchedulerEvent and read back through its getType method.
     */
    TICK, SEC
}
