/*
 * The folder name taken from the track's title is used twice: as the toolbar title and as the
 * argument of the videos fragment.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import welbevex.mxplayer4k.maxvideoplayer.fragment.MediaByCategory;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * Shows the videos of one folder; the title of the track in EXTRA_TRACK is the folder name.
 */
public class UltimateStickerPack_CategoryActivity extends UltimateStickerPack_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Both the extra and its title are used without a null check.
        String folder = ((Track) getIntent().getParcelableExtra("EXTRA_TRACK")).getTitle();
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(folder);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding one here again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MediaByCategory.newInstance(folder)).commit();
        }
    }
}
