// Stand-in for the Five ad SDK: the ad handed to the load listener.
package com.five_corp.ad;

public interface FiveAdInterface {
}
