package com.solreno.educationpuzzle3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	private ActivityController<ActMain> controller;
	private ActMain act;
	private GameView game;
	private SurfaceView surface;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		controller = Robolectric.buildActivity(ActMain.class).setup();
		act = controller.get();
		game = field(act, "game");
		surface = act.findViewById(R.id.svMain);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface.getHolder());
		}
	}

	@Test
	public void startShowsTitleWithMusic() {
		assertTrue(game.getScene() instanceof TitleScene);
		MediaPlayer player = field(field(field(act, "bgm"), "service"), "player");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		LinearLayout ad = act.findViewById(R.id.llAd);
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
