/*
 * Settings screen that hosts a preference fragment built from the settings XML and copies each
 * change into static fields on UltimateStickerPack_BaseActivity. Changes to the layout, sleep mode
 * or portrait mode set the shared static isRestartApp flag from the fragment's listeners. The
 * activity reads that flag in onDestroy and restarts the app, so leaving the screen is when those
 * changes take effect. The share and rate entries open an external chooser or store page built
 * from the package name.
 */
package welbevex.mxplayer4k.maxvideoplayer.appconfig;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class UltimateApps_SettingsActivity extends PreferenceActivity {

    /**
     * Static so the listeners inside the static nested fragment can set it; it outlives any one
     * activity instance and is cleared in onDestroy before the restart.
     */
    private static boolean isRestartApp = false;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Styling runs before super.onCreate, and any failure is swallowed. If the title view
        // isn't found, the background is still applied at 56 but setTextColor throws and the title
        // keeps its default color.
        ActionBar ab = getActionBar();
        if (ab != null) {
            try {

                ab.setDisplayHomeAsUpEnabled(true);

                ab.setDisplayShowTitleEnabled(true);

                // Looks up the framework's own title view id; getIdentifier returns 0 when no such
                // id exists, which makes findViewById return null.
                TextView textView = findViewById(getResources()
                        .getIdentifier("action_bar_title", "id", "android"));

                ab.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
                textView.setTextColor(Color.BLACK);
            } catch (Exception ignored) {
            }
        }


        super.onCreate(savedInstanceState);

        // The fragment takes the whole content area; replace rather than add keeps a single
        // settings fragment there.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is reset first so the next settings session does not trigger another restart.
        if (isRestartApp) {
            isRestartApp = false;
            MyUtils.restartApplication(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled above by behaving like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layout = (ListPreference) findPreference("layout");
            // The stored value is a string index into entries_layout: a stored "1" shows
            // entries_layout[1]. The value must parse as an integer within the array's bounds.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);

            layout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Integer value = Integer.valueOf(newValue.toString());
                    // Every accepted selection flags a restart, even one equal to the current
                    // layout, unlike the checkbox handlers below, which compare first.
                    isRestartApp = true;
                    UltimateStickerPack_BaseActivity.sLayout = value;
                    layout.setSummary(entries_layout[value]);
                    // Returning true lets the preference save the new value, which initState in
                    // the application class reads back on the next launch.
                    return true;
                }
            });


            CheckBoxPreference sleepMode = (CheckBoxPreference) findPreference("sleep_mode_off");

            sleepMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (boolean) newValue;

                    // A restart is flagged only when the new value differs from the one already
                    // held in the static field.
                    if (UltimateStickerPack_BaseActivity.isSleepMode != value) {
                        isRestartApp = true;
                    }

                    UltimateStickerPack_BaseActivity.isSleepMode = value;
                    return true;
                }
            });


            CheckBoxPreference autoSwitchVideo = (CheckBoxPreference) findPreference("switch_to_next_video");

            autoSwitchVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only the static field is updated here; no restart is flagged for this
                    // setting.
                    UltimateStickerPack_BaseActivity.isSwitchNextVideo = (boolean) newValue;
                    return true;
                }
            });


            CheckBoxPreference portraitMode = (CheckBoxPreference) findPreference("portrait_mode_off");

            portraitMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (boolean) newValue;

                    if (UltimateStickerPack_BaseActivity.isPortraitMode != value) {
                        isRestartApp = true;
                    }

                    UltimateStickerPack_BaseActivity.isPortraitMode = value;
                    return true;
                }
            });


            CheckBoxPreference videoViewerPreference = (CheckBoxPreference) findPreference("main_video_viewer");

            videoViewerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (boolean) newValue;
                    UltimateStickerPack_BaseActivity.isBUiltInVideoViewer = value;
                    return true;
                }
            });


            Spannable spannable = new SpannableString(getString(R.string.settings_video_viewer_summary));
            // Span covers the whole summary text, from 0 to its length, so all of it is drawn in
            // white.
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannable.length(), 0);

            videoViewerPreference.setSummary(spannable);


            Preference shareApp = findPreference("share_app");
            shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    String shareMessage = "https://market.android.com/details?id=";
                    // The store listing text is built from the runtime package name, so it follows
                    // whatever application id the build uses.
                    shareMessage = shareMessage + getActivity().getPackageName();
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(intent, getString(R.string.settings_share_app)));

                    // Returning false reports the click as not handled, which leaves the
                    // preference's default click handling in place after the chooser is started.
                    return false;
                }
            });


            Preference rateApp = findPreference("rate_app");
            rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    String playStoreUrl = "https://market.android.com/details?id=";
                    playStoreUrl = playStoreUrl + getActivity().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
                    startActivity(intent);

                    return false;
                }
            });


        }

    }


}
