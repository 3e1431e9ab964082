// Stand-in for a MAX ad (an ad service, not here): the plug-in reads none of it.
package com.applovin.mediation;

public class MaxAd {
}
