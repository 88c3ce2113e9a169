package welbevex.mxplayer4k.maxvideoplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * Lists the playlists for the track in EXTRA_TRACK and lets the user create one; picking a
 * playlist adds the track to it and closes this screen.
 */
public class UltimateStickerPack_MoveToPlaylistActivity extends Activity {

    protected Track mTrack;
    private ArrayAdapter<String> mAdapter;
    private EditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_to_playlist);
        mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
        mNameEdit = findViewById(R.id.playlistNameEdit);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.playlistList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPlaylistPicked(mAdapter.getItem(position));
            }
        });
        findViewById(R.id.btn_create_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlaylist();
            }
        });
        loadPlaylists();
    }

    /**
     * Fills the list with the playlist names, in provider order.
     */
    private void loadPlaylists() {
        mAdapter.clear();
        Cursor cursor = getContentResolver().query(MyProvider.PLAYLIST_URI,
                new String[]{"playlist_name"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mAdapter.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    /**
     * An empty name and a name that exists already are refused with a toast.
     */
    private void createPlaylist() {
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
        } else if (MySql.createPlaylist(this, name)) {
            mNameEdit.setText("");
            loadPlaylists();
        } else {
            Toast.makeText(this, R.string.playlist_exists, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the track to the picked playlist and closes.
     */
    protected void onPlaylistPicked(String playlist) {
        MySql.addToPlaylist(this, mTrack, playlist);
        finish();
    }
}
