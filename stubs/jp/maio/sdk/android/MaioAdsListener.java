// Stand-in for the maio ad SDK: the events of MaioAds.
package jp.maio.sdk.android;

public interface MaioAdsListener {
    void onChangedCanShow(String zoneId, boolean newValue);

    void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

    void onClosedAd(String zoneId);

    void onFailed(FailNotificationReason reason, String zoneId);
}
