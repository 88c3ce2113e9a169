/*
 * Abstract base that feeds a SimpleCursorAdapter from a platform LoaderManager. Subclasses supply
 * the loader through getCursorLoader, finished cursors are swapped into the adapter, and a reset
 * detaches it; adapter must be set before a load finishes or the cursor is not shown.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected final String TAG = getClass().getSimpleName();
    protected Class<?> clz = getClass();
    /**
     * Static, so one id value is shared by every subclass of this class.
     */
    protected static int LOADER_ID = 3242234;
    protected SimpleCursorAdapter adapter;
    /**
     * Ordering clause that sorts newest first by the date_added column.
     */
    protected static final String sort = "date_added DESC";
    protected int currentPosition;
    protected String id;
    protected AbsListView grid;
    protected boolean isFirstCall = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }


}
