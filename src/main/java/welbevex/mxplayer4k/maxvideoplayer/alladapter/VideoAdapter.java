/*
 * SimpleCursorAdapter fills the mapped columns, and bindView adds the formatted date and a
 * menu-button handler. initTrack turns the cursor's current row into a Track, and each row's
 * listener captures that Track and passes it in EXTRA_TRACK.
 */
package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

/**
 * Rows of MediaStore videos. The menu button of a row opens the track menu for that video.
 */
public class VideoAdapter extends SimpleCursorAdapter {
    private final Context mContext;

    public VideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        // Flags 0: no automatic requery, so the cursor is replaced from outside when the data
        // changes.
        super(context, layout, c, from, to, 0);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The track is built from the row at bind time and captured by the listener. A recycled
        // row gets a new listener for its new row.
        final Track track = initTrack(cursor);
        TextView publishedAt = view.findViewById(R.id.titlePublishedAt);
        if (publishedAt != null) {
            // Layouts without this view simply skip the date.
            publishedAt.setText(track.getPublisgedAt());
        }
        View menuButton = view.findViewById(R.id.menuButton);
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, UltimateStickerPack_MenuActivity.class)
                            .putExtra("EXTRA_TRACK", track));
                }
            });
        }
    }

    /**
     * The Track of the cursor's current row, built as BaseFragment.playVideos builds it.
     */
    private static Track initTrack(Cursor cursor) {
        Track track = new Track();
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        // The album id holds the frame size joined by an underscore; a 1920 by 1080 video gives
        // "1920_1080".
        track.setAlbumId(width + "_" + height);
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        // DURATION is in milliseconds; 125000 becomes 125 seconds before formatting.
        track.setDuration(MyUtils.secondsToString(duration / 1000));
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        // DATE_ADDED is a MediaStore time in seconds, passed unconverted.
        track.setPublisgedAt(MyUtils.convertDateToString(date));
        track.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        track.setChannelTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        track.setChannelId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        track.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        // Marks the track as local media, as opposed to other track types.
        track.setType("media");
        return track;
    }
}
