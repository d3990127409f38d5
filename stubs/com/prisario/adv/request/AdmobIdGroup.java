// Stand-in for the ad SDK wrapper's group of AdMob unit ids (outside ad library, not available here).
package com.prisario.adv.request;

public class AdmobIdGroup {
}
