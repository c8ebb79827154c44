package jb.activity.mbook.business.bookimport.until;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Pinyin initials as the search suggestions and the import sorting use them. */
public class PinyinConverterTest {

	@Test
	public void hanCharactersBecomeTheirInitials() {
		PinyinConverter c = new PinyinConverter();
		assertEquals("DPCQ", c.toPinyin("斗破苍穹"));
		assertEquals("FRXXC", c.toPinyin("凡人修仙传"));
		assertEquals("DMBJ", c.toPinyin("盗墓笔记"));
		// A level-2 character comes from the own table.
		assertEquals("H", c.toPinyin("昊"));
	}

	@Test
	public void otherCharactersAreKept() {
		PinyinConverter c = new PinyinConverter();
		assertEquals("abc", c.toPinyin("abc"));
		assertEquals("ST3", c.toPinyin("三体3"));
		assertEquals("", c.toPinyin(null));
		c.close();
		// Still usable after close.
		assertEquals("W", c.toPinyin("武"));
	}
}
