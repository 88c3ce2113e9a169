/*
 * Stateless static helpers for the screens. They keep int values in two private preference files,
 * one app-wide and one for per-page state, and format times, dates and file sizes as text. They
 * also start playback, either in this app's VideoPlayerActivity with a one-item list or in another
 * app through a view intent.
 */
package welbevex.mxplayer4k.maxvideoplayer.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

/**
 * Preferences, formatting and hand-off helpers shared by the screens.
 */
public class MyUtils {
    private static final String GLOBAL_PREFS = "global_prefs";
    private static final String PAGE_PREFS = "page_prefs";

    public static int getGlobalPrefInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(GLOBAL_PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putGlobalPrefInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the next getGlobalPrefInt in this process
        // already sees the new value.
        context.getSharedPreferences(GLOBAL_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Per-page values, such as the position of a page's spinner.
     */
    public static int getPrefInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PAGE_PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PAGE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).apply();
    }

    /**
     * Same form as the player's time: 125 seconds gives 02:05.
     */
    public static String secondsToString(long seconds) {
        // Multiplies by 1000 because stringForTime takes milliseconds.
        return VideoPlayerActivity.stringForTime(seconds * 1000);
    }

    /**
     * MediaStore's DATE_ADDED counts seconds since the epoch.
     */
    public static String convertDateToString(long seconds) {
        // A new formatter per call avoids sharing one SimpleDateFormat across threads; the text
        // follows the device's default time zone and locale.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * 1536 gives "1.5 KB".
     */
    public static String getFileSizeString(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Trace for 1536: 1536 >= 1024, so value becomes 1.5 and unit 1; 1.5 < 1024 stops the
        // loop. The unit index stops at TB, so sizes of 1024 TB and more still read in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes print as the whole number, e.g. 1000 gives "1000 B"; other units get one
        // decimal, with the decimal separator of the default locale.
        return unit == 0 ? size + " " + units[0] : String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    public static String getBoldString(Context context, int resId) {
        // The resource text is HTML-escaped so characters such as < or & stay text inside the bold
        // tags.
        return "<b>" + TextUtils.htmlEncode(context.getString(resId)) + "</b>";
    }

    public static boolean addToLastView(Context context, Track track) {
        return MySql.addToLastView(context, track);
    }

    /**
     * Hands the file to another player app, by its media store address where it has one: a file://
     * address may not leave the app.
     */
    public static void opeVideo(Activity activity, String path) {
        // Falls back to a file address when the media store has no row for this exact path.
        Uri uri = Uri.fromFile(new File(path));
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is _ID, the only column requested; the first matching row gives the
                // content address.
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the content address.
        intent.setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Starts the built-in player with this one track.
     */
    public static void playVideo(Activity activity, Track track, boolean addToLastView) {
        ArrayList<Track> videos = new ArrayList<>();
        videos.add(track);
        activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                .putExtra("EXTRA_POSITION", 0));
        // The history entry is recorded only when asked for, and only after the start request.
        if (addToLastView) {
            addToLastView(activity, track);
        }
    }

    /**
     * Starts the launcher activity afresh in a cleared task, so the settings read only at start
     * apply. The process keeps running.
     */
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent, nothing happens.
        if (intent != null) {
            // CLEAR_TASK takes effect only together with NEW_TASK; together they end the app's
            // current activities before the launcher activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
