/*
 * Shared base for the app's fragments, covering transactions into the activity's containers, a
 * list or grid layout choice, and starting playback from a cursor. playVideos reads MediaStore
 * video rows and playVideosDB reads rows with the app's own column names. Both turn rows into
 * Track objects. The static UltimateStickerPack_BaseActivity.isBUiltInVideoViewer flag decides
 * whether the whole list goes to VideoPlayerActivity or a single path goes to MyUtils.opeVideo.
 * The helpers go through getLifecycleActivity or startActivity, so they need the fragment
 * attached.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    /**
     * The activity this fragment is attached to.
     */
    protected FragmentActivity getLifecycleActivity() {
        // getActivity returns null while the fragment is detached, so the helpers below that
        // dereference this must run only while attached.
        return getActivity();
    }

    /**
     * Swaps the sub-page in R.id.mainLayout without a back-stack entry, so Back does not return to
     * the previous sub-page; null is ignored.
     */
    protected void changeSubPage(Fragment frag) {
        if (frag != null) {
            getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, frag).commit();
        }
    }

    /**
     * position must be a row index of this cursor, because the built-in player gets every row as a
     * list and uses that index into it; isLastView also records the chosen Track through
     * MyUtils.addToLastView.
     */
    protected void playVideos(Context context, Cursor cursor, int position, boolean isLastView) {
        // Read from the row the cursor is on now, before the loop below moves it to the first row
        // and then past the last.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        if (UltimateStickerPack_BaseActivity.isBUiltInVideoViewer) {
            ArrayList<Track> videos = new ArrayList<>();
            Track track;
            // Walks the rows from the first, so list order matches cursor row order and position
            // lines up with it; a null or empty cursor gives an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String catID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String albumTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    track = new Track();
                    // WIDTH and HEIGHT are read only on API 16 and up and stored as the album id
                    // in the form width_height, for example 1920_1080; older devices leave it
                    // unset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        track.setAlbumId(width + "_" + height);
                    }
                    // MediaStore DURATION is in milliseconds; integer division turns 125400 into
                    // 125 seconds before formatting.
                    track.setDuration(MyUtils.secondsToString(duration / 1000));
                    track.setPublisgedAt(MyUtils.convertDateToString(date));
                    track.setId(id);
                    track.setTitle(title);
                    track.setChannelTitle(albumTitle);
                    track.setChannelId(catID);
                    track.setPath(data);
                    track.setType("media");
                    videos.add(track);
                } while (cursor.moveToNext());
            }
            // The player gets the full list and the start index, and the activity is started
            // before the last-view entry is written.
            startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                    .putExtra("EXTRA_POSITION", position));
            // videos.get throws when position is outside the list, for instance with an empty
            // cursor; the catch prints it, so no history entry is written, but playback was
            // already requested.
            try {
                track = videos.get(position);
                if (isLastView)
                    MyUtils.addToLastView(context, track);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

        } else {
            // get value of video
            String channelID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String channelName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String stream = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            // Built from the current row only; other rows are not read in this branch.
            Track trackVideo = new Track();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                trackVideo.setAlbumId(width + "_" + height);
            }
            trackVideo.setDuration(MyUtils.secondsToString(duration / 1000));
            trackVideo.setPublisgedAt(MyUtils.convertDateToString(date));
            trackVideo.setId(id);
            trackVideo.setTitle(title);
            trackVideo.setChannelTitle(channelName);
            trackVideo.setChannelId(channelID);
            trackVideo.setPath(stream);
            trackVideo.setType("media");

            // The history write is guarded on its own here, so a failure in it still lets opeVideo
            // run.
            if (isLastView) {
                try {
                    MyUtils.addToLastView(context, trackVideo);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // path and stream come from the same DATA column of the same row, so either names the
            // file opened.
            MyUtils.opeVideo(getLifecycleActivity(), path);
        }
    }

    /**
     * Same flow as playVideos for cursors with the app's own columns; track_duration arrives as
     * text and is stored unchanged, and artwork becomes the thumbnail URL.
     */
    protected void playVideosDB(Context context, Cursor cursor, int position, boolean isLastView) {
        if (UltimateStickerPack_BaseActivity.isBUiltInVideoViewer) {
            ArrayList<Track> videos = new ArrayList<>();
            Track track;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
                    String id = cursor.getString(cursor.getColumnIndex("track_id"));
                    String title = cursor.getString(cursor.getColumnIndex("track_name"));
                    String stream = cursor.getString(cursor.getColumnIndex("stream"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String thumnail = cursor.getString(cursor.getColumnIndex("artwork"));
                    String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                    String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
                    String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
                    track = new Track();
                    track.setType("media");
                    track.setId(id);
                    track.setVideo(true);
                    track.setDuration(duration);
                    track.setPath(stream);
                    // Overwrites the "media" type set above, so the row's type column is what the
                    // Track keeps.
                    track.setType(type);
                    track.setThumbnailURL(thumnail);
                    track.setTitle(title);
                    track.setChannelId(channelId);
                    track.setChannelTitle(channelTitle);
                    track.setPublisgedAt(publisgedAt);
                    videos.add(track);
                } while (cursor.moveToNext());
            }
            // Same extras and ordering as playVideos: the list in cursor order and position as the
            // start index.
            startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                    .putExtra("EXTRA_POSITION", position));
            try {
                track = videos.get(position);
                if (isLastView)
                    MyUtils.addToLastView(context, track);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else {
            String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
            String id = cursor.getString(cursor.getColumnIndex("track_id"));
            String title = cursor.getString(cursor.getColumnIndex("track_name"));
            String stream = cursor.getString(cursor.getColumnIndex("stream"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String thumnail = cursor.getString(cursor.getColumnIndex("artwork"));
            String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
            String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
            String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
            Track track = new Track();
            track.setType("media");
            track.setId(id);
            track.setVideo(true);
            track.setDuration(duration);
            track.setPath(stream);
            track.setType(type);
            track.setThumbnailURL(thumnail);
            track.setTitle(title);
            track.setChannelId(channelId);
            track.setChannelTitle(channelTitle);
            track.setPublisgedAt(publisgedAt);

            if (isLastView) {
                try {
                    MyUtils.addToLastView(context, track);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // Opens the stream value of the current row, the same value stored as the history
            // entry's path.
            MyUtils.opeVideo(getLifecycleActivity(), stream);
        }
    }

    /**
     * A null track is ignored; otherwise playback goes through MyUtils.playVideo with its flag set
     * to true.
     */
    protected void playVideo(Track track) {
        if (track != null) {
            MyUtils.playVideo(getLifecycleActivity(), track, true);
        }
    }

    /**
     * Maps the shared UltimateStickerPack_BaseActivity.sLayout value: 0 gives fragment_list, and
     * 1, 2 and 3 give fragment_grid_2, _3 and _4. Any other value, such as 7, keeps fragment_list.
     */
    protected int getLayout() {
        int layout = R.layout.fragment_list;
        switch (UltimateStickerPack_BaseActivity.sLayout) {
            case 0: {
                layout = R.layout.fragment_list;
                break;
            }
            case 1: {
                layout = R.layout.fragment_grid_2;
                break;
            }
            case 2: {
                layout = R.layout.fragment_grid_3;
                break;
            }
            case 3: {
                layout = R.layout.fragment_grid_4;
                break;
            }
        }
        return layout;
    }

    /**
     * Replaces the fragment in R.id.container, a different container from changeSubPage's, again
     * without a back-stack entry.
     */
    protected void changePage(Fragment frag) {
        if (frag != null) {
            getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        }
    }

    /**
     * Adds on top in R.id.main rather than replacing, and records the transaction on the back
     * stack so Back removes the added page and shows what was under it.
     */
    protected void addPage(Fragment frag) {
        if (frag != null) {
            getLifecycleActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main, frag).commit();
        }
    }
}
