/*
 * Applies a parsed page of consumption records to the task's page counters and its adapter.
 */
package com.jb.cmreader.task;

import com.jb.cmreader.ConsumeRecords;

class UpdateRecordsRunnable
    implements Runnable
{

    final ConsumeRecordTask task;
    private final ConsumeRecords records;

    UpdateRecordsRunnable(ConsumeRecordTask task, ConsumeRecords records)
    {
        this.task = task;
        this.records = records;
    }

    @Override
    public void run()
    {
        task.totalPages = records.getTotalPages();
        task.loadedPages = records.getPage();
        // The next page is requested only while pages remain. With 5 pages in total and page 2
        // loaded, page becomes 3; at page 5 of 5 it stays unchanged.
        if (task.loadedPages < task.totalPages)
        {
            task.page = 1 + task.loadedPages;
        }
        task.adapter.appendRecords(records);
        // notifyDataSetChanged is needed after appendRecords, which changes the list without
        // redrawing it.
        task.adapter.notifyDataSetChanged();
        task.showContent();
    }
}
