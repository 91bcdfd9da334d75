/*
 * Four playback controls a player offers (play, pause, stop, replay), each returning an int.
 */
package com.Pelrotix.Pelrotix.youtube;

public interface PlayControlFunction
{
    int Play();
    int Pause();
    int Stop();
    int Replay();
}
