/*
 * Drives the game on a SurfaceView. When the surface is created it sizes the shared GameState
 * board area to the view, builds the scene for the current state and starts a loop thread. Each
 * loop pass reads the requested stage from GameState and swaps in a new scene when it differs. It
 * then calls the scene's startEnding and draws the scene over a board filled with the black colour
 * resource, pacing frames to 40 ms. The thread field doubles as the run flag: surfaceDestroyed
 * clears it, and the loop exits at its next check.
 */
package com.solreno.educationpuzzle3free;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * ゲーム用の描写域.
 *
 */
public class GameView implements SurfaceHolder.Callback, Runnable {
	/** メインループ用のスレッド. */
	private volatile Thread thread;

	/** ハンドラ. */
	private final Handler handler = new Handler();

	/** 現在のゲーム状態.（-1=終了,1=タイトル,2=マップ選択,3=マップ）. */
	private int currentState;
	/** 次のゲーム状態.（-1=終了,1=タイトル,2=マップ選択,3=マップ）. */
	private int nextState;

	/** フレーム開始時刻. */
	private long frameStart;

	/** Desired end time. */
	private long frameEnd;

	/** Sleep time */
	private long sleepTime;

	// 画面制御
	/** 各シーン用 */
	private Screen scene;

	/** この画面 */
	private SurfaceView surfaceView;
	/** 描写域 */
	private Canvas canvas;
	/** 使用するペイントブラシ. */
	private Paint paint;
	/** 各種ゲーム設定. */
	private GameState config;
	/** 背景音の再生・停止指示. */
	private BgmController bgm;
	/** 効果音の再生指示. */
	private SoundPlayer sound;
	/** アクティビティ。終了時に使用されます */
	private ActMain activity;

	/**
	 * コンストラクタ.
	 */
	public GameView(ActMain activity, SurfaceView surfaceView, BgmController bgm, SoundPlayer sound) {
		// 使用するオブジェクトを初期化
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.sound = sound;
		this.bgm = bgm;

		// プロパティ類の設定
		currentState = 1;
		nextState = currentState;
		paint = new Paint();
		paint.setColor(surfaceView.getResources().getColor(R.color.black));
		// GameState is built once here and passed to every scene this view creates, so the stage,
		// sound settings and board area outlive scene switches.
		config = new GameState(activity, surfaceView.getResources());

		// Registering as the callback means nothing runs until the surface exists; surfaceCreated
		// then starts the loop.
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * 画面の更新など.
	 */
	private void updateScene() {
		scene.startEnding();
	}

	/**
	 * キャンバスへの書き込み.
	 */
	private void drawScene() {
		// lockCanvas can return null while the surface is unavailable, and that frame is then
		// skipped.
		canvas = surfaceView.getHolder().lockCanvas();

		if (canvas != null) {
			// 背景色に塗りつぶす
			canvas.drawRect(config.getBoardArea(), paint);

			// 各シーンの描写
			scene.draw(canvas);

			// Posting releases the lock, and it sits inside the null check because only a locked
			// canvas can be posted.
			surfaceView.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 次の画面に切り替える.
	 */
	public void switchScene() {
		/* -1 = 終了（戻るボタンも含んでるよ） */
		/*  1 = タイトル */
		/*  2 = マップ選択 */
		/*  3 = マップ */

		switch (nextState) {
			// An unrecognised state value leaves the current scene in place.
			default:
				// なし.
				break;
			case -1:
				// ゲーム終了
				activity.finish();
				break;
			case 1:
				// タイトル
				scene = new TitleScene(surfaceView.getResources(), bgm, sound, config);
				break;
			case 2:
				// マップ選択
				scene = new StageSelectScene(surfaceView.getResources(), bgm, sound, config);
				break;
			case 3:
				// マップ
				scene = new PuzzleScene(surfaceView.getResources(), sound, config, handler);
				break;
		}
	}

	/**
	 * 現在のゲーム状態を返す.
	 *
	 * @return ゲーム状態
	 */
	public int getState() {
		return currentState;
	}

	/**
	 * 現在の画面を返す.
	 *
	 * @return Screen
	 */
	public Screen getScene() {
		return scene;
	}

	/**
	 * ゲーム設定を返す.
	 *
	 * @return ゲーム設定
	 */
	public GameState getConfig() {
		return config;
	}

	/*******************************
	 * implements Runnable
	 *******************************/

	/**
	 * メインループ.
	 */
	@Override
	public void run() {
		while (thread != null) {
			// メインループの開始時刻取得
			frameStart = System.currentTimeMillis();
			// 最長フレーム時間
			frameEnd = frameStart + 40;

			// Scenes request screen changes only through config.setStage; the switch happens here
			// on the next frame.
			nextState = config.getStage();
			// currentState changes only after switchScene has built the new scene from nextState;
			// setting the stage to its present value causes no rebuild.
			if (currentState != nextState) {
				switchScene();
				currentState = nextState;
			}

			try {
				if (currentState != -1) {
					updateScene();
					drawScene();

					// 最長フレーム時間になるまでスレッドを一時停止
					sleepTime = frameEnd - System.currentTimeMillis();
					// Example: frameStart 1000 gives frameEnd 1040. If update and draw end at
					// 1015, the thread sleeps 25 ms. If they end at 1050, sleepTime is -10 and the
					// next frame starts at once.
					if (0 < sleepTime) {
						Thread.sleep(sleepTime);
					}
				}
			} catch (Exception e) {
				// なし.
			}
		}
	}

	/*******************************
	 * implements SurfaceHolder.Callback
	 *******************************/

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The board area is set only once, from the view's size at first creation. It must exist
		// before switchScene, because TitleScene computes its layout from it.
		if (config.getBoardArea() == null) {
			config.setBoardArea(new RectF(0.0f, 0.0f,
					surfaceView.getWidth(), surfaceView.getHeight()));
		}

		switchScene();

		// When the surface is recreated while the thread is still set, the running loop is reused
		// instead of a second one being started.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// なし.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// run() finishes its current pass and then stops, because the loop condition is checked at
		// the top.
		thread = null;
	}
}
