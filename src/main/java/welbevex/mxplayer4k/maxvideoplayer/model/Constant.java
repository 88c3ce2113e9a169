package welbevex.mxplayer4k.maxvideoplayer.model;

/**
 * Keys of the app-wide preferences.
 */
public class Constant {
    public static final String PREF_LAST_OPSEN_PAGE = "PREF_LAST_OPSEN_PAGE";
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}
