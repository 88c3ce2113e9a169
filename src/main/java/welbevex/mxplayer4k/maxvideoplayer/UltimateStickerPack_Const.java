package welbevex.mxplayer4k.maxvideoplayer;

/**
 * Ad unit ids and the switch that turns the ad code on.
 */
public class UltimateStickerPack_Const {
    public static final boolean isActive_Flag = true;
    public static final String NATIVE_AD_PUB_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String INTRESTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String APP_OPEN_AD_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
}
