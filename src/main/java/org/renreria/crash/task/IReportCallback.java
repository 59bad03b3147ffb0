/*
 * Two outcome hooks; a caller can retry from onError while the count it gets is above zero.
 */
package org.renreria.crash.task;

/**
 * 上报结果回调，onError 收到本次剩余的尝试次数
 */
public interface IReportCallback {

    void onError(int currentTimes);

    void onSuccess();
}
