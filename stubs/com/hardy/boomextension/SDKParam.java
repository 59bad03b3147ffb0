/*
 * Stand-in for the event-tracing library's SDK parameters (com.hardy.boomextension.SDKParam): the fixed fields
 * (platform, game, agent, site, channel, SDK version) that BoomAdapter stamps on every event.
 */
package com.hardy.boomextension;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKParam {

    final Map<String, String> fields = new LinkedHashMap<>();

    public SDKParam(String platform, String gameId, String agentId, String siteId, String channelId, String sdkVersion) {
        fields.put("platform", platform);
        fields.put("game_id", gameId);
        fields.put("agent_id", agentId);
        fields.put("site_id", siteId);
        fields.put("channel_id", channelId);
        fields.put("sdk_version", sdkVersion);
    }
}
