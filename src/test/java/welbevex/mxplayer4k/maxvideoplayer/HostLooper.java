package welbevex.mxplayer4k.maxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the framework loaders' background queries come back.
 */
public final class HostLooper {

    /**
     * Runs the main looper a while, and on until done holds, ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 20 || (i < 1000 && !done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idle() throws Exception {
        idleUntil(() -> true);
    }
}
