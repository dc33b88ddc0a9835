package com.solreno.educationpuzzle3free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * ドラッグ可能なスプライトコンポーネント.
 */
public class DraggableSprite extends Sprite {

	/** 移動可能フラグ. <code>true</code>なら移動可能。 */
	private boolean movable;
	/** ドラッグ中であるかを表すフラグ. <code>true</code>ならドラッグ中。 */
	private boolean dragging;

	/** タッチ位置のX座標. */
	private float grabX;
	/** タッチ位置のY座標. */
	private float grabY;
	/** 最初の位置情報. */
	private RectF originalBounds;
	/** 最終的な位置情報. */
	private RectF targetBounds;

	/** 使用するペイントブラシ. */
	private Paint paint;

	/**
	 * コンストラクタ.
	 *
	 * @param frames 画像
	 * @param bounds 座標
	 * @param frame frame
	 * @param targetBounds 終点座標
	 * @param paint ペイントブラシ
	 */
	public DraggableSprite(final Bitmap[] frames, final RectF bounds, final int frame,
			final RectF targetBounds, final Paint paint) {

		super(frames, bounds, frame);

		// This is a copy, so later setBounds calls leave the starting position unchanged.
		this.originalBounds = new RectF(bounds);
		this.targetBounds = targetBounds;
		this.paint = paint;

		movable = true;
		dragging = false;
	}

	/**
	 * ドラッグ開始.
	 *
	 * @param x X座標
	 * @param y Y座標
	 */
	public void startDrag(final float x, final float y) {
		grabX = x;
		grabY = y;

		// This does not check movable; callers must test isMovable first.
		dragging = true;
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * dragging フィールドを設定します。
	 *
	 * @param dragging dragging フィールドに設定する値
	 */
	public void setDragging(final boolean dragging) {
		this.dragging = dragging;
	}

	/**
	 * ドラッグする.
	 *
	 * @param x X座標
	 * @param y Y座標
	 */
	public void drag(final float x, final float y) {
		// Each call moves the sprite from its original position by the total movement since the
		// grab. Grab at (100,100) with the finger at (130,90) shifts it 30 right and 10 up.
		setBounds(new RectF(
				originalBounds.left + x - grabX,
				originalBounds.top + y - grabY,
				originalBounds.right + x - grabX,
				originalBounds.bottom + y - grabY));
	}

	/**
	 * 該当範囲を描写する。
	 *
	 * @param canvas 描写域
	 */
	public void drawOutline(final Canvas canvas) {
		canvas.drawRect(super.getBounds(), paint);
	}

	/**
	 * originalBoundsを返す.
	 *
	 * @return originalBounds
	 */
	public RectF getOriginalBounds() {
		return originalBounds;
	}

	/**
	 * movableを返す.
	 *
	 * @return movable
	 */
	public boolean isMovable() {
		return movable;
	}

	/**
	 * draggingを返す.
	 *
	 * @return dragging
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * ドラッグ後、目標範囲内にあるかの判定. <br>
	 * 範囲内ならば<code>true</code>を返す。
	 *
	 * @return 範囲内ならば<code>true</code>
	 */
	public boolean isOnTarget() {
		// Only the centre has to be inside the target; partial overlap alone does not count.
		return targetBounds.contains(super.getBounds().centerX(), super.getBounds().centerY());
	}

	/**
	 * ドラッグ後、目標地点へ位置を移す.
	 */
	public void snapToTarget() {
		// Snapping disables movement for good, since nothing here sets movable back to true.
		setBounds(new RectF(targetBounds));
		movable = false;
	}

	/**
	 * スプライトをもとの位置に戻す.
	 */
	public void resetPosition() {
		// The dragging flag is left as it is; callers clear it with setDragging.
		setBounds(new RectF(originalBounds));
	}

}
