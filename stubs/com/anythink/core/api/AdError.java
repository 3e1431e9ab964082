// Stand-in for AnyThink's ad error (an ad service, not here): its full info names code and reason.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String reason;

    public AdError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public String getFullErrorInfo() {
        return "code: " + code + ", reason: " + reason;
    }
}
