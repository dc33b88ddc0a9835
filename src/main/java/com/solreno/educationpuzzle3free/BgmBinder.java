/*
 * Carries the BgmService instance so BgmConnection can cast the binder and reach the service
 * directly.
 */
package com.solreno.educationpuzzle3free;

import android.os.Binder;

public class BgmBinder extends Binder {

	final BgmService service;

	public BgmBinder(BgmService s) {
		super();
		this.service = s;
	}

	BgmService getService() {
		return service;
	}

}
