package com.jb.d.a.download;

import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chapter-list downloads' worker thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/** The worker's quit, posted when its queue ran empty, lets a request sent meanwhile run first. */
	@Test
	public void aRequestSentBeforeTheWorkerQuitsIsHandled() throws Exception {
		DownloadManager manager = DownloadManager.getInstance();
		manager.ensureThread();
		HandlerThread worker = manager.workThread;
		final CountDownLatch busy = new CountDownLatch(1);
		final AtomicBoolean handled = new AtomicBoolean();
		manager.workHandler.post(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		manager.workHandler.post(() -> handled.set(true));
		new QuitTask(manager).run();
		busy.countDown();
		worker.join(5000);
		assertTrue(handled.get());
	}
}
