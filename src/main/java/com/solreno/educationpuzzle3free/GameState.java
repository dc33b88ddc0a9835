/*
 * Shared game settings: the current stage, the paints and sound settings built from the resources
 * and the activity, the chosen image's row and column, and the board rectangle. PuzzleScene reads
 * the board area and the image choice in its constructor, so setBoardArea and both image setters
 * must run before a scene is built, and boardArea is null until then.
 */
package com.solreno.educationpuzzle3free;

import android.content.res.Resources;
import android.graphics.RectF;

public class GameState {

	// ステージ
	private int stage;
	
	private Paints paints;
	
	// サウンド設定
	private SoundSettings soundSettings;
	
	// 画像選択
	private int imageRow;
	private int imageColumn;
	
	// 描画エリア
	private RectF boardArea;
	
	public GameState(ActMain act, Resources resources) {

		paints = new Paints(resources);
		soundSettings = new SoundSettings(act);
		stage = 1;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setBoardArea(RectF boardArea) {
		this.boardArea = boardArea;
	}

	public RectF getBoardArea() {
		return boardArea;
	}

	public void setImageRow(int imageRow) {
		this.imageRow = imageRow;
	}

	public Paints getPaints() {
		return paints;
	}
	
	public void setImageColumn(int imageColumn) {
		this.imageColumn = imageColumn;
	}

	public SoundSettings getSoundSettings() {
		return soundSettings;
	}
	
	public int getImageRow() {
		return imageRow;
	}

	public int getImageColumn() {
		return imageColumn;
	}
	
}
