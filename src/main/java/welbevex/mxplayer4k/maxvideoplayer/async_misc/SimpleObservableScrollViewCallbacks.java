/*
 * Implements every scroll callback of the observable scroll view library as an empty method, so a
 * subclass overrides only the events it needs and ignores the rest.
 */
package welbevex.mxplayer4k.maxvideoplayer.async_misc;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

abstract public class SimpleObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

}
