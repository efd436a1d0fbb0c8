// Stand-in for the AdMob mediation adapter (an ad service, not rebuilt here): the app names it only as the key of its extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
