package com.solsalix.ads;

/**
 * Events sent back to Unity. adType is one of the constants below.
 */
public interface AnroidProxyCallback {
    //平台初始化成功
    void OnInitSuccess();
    void OnLoadFinish(String adType, String instanceId);//加载完成回调
    void OnVedioClose(String adType, String instanceId, Boolean isComplete);//关闭回调
    void OnException(String adType, String errorStr);//全局异常回调
    void OnDisplay(String adType);//展示回调
    void OnVedioClick(String adType);//点击回调
    void PaySuccess(String type, String orderId);//支付成功回调, type is "inapp" or "subs"
    void PayFail(String type, String orderId);//支付失败回调
    /**
     * Identifiers passed as adType, matched by name on the Unity side.
     */
    String AdsReward="AdsReward";
    String AdsInterstitial="AdsInterstitial";
    String AdsBanner="AdsBanner";


}
