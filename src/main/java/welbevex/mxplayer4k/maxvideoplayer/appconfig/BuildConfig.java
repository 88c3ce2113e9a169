package welbevex.mxplayer4k.maxvideoplayer.appconfig;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "welbevex.mxplayer4k.maxvideoplayer.debug.test";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 150;
    public static final String VERSION_NAME = "0.16.5 DEBUG (GitHub)";
}
