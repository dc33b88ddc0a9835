/*
 * Keeps a mute flag in the "sound" preferences file, writing it again on each toggle.
 */
package com.solreno.educationpuzzle3free;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * 効果音設定保存.
 */
public class SoundSettings {

	private boolean muted;
	private SharedPreferences prefs;

	public SoundSettings(Context ctx) {
		prefs = ctx.getSharedPreferences("sound", Context.MODE_PRIVATE);
		// If no choice has been saved, any ringer mode other than normal starts the app muted.
		boolean defMuted = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		muted = prefs.getBoolean("isMute", defMuted);
	}

	private void save() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isMute", muted);
		// commit writes synchronously, so the new value is stored before toggleMute returns.
		editor.commit();
	}

	public boolean isMuted() {
		return muted;
	}

	public void toggleMute() {
		muted = !muted;
		save();
	}

}
