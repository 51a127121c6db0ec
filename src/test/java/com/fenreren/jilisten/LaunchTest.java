/*
 * Start-up tests: launching Home with a saved playlist and a last-played index, launching with
 * nothing saved, and the first-run guide. Each test builds its state with PhoneTest helpers,
 * starts the app and then reads the pager and the text views of the current page.
 */
package com.fenreren.jilisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreren.jilisten.model.db.MusicDAO;
import com.fenreren.jilisten.service.MusicService;
import com.fenreren.view.AtwViewPager;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends PhoneTest {

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsSavedPlaylistOnLastPlayedPage() {
		// The playlist is tracks 2, 0, 1 in that order; last-played index 1 is its second entry,
		// track 0.
		savePlaylist(2, 0, 1);
		MusicDAO.setLastplay(phone.app, 1);

		Home home = launch();

		assertNotNull(phone.service(MusicService.class));
		assertEquals(3, pager(home).getAdapter().getCount());
		assertEquals(1, pager(home).getCurrentItem());
		View page = page(home);
		assertEquals("清晨的风", text(page, R.id.title));
		assertEquals("林小雨", text(page, R.id.artist));
		// Elapsed time is 00:00 before playing; the total 03:33 is the 213000 ms length that
		// PlayerTest lets run out.
		assertEquals("00:00/03:33", text(page, R.id.duration));
		// The counter is one-based: index 1 of 3 shows 2/3.
		assertEquals("2/3", text(page, R.id.pace));
		assertTrue(page.findViewById(R.id.playbtn).isEnabled());
	}

	@Test
	public void emptyPlaylistDisablesPlayerButtons() {
		Home home = launch();

		View page = page(home);
		// With no saved songs the pager still shows a single page, and play, seek and mode
		// controls are disabled.
		assertEquals(1, pager(home).getAdapter().getCount());
		assertFalse(page.findViewById(R.id.playbtn).isEnabled());
		assertFalse(page.findViewById(R.id.playBar).isEnabled());
		assertFalse(page.findViewById(R.id.playType).isEnabled());
	}

	@Test
	public void firstRunGuideOpensOnceAndSwipesToItsCloseButton() {
		// disableFirstRun is not called, so the launcher intent ends up on the guide activity
		// Direct.
		Direct guide = (Direct) phone.start(launcher());

		AtwViewPager flow = (AtwViewPager) guide.findViewById(R.id.viewflow);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewflowindic);
		View iknow = guide.findViewById(R.id.iknow);
		assertEquals(3, flow.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		for (int page = 0; page < 3; page++) {
			if (page > 0) {
				// A swipe from 90% to 10% of the width moves one page forward; the one-second idle
				// lets the page scroll settle.
				swipe(flow, flow.getWidth() * 0.9f, flow.getHeight() / 2f, flow.getWidth() * 0.1f, flow.getHeight() / 2f);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals(page, flow.getCurrentItem());
			for (int dot = 0; dot < 3; dot++) {
				// Only the dot of the current page uses the red image; the others use the white
				// one.
				int expected = dot == page ? R.drawable.atw_reddot : R.drawable.atw_whitedot;
				assertEquals(expected, shadowOf(dots.getChildAt(dot).getBackground()).getCreatedFromResId());
			}
			// The close button shows only on the last page.
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, iknow.getVisibility());
		}

		iknow.performClick();
		phone.run();
		assertTrue(phone.front() instanceof Home);

		// After the guide has been closed once, a new process started from the launcher goes
		// straight to Home.
		phone.shutDown();
		assertTrue(phone.start(launcher()) instanceof Home);
	}
}
