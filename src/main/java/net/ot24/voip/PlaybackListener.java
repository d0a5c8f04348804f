/*
 * Callback that AudioDevice's play thread calls once, when the first received block is written to
 * the track.
 */
package net.ot24.voip;

interface PlaybackListener {
	public void onPlaybackStarted();
}
