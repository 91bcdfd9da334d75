/*
 * Callbacks for a player's stages: preparing, ready, started, completed, and an error with code
 * and message.
 */
package com.Pelrotix.Pelrotix.youtube;

public interface PlayerStatusListener
{
    void OnPreparing();
    void OnReady();
    void OnStart();
    void OnCompletion();
    void OnError(int error, String message);
}
