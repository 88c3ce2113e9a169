/*
 * Each call returns a fresh loader; the loader manager that receives it runs loadInBackground on a
 * worker thread and delivers the set.
 */
package welbevex.mxplayer4k.maxvideoplayer.app_loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loaders that read MediaStore off the main thread.
 */
public class SqlLoader {

    /**
     * The folder names (BUCKET_DISPLAY_NAME) of the external videos, each once.
     */
    public static Loader<HashSet<String>> initVideosAlbums(Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                HashSet<String> albums = new HashSet<>();
                String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
                // No selection, so every external video row is read just to collect its folder.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                // The query can return null, and then an empty set is returned.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String album = cursor.getString(0);
                        // Videos without a folder name are skipped. The HashSet drops repeats and
                        // keeps no order.
                        if (album != null) {
                            albums.add(album);
                        }
                    }
                    cursor.close();
                }
                return albums;
            }
        };
    }
}
