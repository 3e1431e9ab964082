/*
 * Wraps one reward-template preload as a Runnable: the constructor captures the manager, WebView,
 * campaign, campaign list, unit id, config and template id, and run later hands them, with the
 * template URL, any cached template for that URL and the manager's preloadTimeout, to
 * RewardCampaignsResourceManager.access$4600.
 */
package com.anythink.expressad.reward.resource;

import com.anythink.expressad.atsignalcommon.windvane.WindVaneWebView;
import com.anythink.expressad.foundation.entity.Campaign;
import com.anythink.expressad.foundation.util.SdkLog;
import com.anythink.expressad.videocommon.cache.VideoCacheManager;
import com.anythink.expressad.videocommon.setting.CampaignConfig;

import java.util.List;

final class PreloadTask
        implements Runnable {

    PreloadTask(RewardCampaignsResourceManager manager, boolean isVideo, WindVaneWebView webView, Campaign campaign, List campaigns, String unitId, CampaignConfig config,
            String templateId) {
        this.manager = manager;
        this.isVideo = isVideo;
        this.webView = webView;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.unitId = unitId;
        this.config = config;
        this.templateId = templateId;
    }

    /**
     * run calls campaign.getRewardTemplate() twice, so the campaign must carry a reward template
     * by then; preloadTimeout is read from the manager when run executes, not when the task is
     * built.
     */
    @Override
    public final void run() {
        SdkLog.debug("RewardCampaignsResourceManager_test", "\u5f00\u59cb\u9884\u52a0\u8f7d\u64ad\u653e\u6a21\u677f 55");
        // Preload the play template, using the cached copy of the template when one exists
        RewardCampaignsResourceManager.access$4600(isVideo, webView, campaign.getRewardTemplate().getUrl(), campaign, campaigns, VideoCacheManager.getInstance().getCachedTemplate(campaign.getRewardTemplate().getUrl()), unitId, config, templateId, manager.preloadTimeout);
    }

    final RewardCampaignsResourceManager manager;
    final boolean isVideo;
    final WindVaneWebView webView;
    final Campaign campaign;
    final List campaigns;
    final String unitId;
    final CampaignConfig config;
    final String templateId;
}
