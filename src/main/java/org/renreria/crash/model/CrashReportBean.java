/*
 * Gson fills code from the reply; a reply without the field leaves it at -1, which is not success.
 */
package org.renreria.crash.model;

/**
 * 崩溃上报的应答，code 为 0 表示成功
 */
public class CrashReportBean {

    private int code = -1;

    public int getCode() {
        return code;
    }
}
