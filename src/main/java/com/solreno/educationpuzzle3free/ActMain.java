/*
 * Hosts the game screen: it builds a background-music controller and an effects player from tables
 * of raw sounds, hands both to GameView with the SurfaceView, and adds a banner ad to the ad
 * layout. After that it mostly forwards events. Back presses move the stage held by
 * game.getConfig() according to game.getState(). Touches go to game.getScene() while the state is
 * above zero. Pause and resume stop and restart the music. Other code plays each effect by its
 * index in these arrays.
 */
package com.solreno.educationpuzzle3free;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ActMain extends Activity {

	private GameView game;
	private BgmController bgm;
	private SoundPlayer sfx;
    private AdView adView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_main);

		// 効果音の設定
		SoundEffect[] e = new SoundEffect[] {
				new PairedSoundEffect(R.raw.atafuta_atafuta, 0.0f, 0.5f), };
		// There is a single track, at index 0, which onResume plays with bgm.play(0, true); the
		// last argument is the volume index used when no volume has been saved.
		bgm = new BgmController(this, e, 1);

		// PuzzleScene plays index 1 when a tile snaps, and EndingTask picks at random from indices
		// 2 to 11, so the ten ending clips must stay contiguous from index 2.
		e = new SoundEffect[] {
				new PairedSoundEffect(R.raw.se_maoudamashii_system46, 0.0f, 0.5f),
				new PairedSoundEffect(R.raw.se_maoudamashii_system44, 0.0f, 0.5f), // ピッタリ音
				// エンディング音
				new PairedSoundEffect(R.raw.dekitaa_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.iizoiizo_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.naruhodone_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.omedetou_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.sassugaa_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.taihenyokudekimashita_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.waao_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.waasugoi_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.yahhoo_01, 0.0f, 1.0f),
				new PairedSoundEffect(R.raw.yattajan_01, 0.0f, 1.0f), };

		sfx = new SoundPlayer(this, e, 1);

		// ゲーム画面の設定
		SurfaceView v = findViewById(R.id.svMain);
		game = new GameView(this, v, bgm, sfx);
			
	    // 広告の表示
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout ll = findViewById(R.id.llAd);
        ll.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps the stage back: state 1 sets stage -1, state 2 sets 1 and state 3 sets 2, and
		// other states change nothing; this key never reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch(game.getState()) {
			case 1:
				game.getConfig().setStage(-1);
				break;
			case 2:
				game.getConfig().setStage(1);
				break;
			case 3:
				game.getConfig().setStage(2);
				break;
			default:	
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		adView.pause();
		// The music connection is dropped on every pause, and any exception from it is swallowed
		// so super.onPause still runs.
		try {
			bgm.unbind();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// Music restarts only in states 1 to 3 and only when sound is not muted; isChange true
		// forces track 0 to play even if it was already current.
		switch(game.getState()) {
			case 1:
			case 2:
			case 3:
				if (! game.getConfig().getSoundSettings().isMuted()) {
					bgm.play(0, true);
				}
				break;
			default:	
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while the state is 0 or below, but true is still returned, so the
		// event counts as handled.
		if (game.getState() > 0) {
			final int index = event.getActionIndex();
			// Masking strips the pointer-index bits so DOWN, UP and MOVE compare equal for any
			// pointer, and coordinates come from the pointer at getActionIndex.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				game.getScene().onTouchDown(event.getX(index), event.getY(index));
				break;
			case MotionEvent.ACTION_UP:
				game.getScene().onTouchUp(event.getX(index), event.getY(index));
				break;
			case MotionEvent.ACTION_MOVE:
				game.getScene().onTouchMove(event.getX(index), event.getY(index));
			default:
			}
		}
		return true;
	}
}
