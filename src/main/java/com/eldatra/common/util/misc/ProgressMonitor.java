/*
 * Receives progress messages and a notice when the work completes.
 */
package com.eldatra.common.util.misc;

public interface ProgressMonitor
{
    public void setProgressMessage(String aMessage);
    public void notifyProgressComplete();
}
