/*
 * Tests MusicActivity, NatureService and the music widget against a fake media store and
 * ShadowMediaPlayer. Store serves rows for the paths /s<first> to /s<end-1>, and setUp registers
 * 200-second media info for /s0 to /s3 so any row can be prepared. open binds the service's
 * NatureBinder for the activity's bindService and builds the activity. reopen rebuilds only the
 * activity, so the service and its player survive while the list reloads. Media-button tests swap
 * in the Peek shadow, which makes peekService return whatever binder the test stores in
 * Peek.bound.
 */
package com.ixsavio.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.database.*;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;
import com.ixsavio.d_link.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	/**
	 * Every receiver's peekService returns the static bound binder, and a null value leaves it
	 * with no service to reach.
	 */
	@Implements(BroadcastReceiver.class)
	public static class Peek extends ShadowBroadcastReceiver {
		static IBinder bound;
		@Implementation
		protected IBinder peekService(Context c, Intent i) { return bound; }
	}

	public static class Store extends ContentProvider {
		static int first, end;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// One row per index from first up to but not including end, in the order id, title,
			// artist, album, path, the index again, and duration in ms; the projection must name
			// seven columns. Row 1 lasts 126999 ms, which the list shows as 02:06.
			for (int i = first; i < end; i++) c.addRow(new Object[] {i, "Song" + i, "Artist" + i, "Al", "/s" + i, i, 125999 + i * 1000});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Application app = RuntimeEnvironment.getApplication();
	NatureService svc;
	NatureBinder binder;
	MusicActivity a;
	org.robolectric.android.controller.ActivityController<MusicActivity> ac;

	@Before
	public void setUp() {
		Store.first = 0;
		Store.end = 3;
		// Each file lasts 200000 ms, which the duration bar shows as a maximum of 200.
		for (int i = 0; i < 4; i++) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/s" + i), new ShadowMediaPlayer.MediaInfo(200000, 0));
	}

	@After
	public void tearDown() {
		// Skips the teardown when a test has already destroyed the activity.
		if (ac != null && !a.isDestroyed()) ac.pause().stop().destroy();
	}

	void open(boolean songs) {
		// Without the provider the media authority has no songs, which the empty-list test relies
		// on.
		if (songs) Robolectric.setupContentProvider(Store.class, "media");
		svc = Robolectric.setupService(NatureService.class);
		binder = (NatureBinder) svc.onBind(null);
		// Any bindService to NatureService gets this binder, so the activity drives the same
		// service the test inspects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NatureService.class), binder);
		reopen();
	}

	void reopen() {
		// Tears down the previous activity first, so only one activity is bound and updating.
		if (ac != null) ac.pause().stop().destroy();
		a = (ac = Robolectric.buildActivity(MusicActivity.class).setup()).get();
		idle();
	}

	void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test
	public void listShowsSongs() {
		open(true);
		click(R.id.bt_lst);
		assertEquals(3, a.songList.getCount());
		View row = a.songList.getChildAt(1);
		assertEquals("Song1", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("Artist1", ((TextView) row.findViewById(R.id.artist)).getText());
		assertEquals("02:06", ((TextView) row.findViewById(R.id.duration)).getText());
	}

	void click(int id) { a.findViewById(id).performClick(); idle(); }

	int icon() { return shadowOf(a.findViewById(R.id.bt_playpause).getBackground()).getCreatedFromResId(); }

	ShadowMediaPlayer player() { return shadowOf(svc.mediaPlayer); }

	/**
	 * Returns the int extra, keyed by the action name, of the last broadcast with that action: -1
	 * if none was sent, and -2 if it lacked the extra.
	 */
	int sent(String action) {
		int v = -1;
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) v = i.getIntExtra(action, -2);
		return v;
	}

	@Test
	public void tapPlaysSong() {
		open(true);
		// Tapping row 1 switches the icon to pause at once, before the looper runs; only after
		// idle is the player started at 0 on /s1.
		a.songList.performItemClick(null, 1, 1);
		assertEquals(R.drawable.pause_n, icon());
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(DataSource.toDataSource("/s1"), player().getDataSource());
		assertEquals(0, svc.mediaPlayer.getCurrentPosition(), 50);
		assertEquals(1, sent("com.example.nature.PLAYPAUSE_STATUS"));
		assertEquals(1, sent("com.example.nature.UPDATE_CURRENT_MUSIC"));
		assertEquals(200, a.durationBar.getMax());
	}

	@Test
	public void rowsPlayWhatTheyShowAfterTheStoreChanges() {
		open(true);
		Store.end = 4;
		reopen();
		// Rows must follow the store at each reopen: with four rows, row 3 plays /s3, and with
		// first at 1, row 0 plays /s1.
		a.songList.performItemClick(null, 3, 3);
		idle();
		assertEquals(DataSource.toDataSource("/s3"), player().getDataSource());
		Store.first = 1;
		reopen();
		a.songList.performItemClick(null, 0, 0);
		idle();
		assertEquals(DataSource.toDataSource("/s1"), player().getDataSource());
	}

	@Test
	public void playPauseNextPrev() {
		open(true);
		a.songList.performItemClick(null, 2, 2);
		idle();
		// Three seconds of looper time before pausing leave the saved position at 3000 ms and the
		// bar at 3, since the bar counts seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		click(R.id.bt_playpause);
		assertFalse(binder.isPlaying());
		assertEquals(R.drawable.play_n, icon());
		assertEquals(3000, svc.position, 50);
		assertEquals(3, a.durationBar.getProgress());
		click(R.id.bt_playpause);
		assertEquals(3000, svc.mediaPlayer.getCurrentPosition(), 50);
		assertEquals(R.drawable.pause_n, icon());
		// Next from row 2 of three wraps to 0, and previous from 0 wraps back to 2.
		click(R.id.bt_nextsong);
		assertEquals(0, a.currentIndex);
		assertEquals(DataSource.toDataSource("/s0"), player().getDataSource());
		click(R.id.bt_presong);
		assertEquals(2, a.currentIndex);
		assertTrue(binder.isPlaying());
	}

	@Test
	public void seekAndVolume() {
		open(true);
		a.songList.performItemClick(null, 0, 0);
		idle();
		// Progress 50 on the 200-second bar must seek to 50000 ms.
		a.durationBar.setProgress(50);
		shadowOf(a.durationBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.durationBar);
		idle();
		assertEquals(50000, svc.mediaPlayer.getCurrentPosition(), 50);
		while (a.audioManager == null) idle();
		// The loop above keeps idling until the activity has set audioManager; the volume listener
		// is then driven by hand and must leave the music stream at 7.
		SeekBar v = a.findViewById(R.id.bt_vol_seekBar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(v).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(v);
		v.setProgress(7);
		idle();
		l.onStopTrackingTouch(v);
		assertEquals(7, a.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void callsAndEventsStop() {
		open(true);
		Intent ring = new Intent("android.intent.action.PHONE_STATE").putExtra("state", "RINGING");
		// A ringing call, an outgoing call, a false link status and the play_pause action must
		// each stop playback and reset the icon; row 1 is played again before each one.
		for (Intent i : new Intent[] {ring, new Intent(Intent.ACTION_NEW_OUTGOING_CALL),
				new Intent("com.ixsavio.d_link.action_connecte_status").putExtra("state", false), new Intent("com.example.nature.play_pause")}) {
			binder.play(1, 0);
			idle();
			app.sendBroadcast(i);
			idle();
			assertFalse(binder.isPlaying());
			assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
			assertEquals(R.drawable.play_n, icon());
		}
	}

	void key(int action, int code) {
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
		idle();
	}

	@Test
	@Config(shadows = Peek.class)
	public void mediaKeys() {
		open(true);
		Peek.bound = binder;
		((BleApplication) app).setSavedSongIndex(1);
		// PLAY starts the saved index, here /s1; NEXT and PREVIOUS then move the service's index
		// by one.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(DataSource.toDataSource("/s1"), player().getDataSource());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(2, svc.currentIndex);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(1, svc.currentIndex);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(binder.isPlaying());
		assertEquals(R.drawable.play_n, icon());
	}

	int widgetIcon(RemoteViews rv) {
		return shadowOf(((ImageView) rv.apply(app, null).findViewById(R.id.musicwidget_playpause)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void widget() {
		open(true);
		Robolectric.setupService(BleService.class);
		idle();
		shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).createWidget(MusicPlayerAppWidgetProvider.class, R.layout.musicplayer_appwidget);
		// The provider keeps its RemoteViews in a static field, read by reflection so the applied
		// buttons can be clicked.
		RemoteViews rv = ReflectionHelpers.getStaticField(MusicPlayerAppWidgetProvider.class, "widgetViews");
		View w = rv.apply(app, null);
		assertEquals("Prev", ((TextView) w.findViewById(R.id.musicwidget_presong)).getText().toString());
		assertEquals("Next", ((TextView) w.findViewById(R.id.musicwidget_nextsong)).getText().toString());
		((BleApplication) app).setSavedSongIndex(2);
		// Play from the widget uses the saved index 2, and the widget icon must switch to pause,
		// then back to play on the second click.
		w.findViewById(R.id.musicwidget_playpause).performClick();
		idle();
		assertEquals(DataSource.toDataSource("/s2"), player().getDataSource());
		assertEquals(R.drawable.pause_n, widgetIcon(rv));
		w.findViewById(R.id.musicwidget_nextsong).performClick();
		idle();
		assertEquals(0, svc.currentIndex);
		w.findViewById(R.id.musicwidget_presong).performClick();
		idle();
		assertEquals(2, svc.currentIndex);
		w.findViewById(R.id.musicwidget_playpause).performClick();
		idle();
		assertFalse(binder.isPlaying());
		assertEquals(R.drawable.play_n, widgetIcon(rv));
		// With the static views cleared, a PLAYPAUSE_STATUS broadcast must rebuild them, and the
		// rebuilt next button must still move from 2 to 0.
		ReflectionHelpers.setStaticField(MusicPlayerAppWidgetProvider.class, "widgetViews", null);
		app.sendBroadcast(new Intent("com.example.nature.PLAYPAUSE_STATUS"));
		idle();
		rv = ReflectionHelpers.getStaticField(MusicPlayerAppWidgetProvider.class, "widgetViews");
		rv.apply(app, null).findViewById(R.id.musicwidget_nextsong).performClick();
		idle();
		assertEquals(0, svc.currentIndex);
	}

	@Test
	public void noSongsNothingPlays() {
		// With no provider the list is empty, and none of the transport buttons may take the
		// player out of IDLE.
		open(false);
		assertEquals(0, a.songList.getCount());
		click(R.id.bt_nextsong);
		click(R.id.bt_presong);
		click(R.id.bt_playpause);
		assertFalse(binder.isPlaying());
		assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
	}

	@Test
	public void seekWhileStoppedRestartsThere() {
		open(true);
		binder.play(1, 0);
		idle();
		binder.stop();
		// Seeking while stopped restarts the last song at that second, so 20 gives 20000 ms.
		binder.seek(20);
		idle();
		assertTrue(binder.isPlaying());
		assertEquals(DataSource.toDataSource("/s1"), player().getDataSource());
		assertEquals(20000, svc.mediaPlayer.getCurrentPosition(), 50);
	}

	@Test
	public void idleCallOrLinkUpKeepsPlaying() {
		open(true);
		binder.play(1, 0);
		// An IDLE phone state and a true link status must not stop playback.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
		app.sendBroadcast(new Intent("com.ixsavio.d_link.action_connecte_status").putExtra("state", true));
		idle();
		assertTrue(binder.isPlaying());
	}

	@Test
	@Config(shadows = Peek.class)
	public void mediaKeyRules() {
		open(true);
		Peek.bound = binder;
		((BleApplication) app).setSavedSongIndex(3);
		// Saved index 3 is past the three rows 0 to 2; neither PLAY with it nor a key-down NEXT
		// may leave the player playing, and without a bound service a key-up NEXT leaves playback
		// off as well.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertFalse(binder.isPlaying());
		Peek.bound = null;
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertFalse(binder.isPlaying());
	}

	@Test
	public void tickerStopsOnDestroy() throws Exception {
		open(true);
		// The activity's update thread must end within one second of the activity being destroyed.
		Thread t = ReflectionHelpers.getField(a, "updateThread");
		ac.pause().stop().destroy();
		t.join(1000);
		assertFalse(t.isAlive());
	}
}
