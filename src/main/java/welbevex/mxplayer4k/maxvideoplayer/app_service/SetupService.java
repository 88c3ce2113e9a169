package welbevex.mxplayer4k.maxvideoplayer.app_service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateStickerApps_Application;
import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;

/**
 * Started by the main screen: loads the stored favourites into the application's favourite map,
 * so a favourite stays known after a restart. Runs on its own thread and stops itself.
 */
public class SetupService extends IntentService {

    public SetupService() {
        super("SetupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UltimateStickerApps_Application app = UltimateStickerApps_Application.getInstance();
        Cursor cursor = getContentResolver().query(MyProvider.FAVORITE_URI,
                new String[]{"track_id", "type"}, null, null, null);
        app.clearFavoriteMap();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                app.addToFavoriteMap(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
    }
}
