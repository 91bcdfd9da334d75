/*
 * Callbacks that hand back query and settings results, each taking an error code first. The song
 * list, singer list, number search and speech search callbacks share one signature: query text,
 * total items, page number, total pages and a SongRecord array. Any search can therefore fill a
 * paged menu the same way. The favorite callbacks identify a song by number, file name, file type,
 * source ID and singer, all fields that IsSameSongRecord also compares.
 */
package com.Pelrotix.Pelrotix.database;

public interface ResponseOfQueryAndSetting
{
	public void QuerySongTotalAmountResult(	int errcode ,
											String queryType ,
											int totalAmount);

	public void UpdateSongListMenu(	int errcode ,
									String query ,
									int	totalItems ,
									int pageNo ,
									int totalPages ,
									SongRecord[] records);
	
	public void UpdateSingerListMenu(	int errcode ,
										String query ,
										int	totalItems ,
										int pageNo ,
										int totalPages ,
										SongRecord[] records);
	
	public void QuerySongByNumberResult(	int errcode ,
											String query ,
											int	totalItems ,
											int pageNo ,
											int totalPages ,
											SongRecord[] records);

	public void QuerySongBySpeechRecognizeResult(	int errcode ,
													String query ,
													int	totalItems ,
													int pageNo ,
													int totalPages ,
													SongRecord[] records);
	
	public void DisplaySongQueryBusyIcon(boolean isDisplay);
	
	public void AddUserFavoriteResult(	int errcode ,
										String no ,
										String fileName ,
										String fileType ,
										String sourceID ,
										String singer);
	
	public void DeleteUserFavoriteResult(	int errcode ,
											String no ,
											String fileName ,
											String fileType ,
											String sourceID ,
											String singer);
	
	public void AddOrInsertSongToPlaylistResult(	int errcode ,
													String playlistID ,
													String playlistName ,
													SongRecord songRecord);
	
	public void  ResultOfMergeSongOnRemovableStorage(int errcode ,int newSongAmount);
	
	public void  ResultOfRemoveSongOnRemovableStorage(int errcode);
}
