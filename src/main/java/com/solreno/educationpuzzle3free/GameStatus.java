/*
 * Puzzle progress: PLAYING while some tile is still movable, ENDING_0 when none is, and ENDING_1
 * once startEnding has launched the ending.
 */
package com.solreno.educationpuzzle3free;

enum GameStatus {
	PLAYING, ENDING_0, ENDING_1;
}
