/*
 * Builds the title screen: a background covering the board, a title logo and six buttons on a grid
 * of 4 columns and 3 rows sized from the board area. Only touch-up does anything. The sixth button
 * toggles mute and stops or starts music. Each other button stores its index as the image row and
 * requests stage 2 through GameState.
 */
package com.solreno.educationpuzzle3free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 *
 * タイトル画面.
 *
 *
 */
public class TitleScene implements Screen {

	/** 各種ゲーム設定. */
	private GameState config;
	/** 背景. */
	private Sprite background;
	/** タイトルロゴ. */
	private Sprite title;
	/** ボタン. */
	private Sprite[] buttons;
	/** 背景音の再生・停止指示. */
	private BgmController bgm;
	/** 効果音の再生指示. */
	private SoundPlayer sound;

	/**
	 * コンストラクタ.
	 */
	public TitleScene(Resources resources, BgmController bgm, SoundPlayer sound,
			GameState config) {

		this.bgm = bgm;
		this.sound = sound;
		this.config = config;

		// ボタンの生成
		buttons = new Sprite[6];

		// ピースの大きさを算出
		float viewHeight = config.getBoardArea().height();
		float viewWidth = config.getBoardArea().width();
		// Pieces are 20% of the width, with equal gaps across 4 columns and down 3 rows. Example:
		// a 1000x800 board gives pieceSize 200, space1 (1000-800)/5 = 40 and space2 (800-600)/4 =
		// 50.
		float pieceSize = viewWidth * 0.20f;
		float space1 = (viewWidth - 4 * pieceSize) / (4 + 1);
		float space2 = (viewHeight - 3 * pieceSize) / (3 + 1);

		// On a short, wide board such as 1000x500, three 200-pixel rows need 600 and space2 is
		// -25. Pieces then shrink to 30% of the height: pieceSize 150, space2 (500-450)/4 = 12.5
		// and space1 (1000-600)/5 = 80.
		if (space2 <= 0.0f) {
			// 縦の余白がマイナスの場合はピースの大きさを画面の高さの30%に変更
			pieceSize = viewHeight * 0.30f;
			space2 = (viewHeight - 3 * pieceSize) / (3 + 1);
			space1 = (viewWidth - 4 * pieceSize) / (4 + 1);
		}

		// 背景画像の用意
		background = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.crystal)
				}, new RectF(0.0f, 0.0f, viewWidth, viewHeight), 0);

		// タイトル画像の用意
		title = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.title)
				}, new RectF(space1 + 1 * (pieceSize + space1), 0.5f * pieceSize + 2 * space2,
				pieceSize + space1 + 2 * (pieceSize + space1), 2.5f * pieceSize + 2 * space2), 0);

		// ボタンを用意
		buttons[0] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.a_150)
				}, new RectF(space1 + 0 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
				pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)), 0);
		// Even indices go in column 0 and odd indices in column 3, on row index/2. This leaves
		// columns 1 and 2 for the logo, which spans both and is two pieces tall.
		buttons[1] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.c_150)
				}, new RectF(space1 + 3 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
				pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)), 0);
		buttons[2] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.e_150)
				}, new RectF(space1 + 0 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
				pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)), 0);
		buttons[3] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.g_150)
				}, new RectF(space1 + 3 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
				pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)), 0);
		buttons[4] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.i_150)
				}, new RectF(space1 + 0 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
				pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2)), 0);
		Bitmap[] bitmaps = {
				BitmapFactory.decodeResource(resources, R.drawable.sound_on),
				BitmapFactory.decodeResource(resources, R.drawable.sound_off)
		};
		// Frame 0 is the sound_on image and frame 1 is sound_off, so the button opens showing the
		// saved mute state.
		int frame = (config.getSoundSettings().isMuted() == false) ? 0 : 1;
		buttons[5] = new Sprite(bitmaps, new RectF(space1 + 3 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
				pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2)), frame);

	}

	/**
	 * GameView calls this on each frame it draws; the title screen has nothing to do here.
	 */
	@Override
	public void startEnding() {
		// なし.

	}

	@Override
	public void onTouchDown(float x, float y) {
		// なし.

	}

	@Override
	public void onTouchMove(float x, float y) {
		// なし.

	}

	@Override
	public void onTouchUp(float x, float y) {
		for (int i = 0; i < buttons.length; ++i) {
			// Only the release point is tested, so a button acts where the finger lifts.
			if (buttons[i].getBounds().contains(x, y)) {
				if (i == 5) {
					// [Sound]
					config.getSoundSettings().toggleMute();

					if (config.getSoundSettings().isMuted() == true) {
						// Exceptions from unbind are ignored so that the icon below is still
						// updated.
						try {
							bgm.unbind();
						} catch (Exception e) {
							// 無視する.
						}

					} else {
						sound.play(0);
						bgm.play(0, true);
					}

					// The frame is recomputed after the toggle so the icon shows the new state.
					int frame = (config.getSoundSettings().isMuted() == false) ? 0 : 1;
					buttons[i].setFrame(frame);

				} else {
					if (config.getSoundSettings().isMuted() == false) {
						sound.play(0);
					}
					// setStage(2) only records the request. GameView swaps in the stage-select
					// scene on its next frame, and that scene reads the image row set here.
					config.setImageRow(i);
					config.setStage(2);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing order sets the layering, with the background first and the buttons on top.
		background.draw(canvas);
		title.draw(canvas);

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].draw(canvas);
		}
	}
}
