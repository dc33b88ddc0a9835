/*
 * Each test starts ActMain under Robolectric and fires the surface callbacks by hand. It then
 * plays the game only through dispatched MotionEvents and back-key presses, polling GameView until
 * the expected Screen appears. What a player would see or hear is read back by reflection on
 * private fields (sprites, frames, the SoundPool and the music service's MediaPlayer) and through
 * shadows that record playback. GameView changes scenes on its own thread, so every check after a
 * scene change goes through await, which idles the main looper and sleeps in 20 ms steps.
 */
package com.solreno.educationpuzzle3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the game does, each part driven from ActMain as a user does: touches through the activity,
 * the back key, pause and resume. The host's part (the surface, the main looper) is done here.
 */
@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	/**
	 * These sound resource ids are matched against what the shadow SoundPool recorded. VOICES
	 * lists the ten cheers, any one of which may follow a finished puzzle.
	 */
	private static final int CLICK = R.raw.se_maoudamashii_system46;
	private static final int SNAP = R.raw.se_maoudamashii_system44;
	private static final int[] VOICES = { R.raw.dekitaa_01, R.raw.iizoiizo_01, R.raw.naruhodone_01,
			R.raw.omedetou_01, R.raw.sassugaa_01, R.raw.taihenyokudekimashita_01, R.raw.waao_01,
			R.raw.waasugoi_01, R.raw.yahhoo_01, R.raw.yattajan_01 };

	private ActivityController<ActMain> controller;
	private ActMain act;
	private GameView game;
	private SurfaceView surface;

	@Before
	public void start() {
		// Every MediaPlayer data source gets a 400 ms duration and no preparation delay, so the
		// shadow player can prepare and play whatever track the game loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// setup() takes the activity through create, start and resume before any test code runs.
		controller = Robolectric.buildActivity(ActMain.class).setup();
		act = controller.get();
		game = field(act, "game");
		surface = act.findViewById(R.id.svMain);
		// The fake holder does not announce the surface by itself, so surfaceCreated is called
		// here for each registered callback.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// This runs tasks posted to the main looper while the surface was coming up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		// This mirrors the setup step, so each test ends with the surface reported as destroyed.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface.getHolder());
		}
	}

	@Test
	public void startShowsTitleWithMusic() {
		assertTrue(game.getScene() instanceof TitleScene);
		assertTrue(music().isLooping());
		assertTrue(music().isPlaying());
		LinearLayout ad = act.findViewById(R.id.llAd);
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}

	@Test
	public void pickCategoryClicksAndShowsItsStages() {
		tap(titleButton(1));
		assertTrue(played(CLICK));
		StageSelectScene select = await(StageSelectScene.class);
		Sprite[] sprites = field(select, "sprites");
		// Category 1 maps button 0 to c1_150 in category1ButtonImage.
		assertTrue(sameImage(sprites[0].getFrame(), R.drawable.c1_150));
	}

	@Test
	public void soundButtonMutesAndUnmutesOnTitleAndStageSelect() {
		// Title button 5 is the title screen's sound button. On stage select, the sound button is
		// sprites[11].
		Sprite sound = titleButton(5);
		toggleAndCheck(sound);
		tap(titleButton(0));
		Sprite[] sprites = field(await(StageSelectScene.class), "sprites");
		toggleAndCheck(sprites[11]);
	}

	/** Off: saved, music stops, icon sound_off; on: click, music again, icon sound_on. */
	private void toggleAndCheck(Sprite sound) {
		tap(sound);
		// Mute is saved under isMute in the sound preferences. The default passed is the opposite
		// of the expected value, so a missing key fails the check.
		assertTrue(act.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("isMute", false));
		assertFalse(musicPlaying());
		// Frame 1 is the sound_off icon.
		assertEquals(1, (int) field(sound, "frameIndex"));
		// Clicks from earlier title taps are cleared, so played(CLICK) below can only come from
		// unmuting.
		shadowOf(pool()).clearPlayed();
		tap(sound);
		assertFalse(act.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("isMute", true));
		assertTrue(played(CLICK));
		assertTrue(musicPlaying());
		assertEquals(0, (int) field(sound, "frameIndex"));
	}

	@Test
	public void backButtonReturnsToTitle() {
		tap(titleButton(2));
		Sprite[] sprites = field(await(StageSelectScene.class), "sprites");
		// sprites[10] is the BACK button.
		tap(sprites[10]);
		await(TitleScene.class);
	}

	@Test
	public void pickStageOpensItsImage() {
		PuzzleScene puzzle = openPuzzle(1, 7);
		Sprite preview = field(puzzle, "preview");
		assertTrue(sameImage(preview.getFrame(), R.drawable.d3_500));
	}

	@Test
	public void pieceGoesBackOrSnapsToItsGoal() {
		DraggableSprite tile = tiles(openPuzzle(0, 0))[0];
		// A copy is kept so the checks below compare against the slot as it was before any drag.
		RectF slot = new RectF(tile.getOriginalBounds());
		RectF goal = field(tile, "targetBounds");
		// The tile is dropped 5 px below its own slot, not at its goal, so it must return to the
		// slot without a snap sound.
		drag(tile, slot.centerX(), slot.centerY() + 5);
		assertEquals(slot, tile.getBounds());
		assertFalse(played(SNAP));
		drag(tile, goal.centerX(), goal.centerY());
		assertEquals(goal, tile.getBounds());
		assertTrue(played(SNAP));
		assertFalse(tile.isMovable());
		// After a snap the tile is locked, so a press on its old slot must not start a drag.
		touch(MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY());
		assertFalse(tile.isDragging());
	}

	@Test
	@Config(qualifiers = "w800dp-h300dp")
	public void wideBoardKeepsEveryGoalOnScreen() {
		RectF board = game.getConfig().getBoardArea();
		for (DraggableSprite tile : tiles(openPuzzle(0, 1))) {
			assertTrue(board.contains((RectF) field(tile, "targetBounds")));
			assertTrue(board.contains(tile.getOriginalBounds()));
		}
	}

	@Test
	public void finishedPuzzleCheersThenShowsStageSelect() throws InterruptedException {
		for (DraggableSprite tile : tiles(openPuzzle(4, 9))) {
			RectF goal = field(tile, "targetBounds");
			drag(tile, goal.centerX(), goal.centerY());
		}
		// No cheer sounds at the moment of the last snap. One arrives by the time stage select is
		// back.
		assertEquals(0, voices());
		await(StageSelectScene.class);
		assertEquals(1, voices());
	}

	@Test
	public void backKeyGoesBackAndClosesOnTitle() {
		openPuzzle(3, 2);
		back();
		await(StageSelectScene.class);
		back();
		await(TitleScene.class);
		back();
		// The back key on the title screen closes the game a few frames later, so this waits up to
		// 100 frames.
		for (int i = 0; i < 100 && !act.isFinishing(); i++) {
			nextFrame();
		}
		assertTrue(act.isFinishing());
	}

	@Test
	public void pauseStopsMusicAndResumeStartsIt() {
		controller.pause();
		assertFalse(musicPlaying());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(musicPlaying());
	}

	// The rules the game rests on.

	@Test
	public void soundStartsMutedWithQuietRingerUnlessSaved() {
		AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		// A silent ringer with no saved setting must start the game muted, with no music service
		// bound.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActMain quiet = Robolectric.buildActivity(ActMain.class).setup().get();
		assertTrue(((GameView) field(quiet, "game")).getConfig().getSoundSettings().isMuted());
		assertNull(((BgmController) field(quiet, "bgm")).service);
		// A saved isMute of false wins over the silent ringer.
		act.getSharedPreferences("sound", Context.MODE_PRIVATE).edit().putBoolean("isMute", false).commit();
		ActMain saved = Robolectric.buildActivity(ActMain.class).setup().get();
		assertFalse(((GameView) field(saved, "game")).getConfig().getSoundSettings().isMuted());
	}

	@Test
	public void dragFollowsWholeTravelAndSnapsOnlyWithCentreInGoal() {
		DraggableSprite tile = tiles(openPuzzle(2, 4))[0];
		RectF slot = new RectF(tile.getOriginalBounds());
		RectF goal = field(tile, "targetBounds");
		touch(MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY());
		// Two moves of (10, 10) and then (30, 20) from the press must leave the tile offset by
		// (30, 20). The offset follows the whole travel from the press, not the sum of the steps.
		touch(MotionEvent.ACTION_MOVE, slot.centerX() + 10, slot.centerY() + 10);
		touch(MotionEvent.ACTION_MOVE, slot.centerX() + 30, slot.centerY() + 20);
		assertEquals(slot.left + 30, tile.getBounds().left, 0.01f);
		assertEquals(slot.top + 20, tile.getBounds().top, 0.01f);
		touch(MotionEvent.ACTION_UP, slot.centerX() + 30, slot.centerY() + 20);
		// drag puts the tile's centre at the drop point. One pixel left of the goal sends it back,
		// and one pixel inside snaps it.
		drag(tile, goal.left - 1, goal.centerY());
		assertEquals(slot, tile.getBounds());
		drag(tile, goal.left + 1, goal.centerY());
		assertEquals(goal, tile.getBounds());
	}

	@Test
	public void spriteHidesOnFrameOutOfRange() {
		Sprite sound = titleButton(5);
		int[] drawn = { 0 };
		Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				drawn[0]++;
			}
		};
		// The sound sprite has two frames, so frame 2 is refused and the sprite draws nothing
		// until a valid frame is set.
		assertFalse(sound.setFrame(2));
		sound.draw(canvas);
		assertEquals(0, drawn[0]);
		assertTrue(sound.setFrame(0));
		sound.draw(canvas);
		assertEquals(1, drawn[0]);
	}

	@Test
	public void stageSelectThrowsForUnknownCategory() {
		// Row 5 reaches the default branch of the category switch. Null bgm and sound are enough
		// because the constructor never uses them.
		game.getConfig().setImageRow(5);
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> new StageSelectScene(act.getResources(), null, null, game.getConfig()));
	}

	@Test
	public void musicRestartsSameTrackOnlyWithIsChange() {
		BgmController bgm = field(act, "bgm");
		MediaPlayer first = music();
		// The same track with isChange false keeps the same player. With true, a new player is
		// created and started.
		bgm.play(0, false);
		assertSame(first, music());
		bgm.play(0, true);
		assertNotSame(first, music());
		assertTrue(music().isPlaying());
	}

	@Test
	public void touchesIgnoredOnceClosing() {
		back();
		// A state of -1 means the game is closing. This waits for it, then checks that a title tap
		// neither changes the stage nor clicks.
		for (int i = 0; i < 100 && game.getState() != -1; i++) {
			nextFrame();
		}
		tap(titleButton(0));
		assertEquals(-1, game.getConfig().getStage());
		assertFalse(played(CLICK));
	}

	@Test
	public void mutedGamePlaysNoClick() {
		// Muting first means the category tap that follows must stay silent.
		tap(titleButton(5));
		tap(titleButton(3));
		await(StageSelectScene.class);
		assertFalse(played(CLICK));
	}

	// Helpers: the user's touches and keys, and what the user gets.

	private PuzzleScene openPuzzle(int category, int stage) {
		tap(titleButton(category));
		Sprite[] sprites = field(await(StageSelectScene.class), "sprites");
		tap(sprites[stage]);
		return await(PuzzleScene.class);
	}

	private Sprite titleButton(int i) {
		// This assumes the current scene has a buttons field, as the title scene does.
		return ((Sprite[]) field(game.getScene(), "buttons"))[i];
	}

	private static DraggableSprite[] tiles(PuzzleScene puzzle) {
		return field(puzzle, "tiles");
	}

	private void drag(DraggableSprite tile, float x, float y) {
		// The press always starts at the centre of the original slot, not at the tile's current
		// bounds.
		RectF from = tile.getOriginalBounds();
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tap(Sprite button) {
		RectF r = button.getBounds();
		touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
	}

	private void touch(int action, float x, float y) {
		// Going through the activity's dispatchTouchEvent sends the touch down the same path as
		// real input.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void back() {
		// onKeyDown is called directly instead of dispatching the key through the window.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** GameView switches scenes on its own thread; PostTask arrives through the main looper. */
	private <T extends Screen> T await(Class<T> type) {
		// This polls for up to 400 frames. If the scene never arrives, cast throws
		// ClassCastException and the test fails.
		for (int i = 0; i < 400 && !type.isInstance(game.getScene()); i++) {
			nextFrame();
		}
		return type.cast(game.getScene());
	}

	private static void nextFrame() {
		// The looper is idled first so posted scene changes run, then the sleep gives the game
		// thread time to draw a frame.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private MediaPlayer music() {
		return field(((BgmController) field(act, "bgm")).service, "player");
	}

	private boolean musicPlaying() {
		BgmController bgm = field(act, "bgm");
		// bound is checked first, so music() never reads the player of a service that was unbound.
		return (boolean) field(bgm, "bound") && music() != null && music().isPlaying();
	}

	private SoundPool pool() {
		return field(field(act, "sfx"), "pool");
	}

	private boolean played(int resId) {
		return shadowOf(pool()).wasResourcePlayed(resId);
	}

	private int voices() {
		int n = 0;
		for (int id : VOICES) {
			// Every recorded playback of each cheer is counted, so two cheers for one puzzle would
			// give 2.
			n += shadowOf(pool()).getResourcePlaybacks(id).size();
		}
		return n;
	}

	private boolean sameImage(Bitmap bitmap, int resId) {
		// sameAs compares pixels, so a match means the same resource was decoded.
		return bitmap.sameAs(BitmapFactory.decodeResource(act.getResources(), resId));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's own class. A field inherited from a
			// superclass ends in AssertionError.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
