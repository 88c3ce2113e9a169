/*
 * Robolectric tests for the track menu activity. setUp writes two videos into separate folders of
 * a temporary root, installs a stub media store that scans them, and builds the Track for the
 * beach video from its media row. Each test opens the menu with that Track and clicks one row. It
 * then follows the started activity, dialog, toast or result, and checks the media store and the
 * favourites table read through the app's provider. Work the menu finishes on other threads is
 * awaited by polling the main looper.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import devicestubs.MediaStoreProvider;
import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

/** Each row of the track menu, opened the way a list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * A fresh folder for each test, removed afterwards, so files and scans do not carry over.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    /**
     * The application context; its content resolver reaches both the stub media store and the
     * favourites provider.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private File mFile;
    private Track mTrack;

    @Before
    public void setUp() throws Exception {
        mFile = new File(mTmp.newFolder("Holidays"), "beach.mp4");
        // 1536 bytes, so the info row's size reads as getFileSizeString(1536), that is "1.5 KB".
        Files.write(mFile.toPath(), new byte[1536]);
        // A second video in another folder gives the folder page something it must leave out.
        Files.write(new File(mTmp.newFolder("Other"), "town.mp4").toPath(), new byte[10]);
        // Every descriptor the info row opens is the media source "fd".
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd");
        // Installs the stub media store under the media authority and scans the temporary root so
        // its videos get media rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(mTmp.getRoot());
        // The track a list row hands to the menu, built from its media row.
        try (Cursor c = media("beach")) {
            assertTrue(c.moveToFirst());
            mTrack = new Track();
            mTrack.setId(c.getString(c.getColumnIndex(Media._ID)));
            mTrack.setTitle(c.getString(c.getColumnIndex(Media.TITLE)));
            mTrack.setPath(c.getString(c.getColumnIndex(Media.DATA)));
            // The bucket's id and display name, so the folder row can find the track's folder and
            // use its name as a title.
            mTrack.setChannelId(c.getString(c.getColumnIndex(Media.BUCKET_ID)));
            mTrack.setChannelTitle(c.getString(c.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));
            mTrack.setType("media");
        }
    }

    private Cursor media(String title) {
        // The caller closes the cursor.
        return mApp.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media.TITLE + " = ?",
                new String[]{title}, null);
    }

    private int mediaCount(String title) {
        try (Cursor c = media(title)) { return c.getCount(); }
    }

    /** The favourites rows as "column value" of each row, joined by ";". */
    private String favorites(String column) {
        StringBuilder rows = new StringBuilder();
        // One column is projected, so index 0 is that column; rows come in the provider's order.
        try (Cursor c = mApp.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(';');
            }
        }
        return rows.toString();
    }

    private Activity menu() {
        return open(UltimateStickerPack_MenuActivity.class,
                new Intent(mApp, UltimateStickerPack_MenuActivity.class).putExtra("EXTRA_TRACK", mTrack));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the activity is ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work the menu hands to a background thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of 20 ms, about five seconds. Each round idles the looper so results
        // posted back from the background thread are delivered. The final assert fails the test if
        // done never held.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int favIcon(Activity menu) {
        // The resource the favourite icon was made from tells the plain icon from the hover one.
        return shadowOf(((ImageView) menu.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favoriteAddsThroughAPlaylistAndAFavoriteAsksToBeRemoved() throws Exception {
        Activity menu = menu();
        // Not a favourite yet, so the plain icon.
        assertEquals(R.drawable.menu_favorite, favIcon(menu));
        click(menu, R.id.linfav);
        // The favourite row finishes the menu and starts the playlist picker, which the next line
        // opens from the recorded intent.
        assertTrue(menu.isFinishing());
        Activity picker = open(UltimateStickerPack_MoveToPlaylistActivity.class,
                shadowOf(menu).getNextStartedActivity());

        // Empty and existing names are refused; a new one joins the list.
        EditText name = picker.findViewById(R.id.playlistNameEdit);
        click(picker, R.id.btn_create_playlist);
        assertEquals(mApp.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        name.setText("Summer");
        click(picker, R.id.btn_create_playlist);
        name.setText("Summer");
        // The same name a second time is refused, so the list holds one playlist.
        click(picker, R.id.btn_create_playlist);
        assertEquals(mApp.getString(R.string.playlist_exists), ShadowToast.getTextOfLatestToast());
        ListView list = picker.findViewById(R.id.playlistList);
        assertEquals(1, list.getAdapter().getCount());

        // Choosing the playlist adds the track and closes the picker, leaving one favourite row
        // with the track's id and the playlist name.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(mTrack.getId() + ";", favorites("track_id"));
        assertEquals("Summer;", favorites("playlist_name"));

        menu = menu();
        assertEquals(R.drawable.menu_favorite_hover, favIcon(menu));
        click(menu, R.id.linfav);
        // Already a favourite, so the row asks before removing and names the track title.
        assertEquals(mApp.getString(R.string.dialog_delete_from_favorite_body) + "beach ?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        // The removal finishes on a background thread, so the table is polled until empty.
        waitFor(() -> favorites("_id").isEmpty());
        assertEquals(R.drawable.menu_favorite, favIcon(menu()));
    }

    @Test
    public void transferMovesTheFavoriteToAnotherPlaylist() {
        MySql.createPlaylist(mApp, "Summer");
        MySql.createPlaylist(mApp, "Winter");
        MySql.addToPlaylist(mApp, mTrack, "Summer");
        Activity menu = menu();
        click(menu, R.id.lintransfer);
        ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
        // The transfer row starts the other-playlist picker for a result, with request code 20.
        assertEquals(20, next.requestCode);
        Activity picker = open(MoveToOtherPlaylistActivity.class, next.intent);
        ((ListView) picker.findViewById(R.id.playlistList)).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Picking position 1 leaves the single favourite row under Winter.
        assertEquals("Winter;", favorites("playlist_name"));

        // The OK result handed back to the menu finishes it.
        shadowOf(menu).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void folderShowsTheVideosOfTheTracksFolder() throws Exception {
        Activity menu = menu();
        click(menu, R.id.lingall);
        assertTrue(menu.isFinishing());
        Activity folder = open(UltimateStickerPack_CategoryActivity.class,
                shadowOf(menu).getNextStartedActivity());
        // Titled with the track's folder name.
        assertEquals("Holidays", ((Toolbar) folder.findViewById(R.id.toolbar)).getTitle().toString());
        AbsListView grid = folder.findViewById(R.id.grid);
        // The grid fills later, so it is polled.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Only beach is listed; town.mp4 sits in the Other folder.
        assertEquals(1, grid.getAdapter().getCount());
        Cursor row = (Cursor) grid.getAdapter().getItem(0);
        assertEquals("beach", row.getString(row.getColumnIndex(Media.TITLE)));
    }

    @Test
    public void infoShowsTheFileFactsAlsoWhenTheMediaCannotBeRead() {
        // Metadata is registered under "fd", the source that setUp maps every opened descriptor
        // to.
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        Activity menu = menu();
        click(menu, R.id.lininfo);
        assertEquals("beach", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        String text = dialogText();
        assertTrue(text, text.contains("Width: 640"));
        // 125000 ms is 125 seconds, which secondsToString gives as 02:05.
        assertTrue(text, text.contains("Duration: " + MyUtils.secondsToString(125)));
        assertTrue(text, text.contains("Size: " + MyUtils.getFileSizeString(1536)));
        assertTrue(text, text.contains("Path: " + mFile.getAbsolutePath()));
        press(DialogInterface.BUTTON_NEGATIVE);
        // Closing the dialog for a readable file finishes the menu.
        assertTrue(menu.isFinishing());

        // Unreadable media: only the file's own facts, and the menu stays open.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("fd"),
                new IllegalArgumentException("not media"));
        menu = menu();
        click(menu, R.id.lininfo);
        text = dialogText();
        // With the retriever throwing, no metadata lines appear, but the path still does.
        assertFalse(text, text.contains("Width"));
        assertTrue(text, text.contains("Path: " + mFile.getAbsolutePath()));
        press(DialogInterface.BUTTON_NEGATIVE);
        // In this case closing the dialog leaves the menu open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void shareSendsTheAppsStoreLink() {
        Activity menu = menu();
        click(menu, R.id.linshare);
        assertTrue(menu.isFinishing());
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text must hold id= followed by this app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + menu.getPackageName()));
    }

    @Test
    public void renameRefusesAnEmptyTitleAndRenamesTheMediaAndItsFavorite() throws Exception {
        // A favourite row, so the rename has one to update.
        MySql.addToPlaylist(mApp, mTrack, "Summer");
        Activity menu = menu();
        click(menu, R.id.linrename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.titleEdit);
        assertEquals("beach", title.getText().toString());
        title.setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        // A blank title keeps the dialog open with the empty-field toast and leaves the menu
        // running.
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // Surrounding spaces are trimmed: both the media row and the favourite end up titled
        // Sunset.
        title.setText(" Sunset ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(menu.isFinishing());
        // The media rename happens off the main thread, so it is polled for.
        waitFor(() -> mediaCount("Sunset") == 1);
        assertEquals("Sunset;", favorites("track_name"));
    }

    /** A device's media store, refusing to change a file that the app does not own. */
    public static class NotOwnedMediaStore extends MediaStoreProvider {
        /**
         * Every update attempt throws SecurityException, whatever the row.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new SecurityException("not owned");
        }
    }

    @Test
    public void renamingAFavoriteOfAFileTheAppDoesNotOwnRenamesTheFavorite() {
        MySql.addToPlaylist(mApp, mTrack, "Summer");
        // Replaces the provider for the media authority with the refusing one.
        Robolectric.setupContentProvider(NotOwnedMediaStore.class, "media");
        // The favourite is renamed and the call returns true even though the media store update
        // throws.
        assertTrue(MySql.renameFavorite(mApp, mTrack, "Summer", "Sunset"));
        assertEquals("Sunset;", favorites("track_name"));
    }

    @Test
    public void deleteRemovesTheFileItsMediaRowAndItsFavoritesOrSaysItCannot() throws Exception {
        MySql.addToPlaylist(mApp, mTrack, "Summer");
        Activity menu = menu();
        // A file that went away behind the app's back cannot be deleted: a toast, all else stays.
        assertTrue(mFile.delete());
        // Deleting the missing file is confirmed and then refused with a toast.
        click(menu, R.id.lindelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(mApp.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        // The menu stays open, and the media row and the favourite are kept.
        assertFalse(menu.isFinishing());
        assertEquals(1, mediaCount("beach"));
        assertEquals("Summer;", favorites("playlist_name"));

        // Recreating the file makes the second delete possible.
        Files.write(mFile.toPath(), new byte[1]);
        click(menu, R.id.lindelete);
        // The confirmation names the file's path.
        assertTrue(dialogText().contains(mFile.getPath()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        // The file, its media row and every favourite row are gone once the menu finishes.
        assertFalse(mFile.exists());
        assertEquals(0, mediaCount("beach"));
        assertEquals("", favorites("_id"));
    }
}
