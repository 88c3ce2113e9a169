/*
 * Shows a menu of actions for one media track and carries out the one the user picks. init reads
 * the Track and the caller's flags from the launching Intent, sets the favorite icon, and binds
 * each of the seven rows to an action; the listeners share mTrack, mIsFavorite and mPlaylistName.
 * Favorite removal and rename confirm through a dialog, then write through MySql on background
 * threads and close the menu without waiting. Delete runs MySql.removeMedia on the UI thread and
 * closes only if it succeeds. The transfer row returns through onActivityResult under request code
 * 20, which broadcasts a favorites update on success.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateStickerApps_Application;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyImageUtil;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class UltimateStickerPack_MenuActivity extends Activity {

    /**
     * Comes from the "EXTRA_TRACK" parcelable extra. init dereferences it straight away, so
     * launching without that extra throws before any row is bound.
     */
    private Track mTrack;
    /**
     * Caller's claim that the track is a favorite. When true, the favorite row removes the track
     * without asking the application.
     */
    private Boolean mIsFavorite;
    /**
     * Localized prefix of the removal prompt. removeFavorite appends the track name and " ?" to
     * it.
     */
    private String deleteBody;
    private Boolean mIsFromPlayer;
    private Boolean mIsFromLastView;
    /**
     * Passed to MySql.removeFavorite and MySql.renameFavorite. It is null when the launching
     * Intent has no "EXTRA_PLAYLIST_NAME" extra.
     */
    private String mPlaylistName;
    private MyImageUtil mMyImageUtil;

    /**
     * Row views that act as buttons. init looks them up in the inflated layout and attaches one
     * click listener to each.
     */
    LinearLayout linfav, linshare, linrename, lindelete,lintransfer,
            lingall, lininfo;
    /**
     * Set once in init from the favorite state. It is never refreshed, since every action that
     * changes that state also closes the activity.
     */
    ImageView imgfav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must follow setContentView, because init looks its views up in that layout and would get
        // null before it is inflated.
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void init() {
        mMyImageUtil = UltimateStickerApps_Application.getInstance().getMyImageUtil();
        final Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // getParcelableExtra yields null when the extra is absent.
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        linfav = this.findViewById(R.id.linfav);
        lintransfer = this.findViewById(R.id.lintransfer);
        lingall = this.findViewById(R.id.lingall);
        lininfo = this.findViewById(R.id.lininfo);
        linshare = this.findViewById(R.id.linshare);
        linrename = this.findViewById(R.id.linrename);
        lindelete = this.findViewById(R.id.lindelete);

        imgfav = this.findViewById(R.id.imgfav);

        mTrack.getPath();

        // The track counts as a favorite if either the caller says so or the application's
        // favorites report it. The click handler below repeats this exact test, so the action
        // always matches the icon shown here.
        if (mIsFavorite || UltimateStickerApps_Application.getInstance().isFavorite(mTrack)) {

            imgfav.setImageResource(R.drawable.menu_favorite_hover);
        } else {
            imgfav.setImageResource(R.drawable.menu_favorite);
        }

        linfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mIsFavorite ||
                        UltimateStickerApps_Application.getInstance().isFavorite(mTrack)) {

                    removeFavorite(mTrack);

                } else {

                    // Not a favorite yet, so this opens the playlist picker with the track. The
                    // menu closes, and any change happens in that screen.
                    Intent intent = new Intent(UltimateStickerPack_MenuActivity.this,
                            UltimateStickerPack_MoveToPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();


                }
            }
        });

        lintransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 20 is the only code onActivityResult reacts to. The menu stays open
                // until that screen returns.
                startActivityForResult(new Intent(UltimateStickerPack_MenuActivity.this, MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack),20);
            }
        });

        lingall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a new Track instead of passing mTrack. Its id and title are both the
                // current track's channel title and its type is "media", and this is what the
                // category screen receives.
                Track track = new Track();

                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");

                startActivity(new Intent(UltimateStickerPack_MenuActivity.this,
                        UltimateStickerPack_CategoryActivity.class).putExtra("EXTRA_TRACK", track));

                finish();
            }
        });

        lininfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo(mTrack.getName(),mTrack.getPath());
            }
        });

        linshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text does not describe the chosen track. It is a fixed promotional
                // message plus a store link built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+ " is a free and open-source media player that’s available for all popular platforms.\n" +
                        "You Share below Link with Friends.\n" +
                        " URL : http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                sendIntent.setType("text/plain");
                // Wraps the send intent in a chooser titled "Share", so the user picks the target
                // app each time.
                startActivity(Intent.createChooser(sendIntent, "Share"));
                finish();
            }
        });

        linrename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editFavorite(mTrack);
            }
        });

        lindelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes id and path so MySql.removeMedia can find both the database entry and the
                // file.
                deleteMedia(mTrack.getName(),mTrack.getPath(),mTrack.getId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other code, or with code 20 but without RESULT_OK, leaves the menu
        // open and sends no broadcast.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // Tells listeners of "ACTION_UPDATE_MAIN_FAVORITE" to refresh, since the other
                // screen may have changed the track's playlist.
                sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                finish();
            }
        }
    }
    /**
     * Asks for confirmation before removing the track from mPlaylistName. Cancel only closes the
     * dialog and the menu stays open.
     */
    private void removeFavorite(final Track track) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(deleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database write runs off the UI thread. finish follows at once, so
                        // the removal may still be running after the menu has closed.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                                    }
                                }).start();
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Opens a titleless, transparent-background dialog to rename the track within mPlaylistName.
     * Touching outside the dialog cancels it, the same as the cancel button.
     */
    private void editFavorite(final Track track) {

        final Dialog dial = new Dialog(UltimateStickerPack_MenuActivity.this);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.dialog_edit_video);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dial.setCanceledOnTouchOutside(true);

        final EditText inputTitle = dial.findViewById(R.id.titleEdit);
        // If getTitle returns null, title.length() throws. The catch then leaves an empty field
        // with no caret placement, and the dialog still opens.
        try {
            String title = track.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {
            // do nothing
        }

        final Button buttonOk = dial.findViewById(R.id.btn_ok);
        final Button buttonCancel = dial.findViewById(R.id.btn_cancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed first, so input made only of spaces counts as empty: it shows a toast
                // and keeps the dialog open.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(UltimateStickerPack_MenuActivity.this, R.string.empty_field,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The outer thread only starts the inner one, and MySql.renameFavorite runs on
                    // that inner thread. The menu closes without waiting for the rename.
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    MySql.renameFavorite(getApplicationContext(),
                                                            track, mPlaylistName, newTitle);
                                                }
                                            }).start();
                                }
                            }).start();
                    finish();
                    dial.dismiss();
                }
            }
        });
        dial.show();
    }
    /**
     * Confirms, then deletes the track's media via MySql.removeMedia using id and path; title is
     * shown only in the prompt.
     */
    protected void deleteMedia(String title, final String path, final String id) {

        final Activity ctx = UltimateStickerPack_MenuActivity.this;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        // The localized title plus a trailing space serves as both the dialog title and the
        // message prefix, so the message reads "<title> <name> ?" with the path on the next line.
        String delete = this.getString(R.string.dialog_delete_from_media_title) + " ";

        builder.setTitle(delete);
        builder.setMessage(delete + title + " ?" + "\n" + path);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Runs synchronously inside the click. The menu closes only on a true
                            // result; a false result or any exception shows the same toast and
                            // keeps the menu open.
                            if (MySql.removeMedia(ctx, id, path)) {
                                finish();

                            } else {
                                Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    //========================================
    // Show track's additional info
    //========================================
    protected void showInfo(String title, String path) {
        // A null or empty path shows nothing at all: no dialog opens and the retriever is never
        // created.
        if (!TextUtils.isEmpty(path)) {

            StringBuilder info = new StringBuilder();

            File file = new File(path);
            String fullPath = file.getAbsolutePath();

            // Declared outside the try so the finally block can release it on both the success
            // path and the fallback path.
            MediaMetadataRetriever retriever = null;
            try {

                retriever = new MediaMetadataRetriever();
                // Once the retriever is set from the descriptor, or fails to be, the stream is
                // closed right away; the retriever itself is released in the finally block.
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    retriever.setDataSource(inputStream.getFD());
                }

                // extractMetadata returns null when the key is missing, for example for audio
                // files, so the width and height lines are then left out.
                String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (!TextUtils.isEmpty(videoWidth)) {
                    info.append(MyUtils.getBoldString(this, R.string.video_width)).append(": ").append(videoWidth).append("<br>");
                }

                String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(videoHeight)) {
                    info.append(MyUtils.getBoldString(this, R.string.video_height)).append(": ").append(videoHeight).append("<br>");
                }

                try {
                    // Duration is in milliseconds. A missing value makes Integer.valueOf(null)
                    // throw, which is caught so only the duration line is dropped; 125000 ms
                    // becomes 125 seconds for secondsToString.
                    int duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    info.append(MyUtils.getBoldString(this, R.string.duration)).append(": ").append(MyUtils.secondsToString(duration / 1000)).append("<br>");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // File.length() returns 0 for a file that does not exist, so the size line can
                    // read as zero rather than failing.
                    String size = MyUtils.getFileSizeString(file.length());
                    info.append(MyUtils.getBoldString(this, R.string.size)).
                            append(": ").append(size).append("<br>");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_read)).
                        append(": ").append(canRead).append("<br>");

                String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_write)).
                        append(": ").append(canWrite).append("<br>");

                String canExecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_execute)).
                        append(": ").append(canExecute).append("<br>");

                Date lastModDate = new Date(file.lastModified());
                // The pattern gives the day, the short month name and the year, then the 24-hour
                // time in parentheses, in the device's locale.
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                info.append(MyUtils.getBoldString(this, R.string.modified)).
                        append(": ").append(formatter.format(lastModDate)).append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    info.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Concatenating with "" turns a null title into the text "null" rather than a
                // missing title.
                builder.setTitle("" + title);

                // The info text is HTML: labels come from getBoldString and each entry ends in
                // <br>, which fromHtml turns into line breaks.
                builder.setMessage(Html.fromHtml(info.toString()));

                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // On this path closing the info dialog also closes the menu. The fallback
                        // dialog below only dismisses itself.
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e1) {
                // Metadata could not be read: show only the file's own attributes
                e1.printStackTrace();
                // This path covers a file that cannot be opened or whose data source cannot be
                // set. Entries added to info before the failure are kept, and the file attributes
                // are appended after them.
                try {

                    String size = MyUtils.getFileSizeString(file.length());
                    info.append(MyUtils.getBoldString(this, R.string.size)).
                            append(": ").append(size).append("<br>");

                } catch (Exception e) {
                    e.printStackTrace();
                }


                String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_read)).
                        append(": ").append(canRead).append("<br>");

                String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_write)).
                        append(": ").append(canWrite).append("<br>");

                String canExecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                info.append(MyUtils.getBoldString(this, R.string.can_execute)).
                        append(": ").append(canExecute).append("<br>");

                Date lastModDate = new Date(file.lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                info.append(MyUtils.getBoldString(this, R.string.modified)).
                        append(": ").append(formatter.format(lastModDate)).append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    info.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("" + title);

                builder.setMessage(Html.fromHtml(info.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only dismisses the dialog, so the menu stays open for another action
                        // after a failed metadata read.
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } finally {
                // Runs on both paths; retriever is null only if its constructor threw.
                if (retriever != null) {
                    // release is wrapped separately so that an error while releasing is only
                    // logged and does not replace the outcome of the try block.
                    try {
                        retriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }
}
