/*
 * Receives the binding callbacks for BgmController and stores the connected BgmService in the
 * controller's service field, clearing it on disconnect so the controller rebinds on its next
 * play.
 */
package com.solreno.educationpuzzle3free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BgmConnection implements ServiceConnection {
	
	final BgmController controller;

	BgmConnection(BgmController bgmController){
		controller = bgmController;
	}	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		controller.service = ((BgmBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller.service = null;
	}
	
}
