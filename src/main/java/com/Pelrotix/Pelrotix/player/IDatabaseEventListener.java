/*
 * Receives a song list, either a Database or a MemberSongDatabase, together with an ExternalDB.
 */
package com.Pelrotix.Pelrotix.player;

import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;

public interface IDatabaseEventListener {
    public void onSetDatabase(Database songList, ExternalDB songDB);
    public void onSetDatabase(MemberSongDatabase memberSongList, ExternalDB songDB);

}
