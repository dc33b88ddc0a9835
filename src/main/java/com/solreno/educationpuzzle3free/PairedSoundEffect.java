package com.solreno.educationpuzzle3free;

/**
 * ペアの効果音.
 */
public class PairedSoundEffect extends SoundEffect {

	public PairedSoundEffect(int resId, float level0Volume, float level1Volume) {
		super(resId);
		// Index 0 holds the volume for level 0 and 1 the volume for level 1. SoundPlayer picks one
		// entry by volume level and uses it for both channels.
		volumes = new float[] {
				level0Volume,
				level1Volume
		};
	}

}
