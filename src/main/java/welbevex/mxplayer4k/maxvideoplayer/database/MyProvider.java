/*
 * Serves three SQLite tables (favorites, playlists and last-viewed entries) through content URIs,
 * so other code reaches them through a ContentResolver. A static UriMatcher turns each URI into a
 * code naming a table, and says whether a trailing numeric id narrows the URI to one row. Every
 * CRUD method switches on that code, picks the table, then runs the SQL through the nested open
 * helper. The framework's onCreate call builds that helper, which every other method relies on.
 * Writes notify observers of the request URI, and query cursors watch that same URI, so open lists
 * reload after changes.
 */
package welbevex.mxplayer4k.maxvideoplayer.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Objects;

public class MyProvider extends ContentProvider {

    private static final String TAG = "AppProvider";
    // used for the UriMatcher
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;
    /**
     * Must equal the authority the provider is registered under. The matcher and every URI below
     * are built from it, and MySql.setNewPosition addresses the provider by it in applyBatch.
     */
    public static final String AUTHORITY = "welbevex.mxplayer4k.maxvideoplayer.authorities_my_provider";
    /**
     * Ends in a slash; insert appends new row ids to this bare URI rather than to a table URI, so
     * row 12 comes back as this URI with 12 appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    /**
     * Column holding the track's own id string; favorite and last-view rows are looked up by it,
     * while _id is each row's autoincrement key.
     */
    private static final String TRACK_ID = "track_id";
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);
    private static final String _ID = "_id";
    /**
     * Returns NO_MATCH for unknown URIs, which every method below turns into an
     * IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table gets a collection pattern and a single-row pattern; '#' accepts digits only,
        // so table_favorite/42 matches SINGLE_FAVORITE while table_favorite/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }   
    
    // database
    private AppDB mDatabase;

    /**
     * Reports a dir MIME type for the three collection URIs and an item type for the single-row
     * ones; any other URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";    
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";    
            case SINGLE_LAST_VIEW:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }
    
    /**
     * Deletes rows from the matched table; for a single-row URI the id is ANDed onto the caller's
     * selection. A collection URI with a null selection removes every row of the table. Returns
     * the number of rows deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String nativeTable = "";
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                nativeTable = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                nativeTable = TABLE_FAVORITE;
                String favoriteID = uri.getLastPathSegment();
                // Favorites are matched on track_id, not _id. For example, table_favorite/42 with
                // selection 'playlist_name = ?' becomes 'playlist_name = ? AND track_id = 42', and
                // the caller's arguments still bind the '?'.
                if (TextUtils.isEmpty(selection))
                    selection = TRACK_ID + " = " + favoriteID;
                else selection += " AND " + TRACK_ID + " = " + favoriteID;
                break;
                
            case ALL_PLAYLIST:
                nativeTable = TABLE_PLAYLIST;
                break;

            case SINGLE_PLAYLIST:
                nativeTable = TABLE_PLAYLIST;
                String playlistID = uri.getLastPathSegment();
                // Playlist rows are matched on their _id key instead.
                if (TextUtils.isEmpty(selection))
                    selection = _ID + " = " + playlistID;
                else selection += " AND " + _ID + " = " + playlistID;
                break;

            case ALL_LAST_VIEW:
                nativeTable = TABLE_LAST_VIEW;
                break;

            case SINGLE_LAST_VIEW:
                nativeTable = TABLE_LAST_VIEW;
                String watchID = uri.getLastPathSegment();
                // Last-view rows, like favorites, are matched on track_id here, while query and
                // update match this URI on _id.
                if (TextUtils.isEmpty(selection))
                    selection = TRACK_ID + " = " + watchID;
                else selection += " AND " + TRACK_ID + " = " + watchID;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        int count = db.delete(nativeTable, selection, selectionArgs);
        // Notifies even when count is zero; cursors whose notification URI is this one requery.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        mDatabase = new AppDB(getContext());
      return true;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Objects.requireNonNull(values);
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String nativeTable = "";
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
            case SINGLE_FAVORITE:
                nativeTable = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
            case SINGLE_PLAYLIST:
                nativeTable = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
            case SINGLE_LAST_VIEW:
                nativeTable = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        
        // SQLiteDatabase.insert returns -1 on a constraint failure such as a duplicate
        // playlist_name, and AUTOINCREMENT keys start at 1, so rowID > 0 separates success from
        // failure. Failure yields a null Uri and no change notification.
        long rowID = db.insert(nativeTable, null, values);
        Uri uriResults;
        if (rowID > 0) {
            uriResults = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
            uriResults = null;
        }
        return uriResults;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String nativeTable = "";
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                nativeTable = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                nativeTable = TABLE_FAVORITE;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_PLAYLIST:
                nativeTable = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                nativeTable = TABLE_PLAYLIST;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                nativeTable = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                nativeTable = TABLE_LAST_VIEW;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", nativeTable);
        // Logs the selection only when both it and its arguments are present.
        if(selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }

        queryBuilder.setTables(nativeTable);
        Cursor cursor = queryBuilder.query(mDatabase.getReadableDatabase(),
                projection, // projection to be returned
                selection, // selection query
                selectionArgs, // selection args for query
                null,
                null,
                sortOrder // sort order
        );

        // Ties the cursor to the request URI so the notifyChange calls in insert, update and
        // delete reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String nativeTable = "";
          switch (sUriMatcher.match(uri)) {
              case ALL_FAVORITE:
                  nativeTable = TABLE_FAVORITE;
                  break;
              case SINGLE_FAVORITE:
                  nativeTable = TABLE_FAVORITE;
                  String favID = uri.getLastPathSegment();
                  if (TextUtils.isEmpty(selection))
                      selection = TRACK_ID+ " = " + favID;
                  else selection += " AND " + TRACK_ID+ " = " + favID;
                  break;
               
              case ALL_PLAYLIST:
                  nativeTable = TABLE_PLAYLIST;
                  break;
              case SINGLE_PLAYLIST:
                  nativeTable = TABLE_PLAYLIST;
                  String playlistID = uri.getLastPathSegment();
                  if (TextUtils.isEmpty(selection))
                      selection = _ID + " = " + playlistID;
                  else selection += " AND " + _ID + " = " + playlistID;
                  break;

              case ALL_LAST_VIEW:
                  nativeTable = TABLE_LAST_VIEW;
                  break;
              case SINGLE_LAST_VIEW:
                  nativeTable = TABLE_LAST_VIEW;
                  String lastViewID = uri.getLastPathSegment();
                  if (TextUtils.isEmpty(selection))
                      selection = " _id = " + lastViewID;
                  else selection += " AND _id = " + lastViewID;
                  break;
              default:
                  throw new IllegalArgumentException("Wrong URI: " + uri);
          }

          SQLiteDatabase db = mDatabase.getWritableDatabase();
          int count = db.update(nativeTable, values, selection, selectionArgs);
          getContext().getContentResolver().notifyChange(uri, null);
          return count;
    }

    /**
     * Open helper for the one database. With version 1, onUpgrade runs only after this constant is
     * raised above the version stored on the device.
     */
    private static class AppDB extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "db_watch_video";
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Playlist names are UNIQUE, so a second createPlaylist with the same name fails.
            // Favorite rows carry the playlist name as plain text, not as a key into this table,
            // so MySql renames and deletes playlists in both tables.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST +" ( " +
                    _ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "playlist_name VARCHAR UNIQUE" +
                    ");");
            // position_video and position_playlist hold ordering indexes written by
            // MySql.setNewPosition; SQLite fills date_added at insert time.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE +" ( " +
                    _ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "position_video INTEGER DEFAULT 0," +
                    "position_playlist INTEGER DEFAULT 0," +

                    "other VARCHAR," +
                    "playlist_name VARCHAR," +
                    "type VARCHAR," +
                    "channel_id VARCHAR," +
                    "channel_title VARCHAR," +

                    TRACK_ID  + " VARCHAR," +
                    "track_name VARCHAR," +
                    "track_duration VARCHAR," +
                    "stream VARCHAR," +
                    "artwork VARCHAR," +
                    "publishedAt VARCHAR," +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    ");");
            // Last-view rows keep only the track id and the time it was recorded.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW +" ( " +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +

                    "other VARCHAR," +
                    TRACK_ID + " VARCHAR," +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Every CREATE uses IF NOT EXISTS, so an upgrade only adds missing tables; existing
            // tables keep their old columns and data.
            onCreate(sqLiteDatabase);
        }

    }
}
