/*
 * Start and stop contract for network monitoring, implemented by NetworkMonitorImpl.
 */
package com.ralsavia.paperlitsp.helper;

public interface NetworkMonitor {

    void start();
    void stop();

}
