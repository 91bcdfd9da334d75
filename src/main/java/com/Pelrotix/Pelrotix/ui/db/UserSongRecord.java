/*
 * A subtype of SongRecord that adds no fields or behaviour.
 */
package com.Pelrotix.Pelrotix.ui.db;

import com.Pelrotix.Pelrotix.database.SongRecord;

public class UserSongRecord extends SongRecord {
}
