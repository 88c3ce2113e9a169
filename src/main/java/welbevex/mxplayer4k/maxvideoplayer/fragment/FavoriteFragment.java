/*
 * Shows the user's favourite videos, filtered by a playlist picked in a spinner whose first entry
 * stands for all favourites. initSpinnerPlaylist reads playlist names from the provider and fills
 * the spinner. Each selection queries the matching favourites into a new FavoriteAdapter on the
 * grid and saves the chosen index in preferences. Rename, delete and reorder all act on
 * mCurrentPlaylistName, which the latest selection sets. Rename and delete run on background
 * threads and then send ACTION_UPDATE_MAIN_FAVORITE, which this fragment's own receiver turns into
 * a rebuilt spinner; reordering instead replaces the page with a fresh FavoriteFragment.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.DragListAdapter;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.FavoriteAdapter;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.FavoriteSpinnerAdapter;
import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.dragsortlist.DragSortListView;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class FavoriteFragment extends BaseFragment {

    protected static int LOADER_ID = -254858683;
    /**
     * Preference key holding the last selected spinner index, shared by every instance so a
     * rebuilt or new fragment reopens the same entry; it is reset to 0 after a playlist is
     * removed.
     */
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
    private ImageButton mDragButton;
    private Spinner mTypeSpinner;
    private ArrayAdapter<String> mAdapterType;
    private AbsListView grid;
    private FavoriteAdapter adapter;

    private ImageView mFavoriteDrag;
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDelete;
    /**
     * Playlist that rename, delete and reorder apply to, set on every spinner selection; it holds
     * "---video---" while the all-videos entry at index 0 is selected.
     */
    private String mCurrentPlaylistName;
    /**
     * Same action string that editPlaylist and removePlaylist broadcast once their background work
     * is done, so this fragment reloads after its own changes.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wait until the fragment is visible before reloading the playlists; a newer broadcast
            // replaces a wait still pending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        // Checks again every second while hidden; the removal in onReceive or
                        // onDestroy is what ends this loop.
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment, and the delayed reloads run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver and its pending reload live
        // exactly as long as the fragment.
        getLifecycleActivity().unregisterReceiver(mOnResponceRequestUpdate);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than the view's, so an update sent while
        // the view is gone still schedules a reload, which then waits for visibility.
        getLifecycleActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        grid = rootView.findViewById(R.id.grid);

        initList(rootView);
        return rootView;
    }

    /**
     * Chooses the layout from the shared sLayout mode: 0 gives the list, 1, 2 and 3 give the grid
     * layouts named 2, 3 and 4; any other value keeps the list layout.
     */
    private int getLayoutFavorite() {
        int layout = R.layout.fragment_favorite_list;
        switch (UltimateStickerPack_BaseActivity.sLayout) {
            case 0:
                layout = R.layout.fragment_favorite_list;
                break;
            case 1:
                layout = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                layout = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                layout = R.layout.fragment_favorite_grid_4;
                break;
        }
        return layout;
    }

    /**
     * Expects grid to be assigned already, which onCreateView does before calling this.
     */
    protected void initList(View root) {
        mTypeSpinner = root.findViewById(R.id.spinnerPlaylist);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        editPlaylist();
                        break;
                    case R.id.favoriteDelete:
                        removePlaylist();
                        break;
                }
            }
        };

        mFavoriteDrag = root.findViewById(R.id.favoriteDrag);
        mFavoriteRename = root.findViewById(R.id.favoriteRename);
        mFavoriteDelete = root.findViewById(R.id.favoriteDelete);

        mFavoriteDrag.setOnClickListener(onClickListener);
        mFavoriteRename.setOnClickListener(onClickListener);
        mFavoriteDelete.setOnClickListener(onClickListener);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The adapter's item at a position is its cursor moved to that row, passed on with
                // the position to start playback.
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                playVideosDB(getLifecycleActivity(), cursor, position, true);
            }
        });

        initSpinnerPlaylist();

    }

    /**
     * Rebuilds the spinner from scratch on each call: a fixed all-videos entry at index 0, then
     * every playlist name in provider order, so the k-th playlist sits at index k+1. Setting the
     * selection at the end fires the listener, which loads the grid.
     */
    private void initSpinnerPlaylist() {
        ArrayList<String> playlistNames = new ArrayList<>();
        String[] playListProjection = {"playlist_name"};
        playlistNames.add(getString(R.string.all_videos));
        Cursor cursor = getLifecycleActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, playListProjection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    playlistNames.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        mAdapterType = new FavoriteSpinnerAdapter(getLifecycleActivity(), playlistNames.toArray(new String[0]), FavoriteSpinnerAdapter.PageType.FAVORITE);
        mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String favoriteName = (String) adapterView.getItemAtPosition(i);
                String selection = null;
                String[] selectionArgs = null;
                String orderBy = null;

                String type = "";

                // A named playlist filters favourites by name and sorts them by position inside
                // that playlist; index 0 applies no filter, sorts by the general video position
                // and hides rename and delete, which only make sense for real playlists.
                if (i != 0) {
                    selection = "playlist_name = ?";
                    orderBy = "position_playlist";
                    selectionArgs = new String[]{favoriteName};
                    type = favoriteName;
                    mCurrentPlaylistName = favoriteName;
                    mFavoriteRename.setVisibility(View.VISIBLE);
                    mFavoriteDelete.setVisibility(View.VISIBLE);
                } else if (i == 0) {
                    mCurrentPlaylistName = "---video---";
                    orderBy = "position_video";
                    mFavoriteRename.setVisibility(View.GONE);
                    mFavoriteDelete.setVisibility(View.GONE);
                }

                // A fresh cursor and adapter are made on every selection, replacing the previous
                // adapter on the grid.
                Cursor retCursor = getLifecycleActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, orderBy);

                String[] from = {"track_name", "publishedAt"};
                int[] to = {R.id.title, R.id.titlePublishedAt};

                adapter = new FavoriteAdapter(getLifecycleActivity(), R.layout.row_video, retCursor, from, to, type);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Saved so a rebuild after a broadcast, or a new fragment after reordering,
                // returns to this entry.
                MyUtils.putPrefInt(getLifecycleActivity(), SPINNER_POSITION_FAVORITE, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int selectedItem = MyUtils.getPrefInt(getLifecycleActivity(), SPINNER_POSITION_FAVORITE, 0);
        // A stale index falls back to the first entry; for example a saved 3 with only "all" plus
        // one playlist (count 2) gives hasItem false and selects 0.
        boolean hasItem = selectedItem < mAdapterType.getCount();
        if (hasItem) {
            mTypeSpinner.setSelection(selectedItem);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }

    /**
     * Opens a dialog prefilled with the current playlist name, cursor at its end. It is only
     * reachable for named playlists, as the rename button is hidden at index 0.
     */
    private void editPlaylist() {
        final Activity ctx = getLifecycleActivity();
        View rootView = LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = rootView.findViewById(R.id.titleEdit);
        inputTitle.setText(mCurrentPlaylistName);
        inputTitle.setSelection(mCurrentPlaylistName.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_edit_playlist);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String newTitle = inputTitle.getText().toString().trim();
                // The input is trimmed first, so "Rock " against a current "Rock" counts as
                // unchanged and only shows a toast.
                if (newTitle.equals(mCurrentPlaylistName)) {
                    Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG)
                            .show();

                } else if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The rename runs off the main thread; the broadcast afterwards makes
                            // the receiver rebuild the spinner with the new name.
                            MySql.renamePlaylist(ctx, mCurrentPlaylistName, newTitle);
                            Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                            ctx.sendBroadcast(intent);
                        }
                    }).start();

                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setView(rootView);
        dialog.show();
        // Dialog buttons only exist after show(), so their colour can only be set once it has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Asks for confirmation, and the checkbox picks MySql.removePlaylist when ticked or
     * MySql.removePlaylistWithoutElements when not. Either runs on a background thread; only when
     * the call returns true is the saved index reset and the update broadcast sent, so a false
     * result leaves the screen as it is.
     */
    private void removePlaylist() {
        // Nothing to remove before any selection has set a name.
        if (TextUtils.isEmpty(mCurrentPlaylistName)) {
            return;
        }
        final Activity ctx = getLifecycleActivity();

        View rootView = LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_remove_playlist, null);
        final CheckBox checkbox = rootView.findViewById(R.id.checkboxIsRemoveItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.e("checkbox.isChecked()", checkbox.isChecked() + "");
                if (checkbox.isChecked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName)) {
                                // Reset to the all-videos entry, because the removed playlist's
                                // index no longer exists or would now point at a different
                                // playlist.
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                                ctx.sendBroadcast(intent);
                            }
                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName)) {
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                                ctx.sendBroadcast(intent);
                            }
                        }
                    }).start();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setView(rootView);

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Works only once a selection has produced an adapter with a cursor. It lists the same
     * cursor's track names in a draggable list. On OK, the order from getDragModel is stored
     * through MySql.setNewPosition for the current playlist name on the calling thread. The page
     * is then replaced by a new FavoriteFragment, which reloads in the new order at the saved
     * spinner index.
     */
    private void showDragDialog() {
        final Activity ctx = getLifecycleActivity();
        if (adapter != null && adapter.getCursor() != null) {
            View rootView = LayoutInflater.from(ctx)
                    .inflate(R.layout.fragment_list_drag, null);

            String[] from = {"track_name"};
            int[] to = {R.id.title};
            final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, adapter.getCursor(), from, to, 0);
            DragSortListView dragSortListView = rootView.findViewById(R.id.grid);
            dragSortListView.setAdapter(adapterDrag);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    LinkedList<String> newPositions = adapterDrag.getDragModel();
                    MySql.setNewPosition(ctx, newPositions, mCurrentPlaylistName);
                    changePage(new FavoriteFragment());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setView(rootView);

            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
        }
    }

}
