/*
 * One method taking the Throwable; what follows handling is up to the implementer.
 */
package org.renreria.crash;

/**
 * 异常回调：ZDCrash.disposeException 交给它已处理的异常
 */
public interface HandleExceptionCallback {

    void onHandleException(Throwable tr);
}
