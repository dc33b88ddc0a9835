/*
 * Loads each SoundEffect's resource into a SoundPool and plays it by array index. The constructor
 * copies each effect's per-level volumes into a table. play looks up the row by index and the
 * column by the volume level read from preferences.
 */
package com.solreno.educationpuzzle3free;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 効果音再生.
 */
public class SoundPlayer {

	/** アプリケーションの設定. */
	private SharedPreferences prefs;
	/** アプリケーションの設定を変更するためのオブジェクト. */
	private SharedPreferences.Editor prefsEditor;
	/** 音量. */
	private int volume;
	/** サウンドプール内の各サウンドのID. */
	private int[] soundIds;
	/** サウンドプール. */
	private SoundPool pool;
	/** 各種サウンドの各階層毎の音量 */
	private float[][] volumes;

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト
	 * @param effects 効果音
	 * @param volume 音量
	 */
	public SoundPlayer(Context context, SoundEffect[] effects, int volume) {
		// 音量などの設定値を取得
		prefs = context.getSharedPreferences("keySharedPreferencesSe", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// A saved level overrides the constructor argument, which is used only when nothing is
		// stored.
		this.volume = prefs.getInt("keyVolume", volume);

		soundIds = new int[effects.length];

		// サウンドプールを準備
		pool = new SoundPool(soundIds.length, AudioManager.STREAM_MUSIC, 0);
		// Row width is taken from effects[0], so each effect is read for that many volume levels.
		volumes = new float[effects.length][effects[0].getVolumeCount()];

		// 各種サウンドを準備
		for (int i = 0; i < soundIds.length; ++i) {
			// The pool's own sound ID is stored at the same index as its effect, which is how
			// play(index) finds it.
			soundIds[i] = pool.load(context, effects[i].getId(), 1);

			for (int j = 0; j < volumes[i].length; ++j) {
				volumes[i][j] = effects[i].getVolume(j);
			}
		}
	}

	/**
	 * 効果音再生.
	 *
	 * @param index 効果音プール配列の値
	 */
	public void play(int index) {
		// Example: with level 1, play(0) plays soundIds[0] at volumes[0][1] on both channels, at
		// priority 0 with no loop and normal rate.
		pool.play(soundIds[index], volumes[index][volume], volumes[index][volume], 0, 0, 1);
	}

}
