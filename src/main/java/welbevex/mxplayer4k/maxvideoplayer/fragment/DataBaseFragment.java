/*
 * Abstract cursor-loader base like BaseMedia, but with a per-class loader id, a kept reference to
 * the last delivered cursor, and a SimpleCursorAdapter subclass that tags each row's menu button
 * with its position. Subclasses provide getCursorLoader and must set adapter before loads finish.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import welbevex.mxplayer4k.maxvideoplayer.R;

public abstract class DataBaseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected final String TAG = getClass().getSimpleName();
    protected Class<?> clz = getClass();
    /**
     * Derived from the subclass's simple name, so different subclasses get their own loader ids
     * and instances of one subclass share one; BaseMedia uses a single static id instead.
     */
    protected int LOADER_ID = clz.getSimpleName().hashCode();
    protected SimpleCursorAdapter adapter;
    protected int currentPosition;
    protected String id;
    protected AbsListView grid;
    protected boolean isFirstCall = true;
    protected Cursor currentCursor;
    protected static final int REQUEST_SONG_MENU = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained across configuration changes, so fields such as
        // currentCursor start over in the new fragment.
        setRetainInstance(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return getCursorLoader(id, bundle);
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle bundle);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if ((adapter != null) && (cursor != null)) {
            adapter.swapCursor(cursor);
            // Kept only when it was also handed to the adapter; the reset below does not clear
            // this reference.
            currentCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        private int row;
        private Context mContext;
        protected LayoutInflater mInflater;

        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from,
                                   int[] to) {
            // Flags 0 registers no automatic requery or content observer, so new data arrives only
            // through swapCursor.
            super(context, layout, c, from, to, 0);
            this.row = layout;
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The parent reuses convertView or inflates row; the null check inflates row directly
            // if that yields nothing.
            View v = super.getView(position, convertView, parent);
            if (v == null) {
                v = View.inflate(mContext, row, null);
            }
            ImageButton button = v.findViewById(R.id.menuButton);
            if (button != null) {
                button.setOnClickListener(menuTrackListener);
                // The row's adapter position goes in the button's tag so the shared click listener
                // can tell which row was tapped.
                button.setTag(position);
            }
            return v;
        }

        private View.OnClickListener menuTrackListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads back the position stored in getView; getItem returns the cursor moved to
                // that row.
                int position = (int) view.getTag();
                final Cursor item = (Cursor) getItem(position);
            }
        };

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }
    }

}
