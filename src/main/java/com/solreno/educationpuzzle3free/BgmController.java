/*
 * Plays looping background tracks through BgmService by binding to it. The first play packs the
 * track's sound id and volume into the bind Intent. Once BgmConnection fills service, later plays
 * call playSound directly. Sound ids and each track's volume list are copied out of the effects at
 * construction, and the volume index comes from shared preferences, falling back to defaultVolume.
 */
package com.solreno.educationpuzzle3free;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

public class BgmController {

	private Context context;
	private boolean bound;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private float[][] volumes;
	private int volume;
	private int current;
	private int[] soundIds;

	private ServiceConnection connection = new BgmConnection(this);
	BgmService service;

	public BgmController(Context context, SoundEffect[] effects,
			int defaultVolume) {
		this.context = context;
		prefs = context.getSharedPreferences("keySharedPreferencesBgm",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		volume = prefs.getInt("keyVolume", defaultVolume);

		soundIds = new int[effects.length];
		// Every row gets effects[0].getVolumeCount() slots, so effects must be non-empty and each
		// effect must offer at least that many volumes.
		volumes = new float[effects.length][effects[0].getVolumeCount()];
		for (int i = 0; i < soundIds.length; i++) {
			soundIds[i] = effects[i].getId();
			for (int j = 0; j < volumes[i].length; j++) {
				volumes[i][j] = effects[i].getVolume(j);
			}
		}

		bound = false;
		current = -1;
	}

	void unbind() {
		// Clearing current means a later play is never skipped as a repeat of the old track.
		current = -1;
		if (!bound) return;
		context.unbindService(connection);
		bound = false;
	}

	void bind(int soundId, float volume) {
		Intent i = new Intent(context, BgmService.class);
		i.putExtra("soundId", soundId);
		i.putExtra("volume", volume);
		context.bindService(i, connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	public void play(int index, boolean isChange) {
		// bound turns true as soon as bindService is called, but service stays null until the
		// connection callback arrives, and until then each call takes the bind branch.
		if (bound && service != null) {
			if (isChange || current != index) {
				current = index;
				service.playSound(soundIds[current], volumes[current][volume]);
			}
		} else {
			current = index;
			bind(soundIds[current], volumes[current][volume]);
		}
	}

}
