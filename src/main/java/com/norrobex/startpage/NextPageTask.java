/*
 * A Runnable posted with a delay; when it fires it calls the activity's next().
 */
package com.norrobex.startpage;

//延时结束后进入下一页
	class NextPageTask implements Runnable
	{
		final StartActivity activity;
		NextPageTask(StartActivity act){
			activity = act;
		}
		@Override public void run()
		{
			activity.next();
		}
	}
