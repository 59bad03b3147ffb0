/*
 * Holds one shared report endpoint string, volatile so that a reassignment is seen by all threads.
 */
package org.renreria.crash;

/**
 * 服务器
 */

public class BaseService {

    public static volatile String BUGLY = " https://crash-report.example/bugly/log";
}
