package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Hanzi to pinyin through the data file PinyinDatabase writes on first use
@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {
	@Test
	public void hanziGivePinyinLettersStayAndOthersAreSkipped() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("zhong", PinyinUtil.getPinyin(context, '\u4e2d'));
		assertEquals("abzhong guo", PinyinUtil.getPinyin(context, "Ab\u4e2d\u56fd1"));
		assertEquals("a", PinyinUtil.getPinyin(context, 'A'));
		// below the hanzi range (0x4E00) there is no pinyin
		assertNull(PinyinUtil.getPinyin(context, '1'));
	}
}
