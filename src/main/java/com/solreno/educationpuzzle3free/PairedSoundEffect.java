package com.solreno.educationpuzzle3free;

/**
 * ペアの効果音.
 */
public class PairedSoundEffect extends SoundEffect {

	public PairedSoundEffect(int resId, float left, float right) {
		super(resId);
		// Index 0 holds left and 1 holds right. SoundPlayer picks one entry by volume level and
		// uses it for both channels.
		volumes = new float[] {
				left,
				right
		};
	}

}
