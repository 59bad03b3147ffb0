package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.logreport.impl.AbstractReportSDK;

/**
 * 把上报事件分发给加入的各上报模块
 */
public class LogReportSDK extends AbstractReportSDK {
}
