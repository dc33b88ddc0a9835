/*
 * Runs on the scene's handler thread once EndingTask finishes and moves the game to stage 2.
 */
package com.solreno.educationpuzzle3free;

class PostTask implements Runnable {
	
	final EndingTask task;
	
	PostTask(EndingTask t) {
		task = t;
	}
	
	@Override
	public void run() {
		task.scene.state.setStage(2);
	}
	
}
