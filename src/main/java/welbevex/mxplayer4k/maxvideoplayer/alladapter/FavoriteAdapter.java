/*
 * SimpleCursorAdapter binds the mapped columns. bindView then adds a click handler on each row's
 * menu button that opens the track menu with three extras: the row's Track, EXTRA_IS_FAVORITE set
 * to true, and the playlist name in mType.
 */
package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * Rows of the favourites table. The menu button of a row opens the track menu for it, as a
 * favourite of the playlist mType ("" for all videos).
 */
public class FavoriteAdapter extends SimpleCursorAdapter {
    private final Context mContext;
    private final String mType;

    public FavoriteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String type) {
        // Flags 0 means no automatic requery; the owner swaps in a new cursor when the table
        // changes.
        super(context, layout, c, from, to, 0);
        mContext = context;
        mType = type;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // A Track is built at each bind and captured by this row's listener. When a recycled row
        // is rebound, its new listener replaces the old one, so a click always sends the track the
        // row shows now.
        final Track track = MySql.initTrack(cursor);
        View menuButton = view.findViewById(R.id.menuButton);
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, UltimateStickerPack_MenuActivity.class)
                            .putExtra("EXTRA_TRACK", track)
                            .putExtra("EXTRA_IS_FAVORITE", true)
                            .putExtra("EXTRA_PLAYLIST_NAME", mType));
                }
            });
        }
    }
}
