/*
 * Maps the CHANNELCONFIGURED metadata value, read through FromMateDataUtils, to one of the integer
 * channel constants, and falls back to noConfigured when the value is absent, empty or not
 * recognised; isEltator() compares that result with the isEltator constant.
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

public class ChannelControlManager{

    //未配置
    public final static int  noConfigured=0;
    //默认渠道,使用SDK的支付,分享等
    public final static int isEltator=1;
    //使用SDK的登录和悬浮窗,不显示Logo
    public final static int isEltatorNoLogo=2;
    //使用第三方登录和SDK悬浮窗,使用SDK的支付,分享等
    public final static int isEltatorForThirdLogin=3;
    //其他渠道
    public final static int isOtherChannel=4;

    /**
     * 获取渠道配置
     */
    public static int getChannleConfigured(){
        // The metadata is read twice, once for the null check and once for the value, and
        // concatenating "" turns whatever object is stored into a string. Matching is exact and
        // case-sensitive: "eltatorForthirdlogin" returns 3, but "eltatorForThirdLogin" falls
        // through to noConfigured.
        if(FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED") != null){
            String channel = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED")+"";
            Log.i("eltator", "CHANNELCONFIGURED=" + channel);
            if (TextUtils.isEmpty(channel)) {
                return noConfigured;
            }else if (channel.equals("eltator")) {
                return isEltator;
            }else if(channel.equals("eltatorNoLogo")){
                return isEltatorNoLogo;
            }else if(channel.equals("eltatorForthirdlogin")){
                return isEltatorForThirdLogin;
            }else if(channel.equals("otherChannel")){
                return isOtherChannel;
            }else {
                return noConfigured;
            }
        }
        return noConfigured;
    }

    /**
     * 判断是否为默认渠道
     */
    public static boolean isEltator(){
        // Reads the metadata again on every call, since getChannleConfigured keeps no cached
        // result.
        return  getChannleConfigured()==isEltator;
    }
}
