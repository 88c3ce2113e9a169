/*
 * Wraps the caller's track list without copying it. getView draws each title and gives the row at
 * mPosition the playing colour.
 */
package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * The player's playlist strip: one title per track, the playing one marked.
 */
public class TracksListVideoAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list show up at the next redraw.
     */
    private final ArrayList<Track> mTracks;
    /**
     * Starts at 0, so the first track is marked until setmPosition is called.
     */
    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
        mContext = context;
        mTracks = tracks;
    }

    /**
     * Marks the track at this position as the playing one.
     */
    public void setmPosition(int position) {
        // Only stores the index; rows are repainted when the adapter is notified or the list
        // redraws.
        mPosition = position;
    }

    @Override
    public int getCount() {
        return mTracks.size();
    }

    @Override
    public Track getItem(int position) {
        return mTracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, because tracks have no numeric id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_track_video, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText(mTracks.get(position).getTitle());
        // Both branches set a background, so a recycled row that once held the marker loses it.
        title.setBackgroundResource(position == mPosition ? R.color.player_track_playing : R.color.player_track);
        return convertView;
    }
}
