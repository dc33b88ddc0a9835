/*
 * Holds two shared brushes built from resources: an outline stroke and a translucent fill.
 */
package com.solreno.educationpuzzle3free;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * ペイントブラシ.
 */
public class Paints {

	/** 枠線を描写。 */
	private Paint strokePaint;
	/** 塗りつぶし用。 */
	private Paint fillPaint;

	/**
	 * コンストラクタ.
	 *
	 * @param resources リソース
	 */
	public Paints(Resources resources) {
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(2);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The outline is 2 pixels wide, in the brown colour resource.
		strokePaint.setColor(resources.getColor(R.color.brown));

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		// Alpha 150 of 255 makes the white fill partly see-through, so whatever is drawn beneath
		// stays visible.
		fillPaint.setColor(Color.argb(150, 255, 255, 255));
	}

	/**
	 * strokePaintを返す.
	 *
	 * @return strokePaint
	 */
	public Paint getStrokePaint() {
		return strokePaint;
	}

	/**
	 * fillPaintを返す.
	 *
	 * @return fillPaint
	 */
	public Paint getFillPaint() {
		return fillPaint;
	}


}
