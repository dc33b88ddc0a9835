/*
 * Draws a bitmap sprite with one or more frames: draw scales the whole current frame, through a
 * source rectangle computed once per frame, into bounds. setFrame switches frames only for a valid
 * index. An index out of range hides the sprite and returns false, and the previous index is kept.
 */
package com.solreno.educationpuzzle3free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class Sprite {

    private Bitmap[] frames;
    private Rect[] frameRects;
    private RectF bounds;

    private int frameIndex;
    private boolean visible;

    public Sprite(Bitmap[] frames, RectF bounds, int firstFrameIndex) {
        // setFrames must run first, because setFrame reads frames.length.
        setFrames(frames);
        // bounds is kept by reference, so later changes to the passed RectF move the sprite.
        this.bounds = bounds;
        setFrame(firstFrameIndex);
    }

    public Bitmap getFrame() {
        return frames[frameIndex];
    }

    public Boolean setFrame(int index) {
        Boolean success;
        if (index > -1 && index < frames.length) {
            visible = true;
            frameIndex = index;
            success = true;
        } else {
            visible = false;
            success = false;
        }
        return success;
    }

    public void draw(Canvas canvas) {
        if (visible == true) {
            canvas.drawBitmap(this.getFrame(), this.getFrameRect(), this.getBounds(), null);
        }
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    protected void setFrames(Bitmap[] frames) {
        this.frames = frames;

        // Null frames leave frameRects as they were.
        if (frames != null) {
            frameRects = new Rect[frames.length];
            for (int i = 0; i < frameRects.length; i++) {
                frameRects[i] = new Rect(0, 0, frames[i].getWidth(), frames[i].getHeight());
            }
        }
    }

    public Rect getFrameRect() {
        return frameRects[frameIndex];
    }

    public RectF getBounds() {
        return bounds;
    }

}
