/*
 * Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for authority
 * "media" whose external video and audio tables are filled from the files of one folder and kept
 * in an in-memory SQLite database, so the app's own selections, arguments and sort orders work as
 * they do on a device. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
 * "media"), then call scan(folder).
 */
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers media store queries from an in-memory SQLite database holding only video and audio
 * tables, filled only by scan, so rows exist just for files scanned and no image or other tables
 * exist, unlike the device's media store.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac");
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            mDatabase.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, date_added INTEGER,"
                    + " width INTEGER, height INTEGER, _size INTEGER)");
        }
        return true;
    }

    /**
     * Adds every video and audio file under the folder, its subfolders included.
     */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String table = VIDEO.contains(extension) ? "video" : AUDIO.contains(extension) ? "audio" : null;
            if (table == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", dot < 0 ? name : name.substring(0, dot));
            values.put("bucket_id", String.valueOf(folder.getAbsolutePath().hashCode()));
            values.put("bucket_display_name", folder.getName());
            values.put("date_added", file.lastModified() / 1000);
            values.put("_size", file.length());
            readMetadata(file, values);
            mDatabase.insert(table, null, values);
        }
    }

    private static void readMetadata(File file, ContentValues values) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            values.put("duration", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            values.put("width", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            values.put("height", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            values.put("duration", 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * content://media/external/video/media[/id] and the same for audio.
     */
    private String table(Uri uri, StringBuilder idSelection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))
                || !("video".equals(segments.get(1)) || "audio".equals(segments.get(1)))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (segments.size() > 3) {
            idSelection.append("_id = ").append(Long.parseLong(segments.get(3)));
        }
        return segments.get(1);
    }

    private static String where(String selection, StringBuilder idSelection) {
        if (idSelection.length() == 0) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? idSelection.toString() : "(" + selection + ") AND " + idSelection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder id = new StringBuilder();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri, id));
        Cursor cursor = builder.query(mDatabase, projection, where(selection, id), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder id = new StringBuilder();
        int count = mDatabase.delete(table(uri, id), where(selection, id), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder id = new StringBuilder();
        int count = mDatabase.update(table(uri, id), values, where(selection, id), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always throws, unlike the device's media store, which accepts inserts of new items.
        throw new UnsupportedOperationException("The media store is filled by scan");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the device's media store answers with a MIME type.
        return null;
    }
}
