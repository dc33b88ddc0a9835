/*
 * Contract for a scene: drawing onto a Canvas, the three touch phases in screen coordinates, and
 * starting the ending.
 */
package com.solreno.educationpuzzle3free;

import android.graphics.Canvas;

public interface Screen {

	void draw(Canvas canvas);

	void onTouchDown(float x, float y);

	void onTouchMove(float x, float y);

	void onTouchUp(float x, float y);
	
	void startEnding();
}
