package com.solreno.educationpuzzle3free;

/**
 * 効果音.
 */
public class SoundEffect {

	/** 音量. */
	protected float[] volumes;
	/** リソースID. */
	protected int id;

	/**
	 * コンストラクタ.
	 *
	 * @param resId リソースID
	 */
	public SoundEffect(int resId) {
		id = resId;
	}

	/**
	 * 指定番号の音量を返す.
	 *
	 * @param number 音量の番号
	 * @return volumes[number]の値
	 */
	public float getVolume(int number) {
		// volumes is set only by subclasses such as PairedSoundEffect; the base constructor leaves
		// it unassigned.
		return volumes[number];
	}

	/**
	 * リソースIDを返す.
	 *
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 音量の数を返す.
	 *
	 * @return volumes.length
	 */
	public int getVolumeCount() {
		return volumes.length;
	}

}
