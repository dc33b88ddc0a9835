/*
 * Builds the stage-select screen and reacts to taps on it. The constructor sizes a grid of four
 * columns and three rows from the board area, then loads a background, ten stage buttons whose
 * pictures depend on the category row in GameState, a back button and a two-frame sound button.
 * onTouchUp tests the tap against all twelve sprites and writes its result into the shared
 * GameState: the mute flag, the image column and the stage number, which the main loop reads to
 * change screens. It also drives BgmController and SoundPlayer. Presses, moves and startEnding do
 * nothing, and draw paints the background first and then the buttons.
 */
package com.solreno.educationpuzzle3free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * ステージ選択画面.
 *
 */
public class StageSelectScene implements Screen {

	/** 各種ゲーム設定. */
	private GameState config;
	/** 背景. */
	private Sprite background;
	/** ボタン. */
	private Sprite[] sprites;
	/** 背景音の再生・停止指示. */
	private BgmController bgm;
	/** 効果音の再生指示. */
	private SoundPlayer sound;

	/**
	 * コンストラクタ.
	 */
	public StageSelectScene(Resources resources, BgmController bgm, SoundPlayer sound,
			GameState config) {

		// The constructor never calls bgm or sound; onTouchUp is the only place they are used, so
		// a scene can be built with null for both, as the tests do.
		this.bgm = bgm;
		this.sound = sound;
		this.config = config;

		// ボタンの生成
		sprites = new Sprite[12];

		// ピースの大きさを算出
		float viewHeight = config.getBoardArea().height();
		// Only the width and height of the board area are read. Its left and top are not used in
		// any rectangle below.
		float viewWidth = config.getBoardArea().width();
		// The tile is 20% of the width, and space1 spreads what is left over 5 gaps around 4
		// columns. For an 800×480 view: tile 160, space1 = (800-640)/5 = 32, space2 = (480-480)/4
		// = 0, so the fallback below applies.
		float pieceSize = viewWidth * 0.20f;
		float space1 = (viewWidth - 4 * pieceSize) / (4 + 1);
		float space2 = (viewHeight - 3 * pieceSize) / (3 + 1);
		// If 3 rows of width-based tiles leave no vertical gap (zero counts too), the tile shrinks
		// to 30% of the height. This only happens when height ≤ 0.6 × width, so four columns at
		// 1.2 × height still leave a positive space1. For 800×480: tile 144, space2 = 12, space1 =
		// 44.8.
		if (space2 <= 0.0f) {
			// 縦の余白がマイナスの場合はピースの大きさを画面の高さの30%に変更
			pieceSize = viewHeight * 0.30f;
			// With the tile at 0.3 × height, this is (h - 0.9h) / 4 = 0.025h, a gap that is always
			// positive when the height is positive.
			space2 = (viewHeight - 3 * pieceSize) / (3 + 1);
			// This is (w - 1.2h) / 5. It has to be recomputed after pieceSize changes, because the
			// width-based value from above no longer fits the smaller tile.
			space1 = (viewWidth - 4 * pieceSize) / (4 + 1);
		}

		// 背景画像の用意
		background = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.crystal)
				}, new RectF(0.0f, 0.0f, viewWidth, viewHeight), 0);

		// 各ポジションの用意
		// 0       1   2   3
		// 4       5   6   7
		// BACK    8   9   Sound
		RectF[] positions = {
				new RectF(space1 + 0 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
						pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)),
				new RectF(space1 + 1 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
						pieceSize + space1 + 1 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)),
				new RectF(space1 + 2 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
						pieceSize + space1 + 2 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)),
				new RectF(space1 + 3 * (pieceSize + space1), space2 + 0 * (pieceSize + space2),
						pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 0 * (pieceSize + space2)),
				new RectF(space1 + 0 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
						pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)),
				new RectF(space1 + 1 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
						pieceSize + space1 + 1 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)),
				new RectF(space1 + 2 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
						pieceSize + space1 + 2 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)),
				new RectF(space1 + 3 * (pieceSize + space1), space2 + 1 * (pieceSize + space2),
						pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 1 * (pieceSize + space2)),
				new RectF(space1 + 1 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
						pieceSize + space1 + 1 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2)),
				new RectF(space1 + 2 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
						pieceSize + space1 + 2 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2))
		};

		// カテゴリにより画像表示を切替
		int category = config.getImageRow();
		// Only the first 10 sprites are stage buttons, and they must match the 10 entries in
		// positions. The last two slots are kept for BACK and Sound.
		for (int i = 0; i < sprites.length - 2; i++) {
			// Every case that completes assigns a value, and the default throws, so imageId is
			// always set before it is used.
			int imageId;
			// The category chosen on the title screen selects one of five image sets.
			switch (category) {
				// Every case passes the same button index i. Only the set of images changes.
				case 0:
					imageId = category0ButtonImage(i);

					break;
				case 1:
					imageId = category1ButtonImage(i);

					break;
				case 2:
					imageId = category2ButtonImage(i);

					break;
				case 3:
					imageId = category3ButtonImage(i);

					break;
				case 4:
					imageId = category4ButtonImage(i);

					break;
				default:
					// Any category outside 0–4 stops construction with this exception.
					throw new ArrayIndexOutOfBoundsException(category);
			}

			// Each construction decodes fourteen bitmaps: the background, ten stages, back and two
			// sound frames. Stage sprite i takes positions[i] and starts at frame 0.
			sprites[i] = new Sprite(new Bitmap[] {
					BitmapFactory.decodeResource(resources, imageId)
					}, positions[i], 0);
		}

		// back
		sprites[sprites.length - 2] = new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(resources, R.drawable.back)
				}, new RectF(space1 + 0 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
				pieceSize + space1 + 0 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2)), 0);

		// Sound
		Bitmap[] bitmaps = {
				BitmapFactory.decodeResource(resources, R.drawable.sound_on),
				BitmapFactory.decodeResource(resources, R.drawable.sound_off)
		};
		// Frame 0 is sound_on and frame 1 is sound_off, matching the bitmap order above.
		int frame = (config.getSoundSettings().isMuted() == false) ? 0 : 1;
		// The sound button sits in column 3 of the last row. It opens on the frame that matches
		// the saved mute flag.
		sprites[sprites.length - 1] = new Sprite(bitmaps, new RectF(
				space1 + 3 * (pieceSize + space1), space2 + 2 * (pieceSize + space2),
				pieceSize + space1 + 3 * (pieceSize + space1), pieceSize + space2 + 2 * (pieceSize + space2)), frame);
	}

	/**
	 * カテゴリ0のボタン画像.
	 */
	private int category0ButtonImage(int index) {
		// Indexes 0–4 map to the first set and 5–8 to the second. Index 9, or any other value,
		// falls through to the last image.
		if (index == 0) {
			return R.drawable.a1_150;
		} else if (index == 1) {
			return R.drawable.a2_150;
		} else if (index == 2) {
			return R.drawable.a3_150;
		} else if (index == 3) {
			return R.drawable.a4_150;
		} else if (index == 4) {
			return R.drawable.a5_150;
		} else if (index == 5) {
			return R.drawable.b1_150;
		} else if (index == 6) {
			return R.drawable.b2_150;
		} else if (index == 7) {
			return R.drawable.b3_150;
		} else if (index == 8) {
			return R.drawable.b4_150;
		} else {
			return R.drawable.b5_150;
		}
	}

	/**
	 * カテゴリ1のボタン画像.
	 */
	private int category1ButtonImage(int index) {
		// Same mapping as category0ButtonImage: 0–4 give the c images, 5–8 the d images, and any
		// other index gives d5_150.
		if (index == 0) {
			return R.drawable.c1_150;
		} else if (index == 1) {
			return R.drawable.c2_150;
		} else if (index == 2) {
			return R.drawable.c3_150;
		} else if (index == 3) {
			return R.drawable.c4_150;
		} else if (index == 4) {
			return R.drawable.c5_150;
		} else if (index == 5) {
			return R.drawable.d1_150;
		} else if (index == 6) {
			return R.drawable.d2_150;
		} else if (index == 7) {
			return R.drawable.d3_150;
		} else if (index == 8) {
			return R.drawable.d4_150;
		} else {
			return R.drawable.d5_150;
		}
	}

	/**
	 * カテゴリ2のボタン画像.
	 */
	private int category2ButtonImage(int index) {
		// Same mapping: 0–4 give the e images, 5–8 the f images, and everything else gives f5_150.
		if (index == 0) {
			return R.drawable.e1_150;
		} else if (index == 1) {
			return R.drawable.e2_150;
		} else if (index == 2) {
			return R.drawable.e3_150;
		} else if (index == 3) {
			return R.drawable.e4_150;
		} else if (index == 4) {
			return R.drawable.e5_150;
		} else if (index == 5) {
			return R.drawable.f1_150;
		} else if (index == 6) {
			return R.drawable.f2_150;
		} else if (index == 7) {
			return R.drawable.f3_150;
		} else if (index == 8) {
			return R.drawable.f4_150;
		} else {
			return R.drawable.f5_150;
		}
	}

	/**
	 * カテゴリ3のボタン画像.
	 */
	private int category3ButtonImage(int index) {
		// Same mapping: 0–4 give the g images, 5–8 the h images, and everything else gives h5_150.
		if (index == 0) {
			return R.drawable.g1_150;
		} else if (index == 1) {
			return R.drawable.g2_150;
		} else if (index == 2) {
			return R.drawable.g3_150;
		} else if (index == 3) {
			return R.drawable.g4_150;
		} else if (index == 4) {
			return R.drawable.g5_150;
		} else if (index == 5) {
			return R.drawable.h1_150;
		} else if (index == 6) {
			return R.drawable.h2_150;
		} else if (index == 7) {
			return R.drawable.h3_150;
		} else if (index == 8) {
			return R.drawable.h4_150;
		} else {
			return R.drawable.h5_150;
		}
	}

	/**
	 * カテゴリ4のボタン画像.
	 */
	private int category4ButtonImage(int index) {
		// Same mapping: 0–4 give the i images, 5–8 the j images, and everything else gives j5_150.
		// For example, category 4 with stage 9 gives j5_150.
		if (index == 0) {
			return R.drawable.i1_150;
		} else if (index == 1) {
			return R.drawable.i2_150;
		} else if (index == 2) {
			return R.drawable.i3_150;
		} else if (index == 3) {
			return R.drawable.i4_150;
		} else if (index == 4) {
			return R.drawable.i5_150;
		} else if (index == 5) {
			return R.drawable.j1_150;
		} else if (index == 6) {
			return R.drawable.j2_150;
		} else if (index == 7) {
			return R.drawable.j3_150;
		} else if (index == 8) {
			return R.drawable.j4_150;
		} else {
			return R.drawable.j5_150;
		}
	}

	/**
	 * Empty: this scene runs no ending step of its own.
	 */
	@Override
	public void startEnding() {
		// なし.

	}

	/**
	 * Presses are ignored, so a button fires on release alone, even when the finger went down
	 * somewhere else.
	 */
	@Override
	public void onTouchDown(float x, float y) {
		// なし.

	}

	/**
	 * Moves are ignored as well. Sliding between buttons highlights nothing and changes nothing.
	 */
	@Override
	public void onTouchMove(float x, float y) {
		// なし.

	}

	@Override
	public void onTouchUp(float x, float y) {
		// The loop does not stop at the first hit, so overlapping bounds would fire every matching
		// button.
		for (int i = 0; i < sprites.length; ++i) {
			// RectF.contains counts a point on the left or top edge as inside and a point on the
			// right or bottom edge as outside.
			if (sprites[i].getBounds().contains(x, y)) {
				// Index 10 is BACK and index 11 is Sound. Every index from 0 to 9 is a stage.
				if (i == sprites.length - 2) {
					// [BACK]
					if (config.getSoundSettings().isMuted() == false) {
						// The mute check comes before every play, so a muted game never clicks
						// from this screen.
						sound.play(0);
					}
					// State 1 is the title screen; the main loop picks up the change on its next
					// frame.
					config.setStage(1);

				} else if (i == sprites.length - 1) {
					// [Sound]
					config.getSoundSettings().toggleMute();
					// The flag is already toggled here, so true means sound was just turned off.
					// Errors from unbind are swallowed so the button image still updates.
					if (config.getSoundSettings().isMuted() == true) {
						try {
							// Music is stopped by unbinding from the music service, not by
							// pausing, so turning sound on again must start a player afresh.
							bgm.unbind();
						} catch (Exception e) {
							// 無視する.
						}

					} else {
						sound.play(0);
						// Passing true makes BgmController replace its player even when track 0 is
						// already loaded. With false, the test shows the existing player is kept.
						bgm.play(0, true);
					}

					// The frame is re-read after the toggle so the icon shows the new setting.
					int frame = (config.getSoundSettings().isMuted() == false) ? 0 : 1;
					sprites[i].setFrame(frame);

				} else {
					// [ゲームステージ]
					if (config.getSoundSettings().isMuted() == false) {
						sound.play(0);
					}
					// The sprite index doubles as the image column 0–9, so the button order above
					// is also the stage order. The column is set before the state change.
					config.setImageColumn(i);
					// State 3 opens the puzzle for the category row and this column. For example,
					// row 1 with button 7 opens the picture whose preview the test expects to be
					// d3_500.
					config.setStage(3);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The background is drawn first so the buttons paint over it.
		background.draw(canvas);

		// Sprites are drawn in array order. None of the grid cells overlap, so the order only
		// matters against the background.
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].draw(canvas);
		}
	}
}
