package jb.activity.mbook;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The mlocale the requests carry for each language choice. */
public class NorroBexApplicationLanguageTest {
	private Locale saved;

	@Before
	public void save() {
		saved = NorroBexApplication.currentLocale;
	}

	@After
	public void restore() {
		NorroBexApplication.currentLocale = saved;
	}

	@Test
	public void simplifiedChineseIsZhCn() {
		NorroBexApplication.currentLocale = Locale.SIMPLIFIED_CHINESE;
		assertEquals("zh-CN", NorroBexApplication.getLanguage());
	}

	@Test
	public void traditionalChineseIsZhTw() {
		NorroBexApplication.currentLocale = Locale.TRADITIONAL_CHINESE;
		assertEquals("zh-TW", NorroBexApplication.getLanguage());
	}

	@Test
	public void anyOtherLocaleFallsBackToZhTw() {
		NorroBexApplication.currentLocale = Locale.ENGLISH;
		assertEquals("zh-TW", NorroBexApplication.getLanguage());
		NorroBexApplication.currentLocale = new Locale("zh", "HK");
		assertEquals("zh-TW", NorroBexApplication.getLanguage());
	}
}
