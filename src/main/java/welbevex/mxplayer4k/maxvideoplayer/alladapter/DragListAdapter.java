package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;
import android.database.Cursor;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.LinkedList;

/**
 * Favourites rows in the reorder dialog.
 */
public class DragListAdapter extends SimpleDragSortCursorAdapter {

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * The rows' _id in the order the list shows them after dragging.
     */
    public LinkedList<String> getDragModel() {
        LinkedList<String> ids = new LinkedList<>();
        Cursor cursor = getCursor();
        for (int position : getCursorPositions()) {
            if (cursor.moveToPosition(position)) {
                ids.add(cursor.getString(cursor.getColumnIndex("_id")));
            }
        }
        return ids;
    }
}
