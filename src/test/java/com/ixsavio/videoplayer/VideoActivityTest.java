/*
 * Tests VideoActivity against FakeProvider, registered for the media authority. The movie list
 * shows file names and mm:ss durations, and tapping a row plays that path in the VideoView,
 * highlights the row and drives the seek bar through a ticker thread that must stop on destroy. An
 * empty provider gives an empty list.
 */
package com.ixsavio.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsavio.d_link.R;
import com.ixsavio.phone.FakeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listPlaysTappedFileAndBarFollows() throws InterruptedException {
		Robolectric.setupContentProvider(FakeProvider.class, "media");
		// Durations are in milliseconds: 125999 shows as "02:05" because the partial second is
		// dropped, and 61000 shows as "01:01". The title is the part of the path after the last
		// slash.
		FakeProvider.put("/external/video/media", "_id,_data,duration", 1, "/sdcard/a.mp4", 125999, 2, "b.mp4", 61000);
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
		VideoActivity a = c.get();
		ListView list = a.findViewById(R.id.lv_movies);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a.mp4", text(row, R.id.title));
		assertEquals("02:05", text(row, R.id.duration));
		assertEquals("01:01", text(list.getAdapter().getView(1, null, list), R.id.duration));
		// Position 1 is b.mp4.
		list.performItemClick(row, 1, 2);
		VideoView video = a.findViewById(R.id.videoView);
		assertEquals("b.mp4", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(Color.BLUE, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
		video.seekTo(30000);
		// The sleep gives the ticker thread time to post an update, and idling then applies it to
		// the bar.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = a.findViewById(R.id.sb_video);
		// The bar's max is the playing video's duration, and its progress is the seek position.
		assertEquals(61000, bar.getMax());
		assertEquals(30000, bar.getProgress());
		c.destroy();
		a.tickerThread.join(1000);
		assertFalse(a.tickerThread.isAlive());
	}

	@Test
	public void mediaStoreAnsweringNothingShowsNoRows() {
		Robolectric.setupContentProvider(FakeProvider.class, "media");
		// With no table, query returns null, and the list must still come up empty.
		FakeProvider.TABLES.clear();
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
		assertEquals(0, ((ListView) c.get().findViewById(R.id.lv_movies)).getAdapter().getCount());
		c.destroy();
	}
}
