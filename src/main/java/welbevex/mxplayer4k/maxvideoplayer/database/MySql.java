/*
 * Static helpers that turn track and playlist actions into ContentResolver calls on MyProvider's
 * URIs; removeMedia and renameFavorite also write to the MediaStore video table. Each helper
 * returns whether rows changed, and several catch exceptions and report false instead. Favorite
 * rows link to a playlist only by its name, so playlist renames and deletions update the playlist
 * table first and the favorites table second. Adding and removing favorites also update the
 * application-wide favorite map and broadcast ACTION_UPDATE_MAIN_FAVORITE so the main list
 * refreshes.
 */
package welbevex.mxplayer4k.maxvideoplayer.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import welbevex.mxplayer4k.maxvideoplayer.app_service.SetupService;
import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateStickerApps_Application;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

public class MySql {

    /**
     * Returns true only when a non-empty path names an existing file that File.delete removed; a
     * missing file counts as failure.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (file.exists())
            return file.delete();
        return false;
    }

    /**
     * Runs in order and stops at the first failure: delete the file, then its MediaStore video row
     * by _id, then the favorite rows whose track_id equals that same id. A file already gone from
     * disk leaves the MediaStore row in place and returns false. The favorite removal's result
     * does not change the return value.
     */
    public static boolean removeMedia(Context context, String mediaID, String songPath){
        Uri media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        boolean success = deleteFile(songPath);
        if (success) {
            ContentResolver resolver = context.getContentResolver();
            success = resolver.delete(media, MediaStore.MediaColumns._ID + "=" + mediaID, null) > 0;
            if (success) removeFavorite(context, mediaID);
        }
        return success;
    }
    
    /**
     * Moves every favorite row of this track, whatever playlist it was in, to the given playlist
     * name. Returns true when at least one row changed, and false when nothing matched or an
     * exception was thrown.
     */
    public static boolean moveToPlaylist(Context context, Track track, String playlist) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlist);
        String selection = "track_id = ?";
        String[] selectionArgs = new String[]{track.getId()};
        boolean isUpdated;
        try {
            int rowCount = contentResolver.update(MyProvider.FAVORITE_URI, values, selection, selectionArgs);
            isUpdated = rowCount > 0;
        } catch (Exception e) {
            isUpdated = false;
        }
        return isUpdated;
    }

    /**
     * Returns true only when the provider gives back a row Uri; a name already in use fails the
     * UNIQUE constraint, the provider returns null, and this reports false.
     */
    public static boolean createPlaylist(Context context, String playlistName) {
        boolean isInserted;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlistName);
        try {
            Uri uri = contentResolver.insert(MyProvider.PLAYLIST_URI, values);
            isInserted = uri != null;
        } catch (Exception e) {
            isInserted = false;
        }
        return isInserted;
    }

    /**
     * Stores a full copy of the track's fields in a favorites row tagged with the playlist name;
     * track_id is not unique, so each successful call adds a new row. Only a successful insert
     * updates the in-memory favorite map and sends the refresh broadcast; exceptions are printed
     * and yield false.
     */
    public static boolean addToPlaylist(Context context, Track track, String playlist) {
        boolean isInserted = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlist);
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("type", track.getType());
        values.put("publishedAt", track.getPublisgedAt());
        values.put("track_duration", track.getDuration());
        try {
            Uri uri = contentResolver.insert(MyProvider.FAVORITE_URI, values);
            isInserted = uri != null;
            
            if (isInserted) {
                UltimateStickerApps_Application.getInstance().addToFavoriteMap(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    /**
     * Inserts a row holding only the track id, and the column default stamps date_added. Each call
     * adds another row, even for the same track.
     */
    public static boolean addToLastView(Context context, Track track) {
        boolean isInserted;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        try {
            Uri uri = contentResolver.insert(MyProvider.LAST_VIEW_URI, values);
            isInserted = uri != null;
        } catch (Exception e) {
            isInserted = false;
            e.printStackTrace();
        }
        return isInserted;
    }

    /**
     * Returns true only if both the playlist row and at least one favorite row in it were deleted.
     * An empty playlist whose row is removed still reports false, and an unknown name skips the
     * favorites delete. Resolver exceptions are not caught.
     */
    public static boolean deletePlaylist(Context context, String playlistName) {
        boolean isDeleted = false;
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver contentResolver = context.getContentResolver();
            int rowCount = contentResolver.delete(MyProvider.PLAYLIST_URI, "playlist_name = ?",
                    new String[]{playlistName});
            if (rowCount > 0) {
                rowCount = contentResolver.delete(MyProvider.FAVORITE_URI, "playlist_name = ?",
                        new String[]{playlistName});
            }
            if(rowCount > 0) {
                isDeleted = true;
            }
        }
        return isDeleted;
    }

    /**
     * Renames the playlist row, then the name stored in its favorite rows; the old name must match
     * exactly. As with deletion, renaming a playlist that has no tracks returns false, and a null
     * or empty new name returns false without any change.
     */
    public static boolean renamePlaylist(Context context, String oldNamePlaylist, String newNamePlaylist) {
        if (newNamePlaylist != null && newNamePlaylist.length() > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("playlist_name", newNamePlaylist);

            int rowCount = contentResolver.update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?",
                    new String[]{oldNamePlaylist});

            if (rowCount > 0) {
                rowCount = contentResolver.update(MyProvider.FAVORITE_URI, values, "playlist_name = ?",
                        new String[]{oldNamePlaylist});
            }
            if(rowCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the track's favorite rows, only from one playlist when playlistName is non-empty and
     * from every playlist otherwise. The favorite map entry is removed and the broadcast sent
     * whenever any row went, even when rows in other playlists remain.
     */
    public static boolean removeFavorite(Context context, Track song, String playlistName){
        boolean isDeleted = false;
        try {
            int rowCount;
            String selection = "track_id = ?";
            String[] args = new String[]{song.getId()};
            if(!TextUtils.isEmpty(playlistName)){
                selection += " AND playlist_name = ?";
                args = new String[]{song.getId(), playlistName};
            }
            ContentResolver resolver = context.getContentResolver();

            rowCount = resolver.delete(MyProvider.FAVORITE_URI, selection, args);
            isDeleted = rowCount > 0;

            if(isDeleted){
                UltimateStickerApps_Application.getInstance().removeFromFavoriteMap(song);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Works like the overload without a playlist filter but takes a bare id string; removeMedia
     * calls it with the MediaStore id. The empty-string concatenation turns a null id into the
     * text 'null'.
     */
    public static boolean removeFavorite(Context context, String songId){
        boolean isDeleted = false;
        try {
            String selection =  "track_id = ?";
            String[] args = new String[]{ songId+"" };
            ContentResolver resolver = context.getContentResolver();
            int rowCount = resolver.delete(MyProvider.FAVORITE_URI, selection, args);
            isDeleted = rowCount > 0;
            if(isDeleted){
                UltimateStickerApps_Application.getInstance().removeFromFavoriteMap(songId);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Only the favorites update decides the result. The MediaStore title update reuses the track
     * id as the MediaStore _id, and its outcome is ignored, a refusal for a file the app does not
     * own included.
     */
    public static boolean renameFavorite(Context context, Track track, String oldName, String newName){
        try {
            if(!TextUtils.isEmpty(newName)) {
                String where = "track_id = ?";
                String[] selectionArgs = {track.getId()};

                ContentValues values = new ContentValues();
                values.put("track_name", newName);

                ContentResolver resolver = context.getContentResolver();
                // Every favorite row of the track gets the new title, across all playlists.
                int count = resolver.update(MyProvider.FAVORITE_URI, values, where, selectionArgs);

                if(count > 0) {
                    // The broadcast goes out before the MediaStore update is attempted.
                    context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
                }

                ContentValues values2 = new ContentValues();
                values2.put(MediaStore.Video.Media.TITLE, newName);

                String where2 = MediaStore.Video.Media._ID + " = ?";
                try {
                    resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2, where2, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a Track from the current row of a favorites cursor, which must already sit on a row
     * and include every column read here, as a full favorites query does. Every track is marked as
     * video, and the position, playlist and date columns are not read.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String id = cursor.getString(cursor.getColumnIndex("track_id"));
        String track_name = cursor.getString(cursor.getColumnIndex("track_name"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

        track.setId(id);
        track.setVideo(true);
        track.setDuration(track_duration);
        track.setPath(stream);
        track.setType(type);
        track.setThumbnailURL(artwork);
        track.setTitle(track_name);
        
        track.setChannelId(channel_id);
        track.setChannelTitle(channel_title);
        track.setPublisgedAt(publishedAt);

        return track;
    }

    /**
     * Writes each entry's list index into its row, where favIDList holds favorites _id values. The
     * target column depends on playlist: '---video---' selects position_video, any other non-empty
     * name selects position_playlist, and null or empty selects a column named position. For list
     * [7, 3] under playlist 'Road', row 7 gets position_playlist 0 and row 3 gets 1.
     */
    public static void setNewPosition(Context context, LinkedList<String> favIDList, String playlist) {
        String position;
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        for(int i=0; i<favIDList.size(); i++){
            String favoriteID = favIDList.get(i);

            if(!TextUtils.isEmpty(playlist)) {
                if(playlist.equals("---video---")) position = "position_video";
                else position = "position_playlist";
            } else position = "position";

            ContentProviderOperation contentProviderOperation = ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
                    .withValue(position, String.valueOf(i))
                    .withSelection("_id = " + favoriteID, null)
                    .build();

            contentProviderOperations.add(contentProviderOperation);
        }

        // All updates reach the provider in one applyBatch call; a failure is printed and not
        // reported to the caller.
        try {
            context.getContentResolver()
                    .applyBatch(MyProvider.AUTHORITY, contentProviderOperations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like deletePlaylist, but a successful delete also starts SetupService. Returns true
     * only when both the playlist row and some of its favorite rows were deleted.
     */
    public static boolean removePlaylist(Context context, String playlistName) {
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver contentResolver = context.getContentResolver();

            int rowCount = contentResolver.delete(MyProvider.PLAYLIST_URI, "playlist_name = ? ",
                    new String[]{playlistName});

            if (rowCount > 0) {
                rowCount = contentResolver.delete(MyProvider.FAVORITE_URI, "playlist_name = ? ",
                        new String[]{playlistName});
            }
            if (rowCount > 0) {
                // The removed tracks may stand in other playlists too: the map is rebuilt from the table.
                context.startService(new Intent(context, SetupService.class));
            }

            return rowCount > 0;
        }
        return false;
    }

    /**
     * Deletes the playlist row but keeps its tracks, clearing their playlist_name to an empty
     * string. Returns true if either the playlist row or any favorite row changed.
     */
    public static boolean removePlaylistWithoutElements(Context context, String playlistName) {
        String selection = "playlist_name = ? ";
        String[] args = new String[]{playlistName};
        if (!TextUtils.isEmpty(playlistName)) {
            boolean isDeleted = false;
            ContentResolver resolver = context.getContentResolver();
            int rowCount = resolver.delete(MyProvider.PLAYLIST_URI, selection, args);
            if(rowCount > 0) isDeleted = true;
            // Each pass runs the same update over every row still carrying the name, so the first
            // pass clears them all; the cursor, read before any update, only sets how many passes
            // run.
            Cursor results = resolver.query(MyProvider.FAVORITE_URI, null, selection, args, null);
            if (results != null) {
                if (results.moveToFirst()) {
                    // An exception from any update ends the loop silently and keeps the result
                    // reached so far.
                    try {
                        do {
                            ContentValues values = new ContentValues();
                            values.put("playlist_name", "");
                            rowCount = resolver.update(MyProvider.FAVORITE_URI, values, selection, args);
                            isDeleted |= rowCount > 0;
                        } while (results.moveToNext());
                    } catch (Exception ex) { }
                }
                results.close();
            }
            return isDeleted;
        }
        return false;
    }

}
