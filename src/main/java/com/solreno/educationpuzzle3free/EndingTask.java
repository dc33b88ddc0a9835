/*
 * Runs off the main thread. It waits one second, plays a random ending clip unless sound is muted,
 * and waits three more seconds. Then it posts PostTask to the scene's handler. An interrupt only
 * cuts a wait short.
 */
package com.solreno.educationpuzzle3free;

class EndingTask implements Runnable {
	
	final PuzzleScene scene;
	
	EndingTask(PuzzleScene s) {
		scene = s;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		// 音を鳴らす
		if (!scene.state.getSoundSettings().isMuted()) {
			// Math.random() times 10 truncates to 0 through 9, and adding 2 gives sfx index 2
			// through 11.
			scene.sfx.play((int) (Math.random() * 10) + 2);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		scene.handler.post(new PostTask(this));
	}
	
}
