// Stand-in for the AppLovin MAX SDK's configuration (an ad service, not here): the plug-in reads
// none of it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
