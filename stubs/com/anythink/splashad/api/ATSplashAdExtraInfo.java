// Stand-in for AnyThink's splash extra info (an ad service, not here): the plug-in reads none of it.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
