/*
 * Holds constant strings and ints for the ad classes. These are the unit IDs, slot IDs and keys
 * handed to the ad SDK loaders, plus the ID_ type names that the loadAd switch statements compare
 * with an entry's type.
 */
package jp.cytatia.ad;

public class AdIDCytaTia {
    public final static String LINE_APP_ID="YOUR_LINE_APP_ID";
    /**
     * The title, game and interstitial slot constants are passed as slotID to FiveAdCustomLayout
     * by the banner and full-screen loaders.
     */
    public final static String LINE_TITLE_SLOT_ID="YOUR_LINE_TITLE_SLOT_ID";
    public final static String LINE_GAME_SLOT_ID="YOUR_LINE_GAME_SLOT_ID";
    public final static String LINE_INTERSTITIAL_SLOT_ID="YOUR_LINE_INTERSTITIAL_SLOT_ID";

    public final static String NEND_BANNER_TITLE_APIKEY="YOUR_NEND_BANNER_TITLE_API_KEY";
    public final static int NEND_BANNER_TITLE_SPOTID=0;

    public final static String NEND_APIKEY_RECTANGLE_ENDGAME="YOUR_NEND_RECTANGLE_ENDGAME_API_KEY";
    public final static int NEND_SPOTID_RECTANGLE_ENDGAME=0;

    public final static String NEND_APIKEY_NATIVE_VIDEO_BANNER_ENDGAME="YOUR_NEND_NATIVE_VIDEO_BANNER_ENDGAME_API_KEY";
    public final static int NEND_SPOTID_NATIVE_VIDEO_BANNER_ENDGAME=0;

    public final static String NEND_APIKEY_NATIVE_VIDEO_INTERSTITIAL="YOUR_NEND_NATIVE_VIDEO_INTERSTITIAL_API_KEY";
    public final static int NEND_SPOTID_NATIVE_VIDEO_INTERSTITIAL=0;

    public final static String NEND_BANNER_ENDGAME_APIKEY="YOUR_NEND_BANNER_ENDGAME_API_KEY";
    public final static int NEND_BANNER_ENDGAME_SPOTID=0;

    public final static String UNITY_GAME_ID="YOUR_UNITY_GAME_ID";
    public final static String UNITY_UNIT_ID_H="Interstitial_Android";
    public final static String UNITY_UNIT_ID_M="Interstitial_Android2";
    public final static String UNITY_UNIT_ID_L="Interstitial_Android3";


    /**
     * Google unit IDs go to setAdUnitId on AdManagerAdView or to AdManagerInterstitialAd.load; the
     * title, game and end-game banner constants share one value, so those slots request the same
     * unit.
     */
    public final static String GOOGLE_TITLE_UNIT_ID="/6499/example/banner";
    public final static String GOOGLE_GAME_UNIT_ID="/6499/example/banner";
    public final static String GOOGLE_INTERSTITIAL_UNIT_ID="/6499/example/interstitial";
    /**
     * AdEndGame uses this ID only on tablets, for the medium rectangle.
     */
    public final static String GOOGLE_RECTANGLE_ENDGAME_UNIT_ID="ca-app-pub-3940256099942544/6300978111";
    public final static String GOOGLE_BANNER_ENDGAME_UNIT_ID="/6499/example/banner";

    //広告IDの指定
    public static final String ID_LINE_TITLE="ken1shogiand_line_title";
    /**
     * Because these are static final strings initialised from literals, they are constant
     * expressions, which lets the loadAd switch statements use them as case labels; an entry whose
     * type matches no label falls to the default branch and is skipped.
     */
    public static final String ID_NEND_BANNER_TITLE="ken1shogiand_nend_banner_title";
    public static final String ID_GOOGLE_TITLE="ken1shogiand_google_title";
    public static final String ID_LINE_GAME="ken1shogiand_line_game";
    public static final String ID_GOOGLE_GAME="ken1shogiand_google_game";
    public static final String ID_LINE_INTERSTITIAL="ken1shogiand_line_interstitial";
    public static final String ID_NEND_VIDEO_INTERSTITIAL="ken1shogiand_nend_video_interstitial";
    public static final String ID_GOOGLE_INTERSTITIAL="ken1shogiand_google_interstitial";
    public static final String ID_UNITY_INTERSTITIAL_H="ken1shogiand_unity_interstitialH";
    public static final String ID_UNITY_INTERSTITIAL_M="ken1shogiand_unity_interstitialM";
    public static final String ID_UNITY_INTERSTITIAL_L="ken1shogiand_unity_interstitialL";
    public static final String ID_NEND_RECTANGLE_ENDGAME="ken1shogiand_nend_rectangle_endgame";
    public static final String ID_NEND_VIDEO_ENDGAME="ken1shogiand_nend_video_endgame";
    public static final String ID_GOOGLE_RECTANGLE_ENDGAME="ken1shogiand_google_rectangle_endgame";
    public static final String ID_NEND_BANNER_ENDGAME="ken1shogiand_nend_banner_endgame";
    public static final String ID_GOOGLE_BANNER_ENDGAME="ken1shogiand_google_banner_endgame";

}
