package welbevex.mxplayer4k.maxvideoplayer;

import welbevex.mxplayer4k.maxvideoplayer.database.MySql;

/**
 * The same playlist list; picking moves the favourite track there and answers RESULT_OK.
 */
public class MoveToOtherPlaylistActivity extends UltimateStickerPack_MoveToPlaylistActivity {

    @Override
    protected void onPlaylistPicked(String playlist) {
        if (MySql.moveToPlaylist(this, mTrack, playlist)) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
