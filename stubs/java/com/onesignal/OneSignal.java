/*
 * Stand-in for the OneSignal push SDK, which the registry does not serve: it keeps the settings it
 * is given and sends nothing.
 */
package com.onesignal;

import android.content.Context;

/**
 * Each method only stores its argument in a static field, unlike the OneSignal SDK, which also
 * acts on it; nothing is sent.
 */
public class OneSignal {
    public enum LOG_LEVEL {NONE, VERBOSE}

    static LOG_LEVEL sLogLevel = LOG_LEVEL.NONE;
    static LOG_LEVEL sVisualLogLevel = LOG_LEVEL.NONE;
    static Context sContext;
    static String sAppId;
    static boolean sUnsubscribeWhenDisabled;
    static boolean sInAppMessagesPaused;
    static boolean sLocationShared = true;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
        sLogLevel = logLevel;
        sVisualLogLevel = visualLogLevel;
    }

    public static void initWithContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        sUnsubscribeWhenDisabled = set;
    }

    public static void pauseInAppMessages(boolean pause) {
        sInAppMessagesPaused = pause;
    }

    public static void setLocationShared(boolean enable) {
        sLocationShared = enable;
    }
}
