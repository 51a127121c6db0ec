/*
 * Checks that toTime turns milliseconds into mm:ss under an hour (3599999 gives 59:59) and into
 * hh:mm:ss beyond an hour (3725000).
 */
package com.fenreren.jilisten.uitl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MusicToolsTest {

	@Test
	public void timeShowsHoursOnceAnHourIsReached() {
		assertEquals("03:33", MusicTools.toTime(213000));
		assertEquals("59:59", MusicTools.toTime(3599999));
		assertEquals("01:02:05", MusicTools.toTime(3725000));
	}
}
