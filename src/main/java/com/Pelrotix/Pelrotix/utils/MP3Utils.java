/*
 * Reads the first 10 bytes of a file and checks whether they start with the ID3v2 tag marker
 * "ID3". GetHeadrOfTAGv2 does the file access and returns null on any failure; IsTAGv2HeadrValid
 * turns that null into false and otherwise compares bytes 0 to 2.
 */
package com.Pelrotix.Pelrotix.utils;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * MP3 utilities
 */
public class MP3Utils {
	/**
	 * Debug flag handed to LOGCAT.DBG for the invalid-marker message.
	 */
	private final static boolean LOGCAT_FLAG = false;
	private static final String CLASS_NAME = "MP3Utils";

	/**
	 * Headrの先頭3[Byte]が、ID3のTAGv2 Headrの文字列「ID3」であるかどうか確認
	 *      「I」「D」は大文字・小文字を区別しない
	 *
	 * @param file ファイルオブジェクト
	 * @return false：MP3ファイルのTAGv2がない、または「ID3」が含まれていない
	 * @return true：MP3ファイルのTAGv2内に文字列「ID3」が含まれている
	 */
	public static boolean IsTAGv2HeadrValid(File file){
		boolean bResult = true;

		byte[] tagHeader = null;

		tagHeader = MP3Utils.GetHeadrOfTAGv2( file );

		if( tagHeader == null ){
			LOGCAT.ERR( CLASS_NAME ,"IsTAGv2HeadrValid" ,"Read MP3 file fault. " + file.getAbsolutePath() );
			return false;
		}

		// Only the letters accept either case, so "id3" and "Id3" pass while the digit must be
		// exactly '3'; the other seven header bytes are not examined.
		if( ( tagHeader[0] != 'I' && tagHeader[0] != 'i' ) ||
				( tagHeader[1] != 'D' && tagHeader[1] != 'd' ) ||
				( tagHeader[2] !=(byte)'3' ) ){
			LOGCAT.DBG( LOGCAT_FLAG ,CLASS_NAME, "IsTAGv2HeadrValid" ,"Invalid TAGv2 String ID. " + file.getAbsolutePath() );
			return false;
		}

		return bResult;
	}

	/**
	 * MP3ファイルのTAGv2Headrデータ（ファイル先頭位置から10[Byte]）を取得する<BR>
	 *
	 * @param cFile ファイルオブジェクト
	 * @return TAGv2Headrデータ（"ID3"含む10[Byte]）<BR>
	 *         null ：取得失敗
	 */
	public static byte[] GetHeadrOfTAGv2(File cFile){
		final int MP3_TAGv2_HEADER_LENGTH = 10;

		byte[] tagHeader = null;

		FileInputStream cFileIS = null;

		try {
			if( cFile.exists() == false ){
				LOGCAT.ERR( CLASS_NAME ,"GetHeadrOfTAGv2" ,"File Not exist: " + cFile.getAbsolutePath() );
				return null;
			}

			tagHeader = new byte[ MP3_TAGv2_HEADER_LENGTH ];

			//ファイル読み込み＆データ有効確認
			cFileIS = new FileInputStream( cFile );
			// One read must fill all 10 bytes; a 6-byte file, for example, returns null here.
			int readBytes = cFileIS.read( tagHeader, 0, MP3_TAGv2_HEADER_LENGTH );
			if( readBytes != MP3_TAGv2_HEADER_LENGTH ) {
				LOGCAT.ERR( CLASS_NAME ,"GetHeadrOfTAGv2" ,"Read file fault. " + cFile.getAbsolutePath() );
				tagHeader = null;
			}

		}catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"GetHeadrOfTAGv2" ,"Exception." );
			// Any exception, including a null cFile failing at exists(), yields null rather than a
			// partial header.
			tagHeader = null;
		} finally {
			if( cFileIS != null ){
				try {
					cFileIS.close();
				} catch (IOException e) {
					e.printStackTrace();
					LOGCAT.ERR( CLASS_NAME ,"GetHeadrOfTAGv2" ,"FileInputStream.close() IOException.");
					// A close failure discards even a fully read header.
					tagHeader = null;
				}
			}
		}

		return tagHeader;
	}


}
