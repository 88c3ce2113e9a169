/*
 * Gives each seek bar listener callback an empty body, so a subclass can override just the one or
 * two events it reacts to.
 */
package welbevex.mxplayer4k.maxvideoplayer.async_misc;

import android.widget.SeekBar;

abstract public class SimpleOnSeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
