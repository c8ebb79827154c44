/*
 * Switches the consumption record list to its network error view when ConsumeRecordTask posts it.
 */
package com.jb.cmreader.task;

class NoNetworkRunnable
    implements Runnable
{

    final ConsumeRecordTask task;

    NoNetworkRunnable(ConsumeRecordTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.showNetError();
    }
}
