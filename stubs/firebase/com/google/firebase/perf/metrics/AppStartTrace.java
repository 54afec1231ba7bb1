/*
 * Stand-in for Firebase Performance's AppStartTrace, which no package registry here serves.
 * It is not Firebase: it keeps, per call, the activity name and the time the call was made, and
 * sends nothing anywhere.
 */
package com.google.firebase.perf.metrics;

public class AppStartTrace {

    private static String launcherActivity;
    private static long onCreateTime;
    private static long onStartTime;
    private static long onResumeTime;

    public static synchronized void setLauncherActivityOnCreateTime(String activity) {
        launcherActivity = activity;
        onCreateTime = System.currentTimeMillis();
    }

    public static synchronized void setLauncherActivityOnStartTime(String activity) {
        launcherActivity = activity;
        onStartTime = System.currentTimeMillis();
    }

    public static synchronized void setLauncherActivityOnResumeTime(String activity) {
        launcherActivity = activity;
        onResumeTime = System.currentTimeMillis();
    }
}
