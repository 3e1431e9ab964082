// Stand-in for a MAX reward (an ad service, not here): the plug-in reads none of it.
package com.applovin.mediation;

public class MaxReward {
}
