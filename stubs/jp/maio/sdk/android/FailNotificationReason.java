// Stand-in for the maio ad SDK: why an ad failed.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    UNKNOWN
}
