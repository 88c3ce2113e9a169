/*
 * A CursorLoader queries external audio sorted by title, and its cursor is swapped into a one-line
 * title list. A tap hands the adapter's cursor to playAudios, which turns every row into a Track
 * and starts VideoPlayerActivity with the list and the tapped index.
 */
package welbevex.mxplayer4k.maxvideoplayer.app_ui.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

/**
 * Drawer page "All Audio": every external audio file by title. A tap hands the whole list and the
 * tapped position to the player, which plays any media path.
 */
public class MainAudioActivity extends UltimateStickerPack_BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Identifies this activity's single loader to the loader manager.
     */
    private static final int LOADER_ID = 914207613;
    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_audio);
        Toolbar toolbar = findViewById(R.id.toolbar_audio);
        toolbar.setTitle(R.string.title_all_audio);
        setSupportActionBar(toolbar);

        ListView list = findViewById(R.id.list);
        // Starts without a cursor; rows appear when onLoadFinished swaps one in.
        mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the adapter's own cursor, moved to the tapped row; playAudios reads
                // every row, not only that one.
                playAudios((Cursor) parent.getItemAtPosition(position), position);
            }
        });
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * Every row becomes a Track, as BaseFragment.playVideos does for videos.
     */
    private void playAudios(Cursor cursor, int position) {
        ArrayList<Track> audios = new ArrayList<>();
        // Rewinding to the first row makes list index equal cursor position, so the tapped
        // position picks the same track in the player. A null or empty cursor gives an empty list,
        // and the player is still started.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                track.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                // DURATION is in milliseconds; 240000 becomes 240 seconds before formatting.
                track.setDuration(MyUtils.secondsToString(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000));
                track.setPublisgedAt(MyUtils.convertDateToString(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))));
                track.setType("media");
                audios.add(track);
            } while (cursor.moveToNext());
        }
        // The cursor is left on its last row; the adapter moves it to each position again when it
        // binds rows.
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", audios)
                .putExtra("EXTRA_POSITION", position));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection reads all columns, which playAudios needs. Title order matches what
        // the list shows.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursors, so the old one is only swapped out here, not closed.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter must stop using it.
        mAdapter.swapCursor(null);
    }
}
