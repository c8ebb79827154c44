/*
 * Posted after each request finishes, to switch the consumption record list back to its content
 * view.
 */
package com.jb.cmreader.task;

class RefreshRunnable
    implements Runnable
{

    final ConsumeRecordTask task;

    RefreshRunnable(ConsumeRecordTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.showContent();
    }
}
