// Stand-in for the ad SDK's size units of a native ad.
package com.ss.lib_ads.enums;

public enum SizeType {
    Percent
}
