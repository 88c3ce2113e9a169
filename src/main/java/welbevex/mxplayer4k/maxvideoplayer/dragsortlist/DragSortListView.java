package welbevex.mxplayer4k.maxvideoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's drag-sort list under the name the layouts use.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
