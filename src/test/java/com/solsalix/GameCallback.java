/*
 * Implements the plug-in's callback interface by turning each call into one string, its name and
 * then its arguments separated by spaces. The string is appended to calls and printed, so tests
 * compare calls in order as strings. The static helpers open private statics by reflection and
 * search Robolectric's captured log.
 */
package com.solsalix;

import com.solsalix.ads.AnroidProxyCallback;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the bridge, as the Unity game registers it: records and prints each call.
 */
public class GameCallback implements AnroidProxyCallback {
    /**
     * Public and mutable so tests can clear it after setup and compare sub-lists.
     */
    public final List<String> calls = new ArrayList<>();

    private void receive(String call) {
        calls.add(call);
        System.out.println("game <- " + call);
    }

    public String last() {
        // Null, not an exception, when no call has arrived yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Override
    public void OnInitSuccess() {
        receive("OnInitSuccess");
    }

    @Override
    public void OnLoadFinish(String adType, String instanceId) {
        receive("OnLoadFinish " + adType + " " + instanceId);
    }

    @Override
    public void OnVedioClose(String adType, String instanceId, Boolean isComplete) {
        receive("OnVedioClose " + adType + " " + instanceId + " " + isComplete);
    }

    @Override
    public void OnException(String adType, String errorStr) {
        receive("OnException " + adType + " " + errorStr);
    }

    @Override
    public void OnDisplay(String adType) {
        receive("OnDisplay " + adType);
    }

    @Override
    public void OnVedioClick(String adType) {
        receive("OnVedioClick " + adType);
    }

    @Override
    public void PaySuccess(String type, String orderId) {
        receive("PaySuccess " + type + " " + orderId);
    }

    @Override
    public void PayFail(String type, String orderId) {
        receive("PayFail " + type + " " + orderId);
    }

    /** Private static state lives on between tests in one Robolectric sandbox: tests reach it here. */
    public static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        // Needed because the fields read are private; for static fields, tests then pass null as
        // the object.
        field.setAccessible(true);
        return field;
    }

    /** Whether the plug-in, or a stand-in for a service, wrote this message to the log. */
    public static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The whole message must match exactly, whatever its tag or level; a prefix or
            // substring does not count.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
