/*
 * Leaves the loading state and hands a response that was not a text node to ProtocolActionHandler,
 * using the task's page navigator as context.
 */
package com.jb.cmreader.task;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ProtocolElement;

class ErrorDataRunnable
    implements Runnable
{

    final ConsumeRecordTask task;
    private final BaseRequest request;
    private final ProtocolElement response;

    ErrorDataRunnable(ConsumeRecordTask task, BaseRequest request, ProtocolElement response)
    {
        this.task = task;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run()
    {
        task.showContent();
        ProtocolActionHandler.dispatchResult(task.context, request, response);
    }
}
