/*
 * Carries one media item's fields, all text except the video flag, and turns them into a Parcel
 * and back so a Track can travel in intent extras, as the player's list and the menu's EXTRA_TRACK
 * do. writeToParcel and the Parcel constructor must handle the fields in one identical order, with
 * the flag last as a single byte.
 */
package welbevex.mxplayer4k.maxvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video or audio item as the lists, the player, the menu and the favourites table pass it on.
 * The title is the track's name: getName() and getTitle() answer the same value.
 */
public class Track implements Parcelable {
    /**
     * Kept as text; the menu test fills it from a media store row's _ID column.
     */
    private String id;
    private String title;
    private String path;
    private String type;
    private String duration;
    private String publisgedAt;
    private String albumId;
    private String channelId;
    /**
     * The menu test fills channelId and channelTitle from the media row's bucket id and bucket
     * display name, so for local files they name the containing folder.
     */
    private String channelTitle;
    private String thumbnailURL;
    private boolean isVideo;

    /**
     * Every field starts null and the flag false; callers fill in what they have through the
     * setters.
     */
    public Track() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added in one method but not the
     * other shifts every later value into the wrong field. readString gives back null where a null
     * was written.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        duration = in.readString();
        publisgedAt = in.readString();
        albumId = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        thumbnailURL = in.readString();
        isVideo = in.readByte() != 0;
    }

    /**
     * Android rebuilds Tracks through this public static field, which must carry the name CREATOR,
     * for example in getParcelableArrayListExtra.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(duration);
        dest.writeString(publisgedAt);
        dest.writeString(albumId);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(thumbnailURL);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublisgedAt() {
        return publisgedAt;
    }

    public void setPublisgedAt(String publisgedAt) {
        this.publisgedAt = publisgedAt;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
