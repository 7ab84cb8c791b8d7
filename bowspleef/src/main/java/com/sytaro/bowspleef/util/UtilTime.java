package com.sytaro.bowspleef.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The clock time for logs.
 */
public class UtilTime {

    public static String time() {
        // A new formatter on each call, so no SimpleDateFormat state is shared between threads. HH
        // is the 24-hour clock, in the JVM's default zone.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
