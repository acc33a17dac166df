// Stand-in for the Five ad SDK: why a load failed.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD
}
