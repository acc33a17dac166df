package jp.cytatia.ad;

/**
 * One entry of an ad list (AdBase.setAdInfo): the ad type, an AdIDCytaTia ID_ value or one of
 * the string cases of the loadAd switches.
 */
public class AdLoadInfo {
    public String type;
}
