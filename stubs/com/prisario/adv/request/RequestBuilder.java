// Stand-in for the ad SDK wrapper's ad-unit table (outside ad library, not available here): no group
// has an ad unit, so every group is disabled.
package com.prisario.adv.request;

public class RequestBuilder {

    public static boolean isAdEnabled(String groupName) {
        return false;
    }

    public static int getAdIdCount(String groupName) {
        return 0;
    }
}
