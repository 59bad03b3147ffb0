/*
 * Gives event tracking a new map on each call with the session's uid and uname and the device
 * OAID, read from TwBaseInfo's static fields at that moment.
 */
package com.eltator.core;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.hardy.boomextension.BoomAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 向事件追踪提供SDK当前的用户与设备信息
 */
public class SdkCoreCallback implements BoomAdapter.CoreCallback {

    @Override
    public Map<String, String> coreParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", TwBaseInfo.gSessionObj.getUid());
        params.put("uname", TwBaseInfo.gSessionObj.getUname());
        params.put("oaid", TwBaseInfo.gOAId);
        return params;
    }
}
