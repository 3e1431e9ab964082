// Stand-in for AnyThink's ad info (an ad service, not here): the plug-in reads none of it.
package com.anythink.core.api;

public class ATAdInfo {
}
