/*
 * A bound service that owns one looping MediaPlayer. onBind starts the track named by the Intent's
 * soundId and volume extras. playSound swaps tracks by stopping and releasing the old player
 * before creating a new one. Each player step swallows its exceptions, so a null player, as before
 * the first start or after MediaPlayer.create fails, just skips that step.
 */
package com.solreno.educationpuzzle3free;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

public class BgmService extends Service {

	private final IBinder binder = new BgmBinder(this);
	private MediaPlayer player;

	private void stopPlayer() {
		try {
			player.stop();
		} catch (Exception e) {
		}
	}

	private void releasePlayer() {
		try {
			player.release();
			player = null;
		} catch (Exception e) {
		}
	}

	private void startPlayer(int soundId, float volume) {
		try {
			player = MediaPlayer.create(getApplicationContext(), soundId);
			player.setLooping(true);
			player.setVolume(volume, volume);
			player.start();
		} catch (Exception e) {
		}
	}

	public void playSound(int soundId, float volume) {
		stopPlayer();
		releasePlayer();
		startPlayer(soundId, volume);
	}

	@Override
	public IBinder onBind(Intent i) {
		Bundle b = i.getExtras();
		if (b != null) {
			startPlayer(b.getInt("soundId"), b.getFloat("volume"));
		}
		return binder;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		stopPlayer();
		releasePlayer();
	}

	@Override
	public void onRebind(Intent i) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks Android to call onRebind for later binds, and onRebind does nothing
		// here.
		return true;
	}

}
