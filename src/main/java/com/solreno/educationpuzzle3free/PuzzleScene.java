/*
 * Builds and runs one picture puzzle. The selected image is cut into a grid of 2 columns by 3
 * rows. The six pieces are shuffled into side slots, three at the left and three at the right,
 * while the middle two columns hold the goal cells over a preview of the whole picture. A drag
 * starts in onTouchDown, follows the finger in onTouchMove, and ends in onTouchUp, where the tile
 * either snaps or returns to its slot. When no tile stays movable the status becomes ENDING_0, and
 * startEnding then runs EndingTask on a new thread.
 */
package com.solreno.educationpuzzle3free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleScene implements Screen {

	// 画面遷移
	Handler handler;
	
	// 状態管理
	GameState state;
	
	// 効果音管理
	SoundPlayer sfx;

	// 描画管理
	private Resources resources;
	
	// 背景
	private Paint background;

	// タイル
	private float tileHeight;
	private float tileWidth;
	private float marginX;
	private float marginY;
	private DraggableSprite[] tiles;

	// ゴール画像
	private Sprite preview;

	// ゲーム状態
	private GameStatus status;

	public PuzzleScene(Resources resources, SoundPlayer sfx, GameState state, Handler handler) {
		this.resources = resources;
		this.sfx = sfx;
		this.state = state;
		this.handler = handler;
		tiles = new DraggableSprite[6];
		
		// 背景
		float height = state.getBoardArea().height();
		float width = state.getBoardArea().width();
		background = new Paint();
		// The gradient runs from the board corner to its centre and is mirrored beyond that, so it
		// repeats across the board.
		background.setShader(new LinearGradient(0, 0, width / 2, height / 2,
				resources.getColor(R.color.dark_pink), resources.getColor(R.color.pink),
				Shader.TileMode.MIRROR));

		// タイル サイズ計算
		if (width < height * 2) {
			// The board is four cells wide: left slots, two goal columns, right slots.
			tileHeight = width / 3 / 2;
			tileWidth = width / 2 / 2;
		} else {
			// Wide boards are limited by height instead: three rows fill it and the tile keeps a
			// 3:2 width-to-height ratio. For example, width 1000 and height 400 give tileHeight
			// 133.3 and tileWidth 200, so marginY is 0 and marginX is (1000-800)/4=50.
			tileHeight = height / 3;
			tileWidth = height / 2;
		}
		// Example: width 800, height 480 gives tileHeight 133.3 and tileWidth 200. Then marginY is
		// (480-400)/2=40 and marginX is 0.
		marginY = (height - tileHeight * 3) / 2;
		// marginX fills four equal gaps: at the left edge, between the left slots and the goals,
		// between the goals and the right slots, and at the right edge.
		marginX = (width - tileWidth * 2 * 2) / 4;

		// タイル 貼り付け先
		RectF[] targets = new RectF[] {
			new RectF(marginX, marginY, marginX + tileWidth, marginY + tileHeight),
			new RectF(marginX * 3 + tileWidth * 3, marginY, marginX * 3 + tileWidth * 4, marginY + tileHeight),
			new RectF(marginX, marginY + tileHeight, marginX + tileWidth, marginY + tileHeight * 2),
			new RectF(marginX * 3 + tileWidth * 3, marginY + tileHeight, marginX * 3 + tileWidth * 4, marginY + tileHeight * 2),
			new RectF(marginX, marginY + tileHeight * 2, marginX + tileWidth, marginY + tileHeight * 3),
			new RectF(marginX * 3 + tileWidth * 3, marginY + tileHeight * 2, marginX * 3 + tileWidth * 4, marginY + tileHeight * 3),
		};

		// タイル ゴール
		RectF[] goals = new RectF[] {
			new RectF(marginX * 2 + tileWidth, marginY, marginX * 2 + tileWidth * 2, marginY + tileHeight),
			new RectF(marginX * 2 + tileWidth * 2, marginY, marginX * 2 + tileWidth * 3, marginY + tileHeight),
			new RectF(marginX * 2 + tileWidth, marginY + tileHeight, marginX * 2 + tileWidth * 2, marginY + tileHeight * 2),
			new RectF(marginX * 2 + tileWidth * 2, marginY + tileHeight, marginX * 2 + tileWidth * 3, marginY + tileHeight * 2),
			new RectF(marginX * 2 + tileWidth, marginY + tileHeight * 2, marginX * 2 + tileWidth * 2, marginY + tileHeight * 3),
			new RectF(marginX * 2 + tileWidth * 2, marginY + tileHeight * 2, marginX * 2 + tileWidth * 3, marginY + tileHeight * 3),
		};

		// 画像ロード
		Bitmap bitmap = loadImage(state.getImageRow(), state.getImageColumn());
		int imageHeight = bitmap.getHeight();
		int imageWidth = bitmap.getWidth();
		Bitmap[] frames = new Bitmap[] { bitmap };

		// 画像分割
		Bitmap[][] divisions = new Bitmap[][] {
			{ Bitmap.createBitmap(bitmap, 0, 0, imageWidth / 2, imageHeight / 3) },
			{ Bitmap.createBitmap(bitmap, imageWidth / 2, 0, imageWidth / 2, imageHeight / 3) },
			{ Bitmap.createBitmap(bitmap, 0, imageHeight / 3, imageWidth / 2, imageHeight / 3) },
			{ Bitmap.createBitmap(bitmap, imageWidth / 2, imageHeight / 3, imageWidth / 2, imageHeight / 3) },
			{ Bitmap.createBitmap(bitmap, 0, imageHeight * 2 / 3, imageWidth / 2, imageHeight / 3) },
			{ Bitmap.createBitmap(bitmap, imageWidth / 2, imageHeight * 2 / 3, imageWidth / 2, imageHeight / 3) }
		};

		// タイル セット
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			indices.add(i);
		}

		Collections.shuffle(indices);
		// Slot i gets piece indices.get(i) and that piece's goal; with indices [3, 0, ...], the
		// top-left slot holds piece 3, whose goal is the right cell of the middle row.
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = 
				new DraggableSprite(divisions[indices.get(i)], targets[i], 0, goals[indices.get(i)], state.getPaints().getStrokePaint());
		}
		
		// ゴール画像
		preview = new Sprite(frames, new RectF(
				marginX * 2 + tileWidth, marginY, marginX * 2 + tileWidth * 3,
				marginY + tileHeight * 3), 0);
		
		// ゲーム状態
		status = GameStatus.PLAYING;
	}
	
	/**
	 * The table has 5 rows of 10 drawables, so row must be 0 to 4 and column 0 to 9, or the lookup
	 * throws.
	 */
	private Bitmap loadImage(int row, int column) {
		int[][] imageList = new int[][] {
				{R.drawable.a1_500,R.drawable.a2_500,R.drawable.a3_500,R.drawable.a4_500,R.drawable.a5_500,R.drawable.b1_500,R.drawable.b2_500,R.drawable.b3_500,R.drawable.b4_500,R.drawable.b5_500},
				{R.drawable.c1_500,R.drawable.c2_500,R.drawable.c3_500,R.drawable.c4_500,R.drawable.c5_500,R.drawable.d1_500,R.drawable.d2_500,R.drawable.d3_500,R.drawable.d4_500,R.drawable.d5_500},
				{R.drawable.e1_500,R.drawable.e2_500,R.drawable.e3_500,R.drawable.e4_500,R.drawable.e5_500,R.drawable.f1_500,R.drawable.f2_500,R.drawable.f3_500,R.drawable.f4_500,R.drawable.f5_500},
				{R.drawable.g1_500,R.drawable.g2_500,R.drawable.g3_500,R.drawable.g4_500,R.drawable.g5_500,R.drawable.h1_500,R.drawable.h2_500,R.drawable.h3_500,R.drawable.h4_500,R.drawable.h5_500},
				{R.drawable.i1_500,R.drawable.i2_500,R.drawable.i3_500,R.drawable.i4_500,R.drawable.i5_500,R.drawable.j1_500,R.drawable.j2_500,R.drawable.j3_500,R.drawable.j4_500,R.drawable.j5_500},
			};
		return BitmapFactory.decodeResource(resources, imageList[row][column]);
	}
	
	@Override
	public void startEnding() {
		// The ending thread starts only on the step from ENDING_0 to ENDING_1, so repeated calls
		// start no further thread while the status stays ENDING_1.
		if (status == GameStatus.ENDING_0) {
			status = GameStatus.ENDING_1;
			(new Thread(new EndingTask(this))).start();
		}
	}

	@Override
	public void onTouchUp(float x, float y) {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i].isDragging()) {
				// ピタッと処理
				if (tiles[i].isOnTarget()) {
					if (!state.getSoundSettings().isMuted()) {
						sfx.play(1);
					}
					tiles[i].snapToTarget();

					// エンディング判定
					GameStatus s = GameStatus.ENDING_0;
					for (int j = 0; j < tiles.length; j++) {
						if (tiles[j].isMovable()) {
							s = GameStatus.PLAYING;
							break;
						}
					}
					status = s;
				} else {
					tiles[i].resetPosition();
				}
				// Dragging is cleared in both cases, so draw moves the tile back to the lower
				// layer.
				tiles[i].setDragging(false);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 背景描画
		canvas.drawPaint(background);
		// プレビュー画像描画
		preview.draw(canvas);
		// プレビュー画像 白抜き
		canvas.drawRect(preview.getBounds(), state.getPaints().getFillPaint());
		// タイル描画
		for (int i = 0; i < tiles.length; i++) {
			// Resting tiles are drawn first, with an outline only while still movable. The preview
			// outline comes next, and dragged tiles are drawn last so they sit above everything.
			if (!tiles[i].isDragging()) {
				tiles[i].draw(canvas);

				if (tiles[i].isMovable()) {
					tiles[i].drawOutline(canvas);
				}
			}
		}
		// プレビュー画像 輪郭
		canvas.drawRect(preview.getBounds(), state.getPaints().getStrokePaint());
		// タイル描画 ドラッグ中
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i].isDragging()) {
				tiles[i].draw(canvas);
				tiles[i].drawOutline(canvas);
			}
		}
	}

	@Override
	public void onTouchMove(float x, float y) {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i].isDragging()) {
				tiles[i].drag(x, y);
			}
		}
	}

	@Override
	public void onTouchDown(float x, float y) {
		for (int i = 0; i < tiles.length; i++) {
			// A drag begins only for movable tiles whose original slot contains the press.
			if (tiles[i].isMovable()
					&& tiles[i].getOriginalBounds().contains(x, y)) {
				tiles[i].startDrag(x, y);
			}
		}
	}
}
