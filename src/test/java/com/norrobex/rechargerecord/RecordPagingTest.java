package com.norrobex.rechargerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.jb.cmreader.ConsumeRecords;
import com.norrobex.consumerecord.ConsumeRecordAdapter;
import com.norrobex.protocol.response2.RecordListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The record lists' paging: page 1 replaces the rows, later pages append (4014 and 4646 replies). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordPagingTest {

	private static RecordListResponse page(int current, int total, int dtype, String... records) throws Exception {
		StringBuilder sb = new StringBuilder("{\"title\":\"t\",\"href\":\"\",\"totalpage\":").append(total)
				.append(",\"currentpage\":").append(current).append(",\"dtype\":").append(dtype).append(",\"recordlist\":[");
		for (int i = 0; i < records.length; i++) {
			sb.append(i > 0 ? "," : "").append('"').append(records[i]).append('"');
		}
		sb.append("]}");
		return new RecordListResponse(sb.toString().getBytes("UTF-8"));
	}

	@Test
	public void rechargeRecordsAppendLaterPagesAndSplitOffTheTime() throws Exception {
		RecordAdapter adapter = new RecordAdapter(RuntimeEnvironment.getApplication(), 1);
		adapter.bindData(page(1, 2, 1, "2026-12-15 10:00:00 Recharge +5 coins", "2026-12-14 09:00:00 Recharge +3 coins"));
		assertEquals(2, adapter.getCount());
		adapter.bindData(page(2, 2, 1, "2026-12-13 08:00:00 Recharge +1 coins"));
		assertEquals(3, adapter.getCount());
		RecordAdapter.RecordItem first = (RecordAdapter.RecordItem) adapter.getItem(0);
		assertEquals("2026-12-15 10:00:00", first.name);
		assertEquals("Recharge +5 coins ", first.buy);
		// a refresh brings page 1 again: it replaces the rows
		adapter.bindData(page(1, 2, 1, "2026-12-16 11:00:00 Recharge +7 coins"));
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void giftAndConsumeRecordsKeepTheirFields() throws Exception {
		PresentRecordAdapter gifts = new PresentRecordAdapter(RuntimeEnvironment.getApplication(), 3);
		gifts.bindData(page(1, 1, 3, "1|Gift coins|3|-|1"));
		PresentRecordAdapter.PresentRecordItem gift = (PresentRecordAdapter.PresentRecordItem) gifts.getItem(0);
		assertEquals("Gift coins", gift.attribute);
		assertEquals("3", gift.guliCount);
		assertEquals(1, gift.state);

		ConsumeRecordAdapter consumed = new ConsumeRecordAdapter(RuntimeEnvironment.getApplication(), 2);
		// the stand-in keeps a book name's spaces as no-break spaces, so the name stays one word
		consumed.bindData(page(1, 1, 2, "2026-12-15 10:00:00 The\u00a0Lantern\u00a0Keeper 5 coins"));
		assertEquals(1, consumed.getCount());
	}

	@Test
	public void partnerConsumeRecordsShowPriceAndTime() throws Exception {
		ConsumeRecords records = new ConsumeRecords("{\"totalp\":1,\"list\":[{\"ggid\":80000001,\"price\":500,"
				+ "\"bookname\":\"B\",\"menuname\":\"C2\",\"addtime\":\"2026/12/15 10:00:00\",\"version\":\"1\",\"flag\":1}]}");
		assertEquals(1, records.getRecords().size());
		ConsumeRecords.ConsumeRecord r = records.getRecords().get(0);
		assertEquals(5.0f, r.getPriceYuan(), 0.001f);
		assertEquals("C2", r.getMenuName());
		assertFalse(r.getFormattedAddTime().isEmpty());
		// no records at all still comes as one empty page, so the list has rows to add
		assertEquals(0, new ConsumeRecords("{\"totalp\":1,\"list\":[]}").getRecords().size());
	}
}
