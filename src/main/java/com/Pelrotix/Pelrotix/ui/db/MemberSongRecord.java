package com.Pelrotix.Pelrotix.ui.db;

import com.Pelrotix.Pelrotix.database.SongRecord;

/**
 * @class MemberSongRecord
 * @brief 最愛歌曲的記錄結構
 * */
public class MemberSongRecord extends SongRecord{
}
