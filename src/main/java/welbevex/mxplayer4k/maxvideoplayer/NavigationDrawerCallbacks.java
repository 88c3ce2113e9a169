package welbevex.mxplayer4k.maxvideoplayer;

/**
 * Told which drawer entry the user picked; the index follows the drawer's order.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
