/*
 * Static helpers for local file work on Android: deleting one file or a filtered set of files in
 * one directory, writing and reading whole byte arrays, checking whether paths exist or a
 * directory accepts writes, renaming inside a folder, checking a file against an MD5 string, and
 * listing storage volume paths through reflection. Most methods log failures through LOGCAT and
 * report them as false, null or a negative int code rather than throwing. WriteFile and ReadFile
 * go through the private write_to_file and read_from_file, which hold the argument checks and the
 * stream open and close. IsWritableDirectory reuses write_to_file and DeleteFile(File) to make a
 * trial write and remove it.
 */
package com.Pelrotix.Pelrotix.utils;

import android.content.Context;
import android.os.storage.StorageManager;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * FileUtils
 */
public class FileUtils {
	/** ファイルを上書きしない場合のパラメータ */
	public static final boolean NON_OVER_WRITE_FILE = false;
	/** ファイルを上書きする場合のパラメータ */
	public static final boolean OVER_WRITE_FILE = true;

	/** ファイルに追記しない場合（ファイルは新規に作成） */
	public static final boolean NON_APPEND_WRITE_FILE = false;
	/** ファイルに追記する場合 */
	public static final boolean APPEND_WRITE_FILE = true;

	/**
	 * Class label passed with each LOGCAT call in this class.
	 */
	private static final String CLASS_NAME = "FileUtils";
	/**
	 * Handed to LOGCAT.DBG only in DeleteAllFile(File, String); the other debug and info calls
	 * pass a literal false instead.
	 */
	private static final boolean DBG_FLAG = false;

	/**
	 * ファイルを削除する<BR>
	 * ・パスで指定されたファイルが存在しない場合、何もせずtrueを返す<BR>
	 * ・パスで指定されたものがフォルダの場合、何もせずtrueを返す
	 *
	 * @param filePath ファイルパス
	 * @return ture：正常に削除完了（存在しない場合もtrue）、false：削除失敗
	 */
	public static boolean DeleteFile(String filePath) {
		// Starts false so the null and blank-path exits report failure; only the branches inside
		// the try set it.
		boolean bResult = false;

		if( filePath == null ){
			//引数nullpointer
			LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"Invalid argument <null>." );
			return bResult;
		}

		// Blank means whitespace only, so "   " is refused just like an empty path.
		if( filePath.trim().isEmpty() ){
			//引数空文字列
			LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"Invalid argument <empty string>." );
			return bResult;
		}
		try {
			File cFile = new File(filePath);
			// A missing path and a directory both count as success; only a regular file is
			// deleted, so a directory is never removed here.
			if (cFile.exists() == true) {
				if (cFile.isFile() == true) {
					//ファイルが存在する
					bResult = cFile.delete();
					if (bResult == false) {
						//ファイルが削除失敗
						LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"File can't be deleted <" + filePath + ">." );
					}
				} else {
					//ファイルフォルダーの場合
					bResult = true;
				}
			} else {
				//ファイルが存在しない
				bResult = true;
			}
		} catch(Exception cEx){
			// An exception from exists(), isFile() or delete() arrives before bResult is assigned,
			// so this path returns false.
			cEx.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"Exception" );
			return bResult;
		}

		return bResult;
	}

	/**
	 * ファイルを削除する<BR>
	 * ・ファイルが存在しない場合、何もせずtrueを返す<BR>
	 * ・ファイルフォルダーの場合、何もせずtrueを返す
	 *
	 * @param cFile ファイルオブジェクト
	 * @return ture：正常に削除完了（存在しない場合もtrue）、false：削除失敗
	 */
	public static boolean DeleteFile(File cFile) {
		boolean bResult = false;

		if( cFile == null ){
			//引数nullpointer
			LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"Invalid argument." );
			return bResult;
		}

		try {
			// Same rules as DeleteFile(String): nothing there counts as success, a directory is
			// left alone and returns true, and only a regular file is deleted.
			if (cFile.exists() == true) {
				if (cFile.isFile() == true) {
					//ファイルが存在する
					bResult = cFile.delete();
					if (bResult == false) {
						//ファイルが削除失敗
						LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"File can't be deleted. " + cFile.getAbsolutePath() );
					}
				} else {
					//ファイルフォルダーの場合
					bResult = true;
				}
			} else {
				//ファイルが存在しない
				bResult = true;
			}
		} catch(Exception cEx){
			cEx.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"DeleteFile" ,"Exception" );
			return bResult;
		}

		return bResult;
	}

	/**
	 * 指定したFolder以下から特定の拡張子を持つファイルを全て削除
	 *
	 * @note サブフォルダーは除外対象
	 *
	 * @param cDirectoryPath Directoryパス
	 * @param cEndsWith 拡張子(null指定時はすべてのファイルを削除)
	 * @return true:すべてのファイル削除完了
	 * @return false:エラー、指定したFolderが存在しない
	 */
	public static boolean DeleteAllFile(File cDirectoryPath, String[] cEndsWith){
		// A null cDirectoryPath throws inside the try and comes back as false through the catch
		// below.
		try {
			if( cDirectoryPath.exists() == true ){
				//Directoryパスが存在する場合
				File[] cFileAry = cDirectoryPath.listFiles();
				// listFiles() gives null when the path is not a directory or cannot be read, which
				// is reported as failure.
				if( cFileAry != null ){
					//ファイルアクセス成功
					for(File cFile : cFileAry ){
						if( cFile.isFile() == true ){
							//ファイルの場合のみ
							boolean bFlag = false;
							// Matching compares the end of the lowercased name, so {".MP3"}
							// matches "song.mp3"; entries need no leading dot, so "mp3" also
							// matches "xmp3".
							if( cEndsWith != null ){
								//文字列整形
								String text = cFile.getName().toLowerCase();
								for( String endsed : cEndsWith ){
									if( text .endsWith( endsed.toLowerCase() )){
										bFlag = true;
										break;
									}
								}
							}else{
								//すべてのファイルが削除対象
								bFlag = true;
							}
							if( bFlag == true ){
								//削除対象
								if( cFile.delete() == false ){
									//削除に失敗した場合
									LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"File can't be deleted. " + cFile.getAbsolutePath() );
									// Stops at the first file that cannot be deleted, so earlier
									// matches are already gone and later ones stay in place.
									return false;
								}
							}
						}
					}
				}else{
					//ファイルアクセス失敗
					LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"File.listFiles() fault. " + cDirectoryPath.getAbsolutePath() );
					return false;
				}
			}else{
				//Directoryパスが存在しない
				LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"Directory not exist. " + cDirectoryPath.getAbsolutePath() );
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"Exception" );
			return false;
		}
		return true;
	}

	/**
	 * 指定したFolder以下から特定の拡張子を持つファイルを全て削除
	 *
	 * @note サブフォルダーは除外対象
	 *
	 * @param cDirectoryPath Directoryパス
	 * @param sEndsWith 拡張子
	 * @return true:すべてのファイル削除完了
	 * @return false:エラー、指定したFolderが存在しない
	 */
	public static boolean DeleteAllFile(File cDirectoryPath, String sEndsWith){
		try {
			// Unlike the array overload, a null directory is checked here; a null sEndsWith throws
			// at toLowerCase and returns false from the catch.
			if( cDirectoryPath == null ){
				//引数nullpointer
				LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"Invalid argument." );
				return false;
			}

			if( cDirectoryPath.exists() == true ){
				//Directoryパスが存在する場合
				File[] cFileAry = cDirectoryPath.listFiles();
				if( cFileAry != null ){
					//ファイルアクセス成功
					String sMatch = sEndsWith.toLowerCase();
					for(File cFile : cFileAry ){
						if( cFile.isFile() == false ) {
							continue; //サブフォルダーはパス
						}

						//ファイル名を取得
						String sFileName = cFile.getName().toLowerCase();

						if( sFileName .endsWith( sMatch.toLowerCase() ) == false ) {
							continue;
						}

						//ファイルを削除
						if( cFile.delete() == false ){
							//削除に失敗
							LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"File can't be deleted. " + cFile.getAbsolutePath() );
							// As in the array overload, deletion stops at the first failure and
							// leaves the remaining matches in place.
							return false;
						}

						//デバッグログ
						LOGCAT.DBG( DBG_FLAG ,CLASS_NAME ,"DeleteAllFile" ,"Delete file " + cDirectoryPath.getAbsolutePath() + File.separator + sFileName );
					}
				}else{
					//ファイルアクセス失敗
					LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"File.listFiles() fault. " + cDirectoryPath.getAbsolutePath() );
					return false;
				}
			}else{
				//Directoryパスが存在しない
				LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"Directory not exist. " + cDirectoryPath.getAbsolutePath() );
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"DeleteAllFile" ,"Exception" );
			return false;
		}
		return true;
	}

	/**
	 * ファイルに書き込む<BR>
	 *
	 * @param cFile ファイルインスタンス
	 * @param writeData 書き込みデータ
	 * @param offset 書き込みデータの先頭位置
	 * @param overWriteFlag 上書きフラグ
	 * @param appendFlag 追加フラグ
	 * @return 0 :正常、非0：失敗
	 */
	private static int write_to_file( File cFile ,byte[] writeData ,int offset ,boolean overWriteFlag ,boolean appendFlag) {
		FileOutputStream cFileOS = null;
		// Whenever the method runs to its end, this value is replaced: the try sets 0 or the catch
		// sets -9000.
		int iResult = -9006; //エラーNo説明なし（マジック値）を返す

		if( cFile == null ){
			//1th parameter is invalid argument.
			LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"1th parameter is invalid argument.");
			// -1102 is shared by all four argument checks, so the log text is the only way to tell
			// them apart.
			return -1102;
		}

		if( writeData == null ){
			//2th parameter is invalid argument.
			LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"2th parameter is invalid argument.");
			return -1102;
		}

		if( offset < 0 ){
			//3th parameter is invalid argument.
			LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"3th parameter is invalid argument.");
			return -1102;
		}

		// Flag outcomes: overwrite on an existing file deletes it first; neither flag on an
		// existing file fails with -4002; append on an existing file adds to its end; append on a
		// missing file fails with -4001; a non-append write to a missing file creates it. Both
		// flags set together is refused here.
		if( overWriteFlag & appendFlag ){
			//invalid argument.(OverWriteFlag = true and AppendFlag = true is conflict)
			LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"invalid argument.(OverWriteFlag = true and AppendFlag = true is conflict)");
			return -1102;
		}

		try
		{
			boolean bFileExist = cFile.exists();
			if (bFileExist == true) {
				//ファイルが存在、削除フラグtrueの場合は、ファイルを削除する
				if( overWriteFlag == OVER_WRITE_FILE ){
					boolean bResult = cFile.delete();
					if( bResult == false) {
						//ファイル削除に失敗
						LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"deleting already files fault. " + cFile.getAbsolutePath());
						return -4201;
					}
				}else{
					if( appendFlag == NON_APPEND_WRITE_FILE ) {
						//ファイル存在、上書きなし、追記なしの場合は、失敗
						LOGCAT.ERR(CLASS_NAME, "write_to_file", "file already existed. " + cFile.getAbsolutePath());
						return -4002;
					}
				}
			}else{
				//ファイルが存在しない場合、かつ、追加フラグtrueの場合は、失敗
				if( appendFlag == APPEND_WRITE_FILE ){
					LOGCAT.ERR( CLASS_NAME ,"write_to_file" ,"file not exist , can't append file." + cFile.getAbsolutePath());
					return -4001;
				}
			}

			//ファイル書き込み
			cFileOS = new FileOutputStream( cFile ,appendFlag );
			cFileOS.write(writeData, offset, writeData.length);
			iResult = 0;
		}
		catch(Exception cEx) {
			cEx.printStackTrace();
			LOGCAT.ERR(CLASS_NAME ,"write_to_file" ,"Exception. " + cFile.getAbsolutePath());
			iResult = -9000;
		}
		finally {
			if( cFileOS != null ){
				try {
					cFileOS.close();
				} catch (IOException e) {
					e.printStackTrace();
					LOGCAT.ERR(CLASS_NAME, "write_to_file", "FileOutputStream.close() IOException.");
					// A close failure replaces any earlier result, so a write that had set 0 still
					// returns -9006.
					iResult = -9006;
				}
			}
		}

		return iResult;
	}

	/**
	 * ファイルに書き込む
	 *
	 * @param filePath ファイルパス
	 * @param writeData 書き込みデータ
	 * @return 0 :正常、非0：失敗
	 */
	public static int WriteFile(String filePath, byte[] writeData,boolean overWriteFlag) {
		return write_to_file( new File(filePath) ,writeData ,0 ,overWriteFlag ,NON_APPEND_WRITE_FILE);
	}

	/**
	 * ファイルに書き込む
	 *
	 * @note すでにファイルが存在する場合、上書きする
	 *
	 * @param filePath ファイルパス
	 * @param writeData 書き込みデータ
	 * @return 0 :正常、非0：失敗
	 */
	public static int WriteFile(String filePath, byte[] writeData) {
		return write_to_file( new File(filePath) ,writeData ,0 ,OVER_WRITE_FILE ,NON_APPEND_WRITE_FILE);
	}

	/**
	 * ファイルから読み込む
	 * @param cFile ファイルインスタンス
	 * @param readDataBuf 読み込みインスタンス
	 * @param offset 読み込みデータの先頭位置
	 * @param iExpectReadLen 読み込み希望サイズ
	 * @return int 0 :正常、非0：失敗
	 */
	private static int read_from_file( File cFile ,byte[] readDataBuf ,int offset ,int iExpectReadLen ) {
		FileInputStream cFileIS = null;
		int iResult = -9006; //エラーNo説明なし

		if( cFile == null ){
			//1th parameter is invalid argument.
			LOGCAT.ERR(CLASS_NAME ,"read_from_file" ,"1th parameter is invalid argument.");
			return -1102;
		}

		// The requested length may not exceed the buffer; a length of 0 passes and reads nothing.
		if( readDataBuf == null || iExpectReadLen > readDataBuf.length ){
			//2th parameter is invalid argument.
			LOGCAT.ERR(CLASS_NAME ,"read_from_file" ,"2th parameter is invalid argument.");
			return -1102;
		}

		if( offset < 0 ){
			//3th parameter is invalid argument.
			LOGCAT.ERR( CLASS_NAME ,"read_from_file" ,"3th parameter is invalid argument.");
			return -1102;
		}

		try
		{
			cFileIS = new FileInputStream(cFile);
			int iReadLen = 0;
			// read() may return fewer bytes than asked, so the loop repeats until the requested
			// count arrives or -1 marks end of file; asking 100 bytes of a 60-byte file reads 60,
			// leaves the rest of the buffer as it was, and still returns 0.
			while( iReadLen < iExpectReadLen ){
				int iCount = cFileIS.read(readDataBuf, offset + iReadLen, iExpectReadLen - iReadLen);
				if( iCount < 0 ) break;
				iReadLen += iCount;
			}
			iResult = 0;
		}
		catch(Exception cEx) {
			cEx.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"read_from_file" ,"Exception." );
			iResult = -9000;
		}
		finally {
			if( cFileIS != null ){
				try {
					cFileIS.close();
				} catch (IOException e) {
					e.printStackTrace();
					LOGCAT.ERR( CLASS_NAME ,"read_from_file" ,"FileInputStream.close() IOException.");
					iResult = -9006;
				}
			}
		}

		return iResult;
	}

	/**
	 * ファイルから読み込む
	 * @param filePath ファイルパス
	 * @return byte[] 読み込みデータ（ファイルからデータの取得に失敗した場合はnullが返る）
	 */
	public static byte[] ReadFile(String filePath){

		byte[] readDataBuf = null;

		File cFile = new File(filePath);
		if (cFile.exists() == true) {
			//ファイルが存在する
			long lFileLen= cFile.length();
			// Java arrays are indexed by int, so a longer file cannot fit one buffer; a 0-byte
			// file gives an empty array, not null.
			if( lFileLen <= Integer.MAX_VALUE ){

				//読み込み用バッファ確保
				readDataBuf = new byte[(int)lFileLen];

				//ファイル読み込み
				int iResult = read_from_file( cFile ,readDataBuf ,0 ,(int)lFileLen );
				if( iResult != 0 ){
					//ファイル読み込み失敗
					LOGCAT.ERR( CLASS_NAME ,"ReadFile" ,"read file fault(result:"+iResult+"). " + filePath );
					// A failed read drops the partly filled buffer, so callers see only null for
					// any error.
					readDataBuf = null;
				}

			}else{
				//ファイルサイズが大きすぎて扱えない
				LOGCAT.ERR( CLASS_NAME ,"ReadFile" ,"file size too big ("+lFileLen+" bytes) " + filePath);
			}
		}else{
			//ファイルが存在しない
			LOGCAT.ERR( CLASS_NAME ,"ReadFile" ,"file not exist. " + filePath);
		}

		return readDataBuf;
	}

	/**
	 * ディレクトリへファイル書き込み＆削除を行い、ディレクトリが書き込み可能か確認する<BR>
	 * @note 容量の無いusbキーが指定した場合は、Falseが返る
	 * @param dirPath ディレクトリパス
	 * @return true：書き込み可能、false：書き込み不可能
	 */
	public static boolean IsWritableDirectory(String dirPath){

		// The probe name is fixed, so an existing WritableTest.dat in that directory is replaced
		// (overwrite flag true) and then deleted.
		File cFile = new File(dirPath + "/WritableTest.dat");
		byte writeData[] = new byte[1024];

		// Writing 1024 zero bytes rather than an empty file means the test needs free space as
		// well as permission to create a file.
		if(write_to_file(cFile, writeData, 0, true, false) != 0) {
			//ファイル書き込み失敗
			return false;
		}

		//ファイル削除
		DeleteFile(cFile);

		// The result of the cleanup delete does not change the answer; success of the write alone
		// gives true.
		return true;
	}

	/**
	 * ファイルまたはフォルダが存在するかどうかの確認<BR>
	 * @param path ファイル or フォルダパス（絶対パス）
	 * @return true：存在する、false：存在しない
	 */
	public static boolean IsExist(String path){

		boolean bResult = false;

		if( path == null ){
			//引数nullpointer
			LOGCAT.ERR( CLASS_NAME ,"IsExist" ,"Invalid argument <null>." );
			return bResult;
		}

		if( path.trim().isEmpty() ){
			//引数空文字列
			LOGCAT.ERR( CLASS_NAME ,"IsExist" ,"Invalid argument <empty string>." );
			return bResult;
		}

		try
		{
			File file = new File(path);
			// True for directories as well as files; IsFileExist additionally requires a regular
			// file.
			bResult = file.exists(); //ファイル存在を確認
		}
		catch (SecurityException ex)
		{
			ex.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"IsExist" ,"SecurityException (" + path + ")." );
		}

		return bResult;
	}

	/**
	 * ファイルが存在するかどうかの確認<BR>
	 * @param path ファイルパス（絶対パス）
	 * @return true：存在する、false：存在しない
	 */
	public static boolean IsFileExist(String path){

		if( path == null ){
			//引数nullpointer
			LOGCAT.ERR( CLASS_NAME ,"IsFileExist" ,"Invalid argument <null>." );
			return false;
		}

		if( path.trim().isEmpty() ){
			//引数空文字列
			LOGCAT.ERR( CLASS_NAME ,"IsFileExist" ,"Invalid argument <empty string>." );
			return false;
		}

		File file = new File(path);

		//ファイル存在を確認
		try
		{
			if( file.exists() == false ){
				//ファイルが存在しない
				LOGCAT.INFO( false ,CLASS_NAME ,"IsFileExist" ,"File not exist (" + path + ")." );
				return false;
			}
		}
		catch (SecurityException ex)
		{
			ex.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"IsFileExist" ,"SecurityException (" + path + ")." );
			return false;
		}

		// Reached only when the path exists, so a directory at the path returns false here.
		if( file.isFile() == false ){
			//ファイルではないもの(ディレクトリなど）
			LOGCAT.DBG( false ,CLASS_NAME ,"IsFileExist" ,"Non-file (" + path + ")." );
			return false;
		}

		return true;
	}

	/**
	 * 存在するUSBディスクのパスを取得する
	 * @return USBディスクパス(取得失敗時は null)
	 */
    public static ArrayList<String> GetUsbDiskPath(Context cContext) {
        ArrayList<String>cUsbDiskPath = new ArrayList<>();
		try {
			//ストレージ取得
			StorageManager mStorageManager = (StorageManager)cContext.getSystemService(Context.STORAGE_SERVICE);
			//StorageManagerClass取得
			Class<?> mVolumeInfo = Class.forName("android.os.storage.StorageManager");
			Method method_getVolumes = mVolumeInfo.getMethod("getVolumes");
			List<Object> volumes = (List<Object>)method_getVolumes.invoke(mStorageManager);
			Class<?> mVolumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
			Field mInternalPath = mVolumeInfoClass.getDeclaredField("internalPath");
			Method method_getFsUuid = mVolumeInfoClass.getMethod("getFsUuid");

			if(volumes != null){
				// Only volumes that report a filesystem UUID are kept, and their internalPath
				// value is added as the path.
				for(Object volumeInfo : volumes){
					//Uuid取得
					String uuid = (String)method_getFsUuid.invoke(volumeInfo);
					if(uuid != null){
						cUsbDiskPath.add((String)mInternalPath.get(volumeInfo));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"GetUsbDiskPath" ,"Exception" );
			// Any failure returns null instead of the partly filled list, so callers must tell
			// null (error) apart from an empty list (no matching volume).
			return null;
		}

		return cUsbDiskPath;
	}

	/**
	 * ファイル名変更<BR>
	 *
	 * @param strFolderPath 対象ファイル存在するフォルダーパス。
	 * @param strBeforeFileName 変更前のファイル名。
	 * @param strAfterFileName 変更後のファイル名。
	 * @return 0:正常終了
	 * @return 負値:エラー
	 */
	public static int RenameFile(String strFolderPath, String strBeforeFileName, String strAfterFileName){

		// Checks run in a fixed order, each with its own code: missing folder -1102, target
		// already present -4002, source missing -4001, renameTo failure -9006.
		try {
			//ディレクトリパス存在確認
			File cDirFile = new File(strFolderPath);
			if( cDirFile.exists() == false ) {
				LOGCAT.ERR( CLASS_NAME ,"RenameFile" ,"Dir path not exist <" + strFolderPath + ">." );
				return -1102;
			}

			//変更後ファイルパス作成
			File cAfterFile = new File( strFolderPath, strAfterFileName );

			//変更後ファイルが存在しないこと
			if( cAfterFile.exists() == true ) {
				LOGCAT.ERR( CLASS_NAME ,"RenameFile" ,"File already exists <" + cAfterFile.getAbsolutePath() + ">." );
				return -4002;
			}

			//変更前ファイルパス作成
			File cBeforeFile = new File( strFolderPath, strBeforeFileName );

			//変更前ファイル存在確認
			if( cBeforeFile.exists() == false ) {
				LOGCAT.ERR(CLASS_NAME, "RenameFile", "File not exist <" + cBeforeFile.getAbsolutePath() + ">.");
				return -4001;
			}

			//ファイルを変更
			if( cBeforeFile.renameTo( cAfterFile ) == false ) {
				LOGCAT.ERR( CLASS_NAME ,"RenameFile" ,"File can't be renamed <" + cBeforeFile.getAbsolutePath() + ">." );
				return -9006; //エラーNo説明なし
			}
		}
		catch(SecurityException e){
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"RenameFile" ,"SecurityException" );
			return -9005;
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR( CLASS_NAME ,"RenameFile" ,"NullPointerException" );
			return -9007;
		}

		return 0;
	}

	/**
	 * ファイルが存在するかどうかを確認し、存在する場合はVerifyMD5とMD5値比較を行う<BR>
	 *
	 * @param VerifyMD5 MD5（ただし「"File not exist"」指定時は、ファイル不存在の確認のみ行う）
	 * @param strFilePath ファイルパス（絶対パス）
	 * @return -1501：確認合格、-1502：確認不合格、-1000：MD5値取得失敗
	 */
	public static int VerifyFileByMD5(String VerifyMD5 ,String strFilePath){

		// Returns -1501 on a match, -1000 when the digest cannot be computed, and -1502 otherwise;
		// IsFileExist needs a regular file, so a directory path takes the absent branch.
		if (FileUtils.IsFileExist(strFilePath)) {
			// ファイル存在時

			// MD5値を取得
			String sFileMD5 = MessageDigestUtils.GetMD5( strFilePath );
			if( sFileMD5 != null ){
				// MD5比較
				if (VerifyMD5.compareToIgnoreCase(sFileMD5) == 0) {
					//DEBUGログ表示
					LOGCAT.DBG(false, CLASS_NAME, "VerifyFileByMD5", "MD5(" + sFileMD5 + ") verification is the same <" + strFilePath + ">.");
					return -1501;
				}
				//ERRORログ表示
				LOGCAT.ERR(false, CLASS_NAME, "VerifyFileByMD5", "Different,VerifyMD5:" + VerifyMD5 + " ,FileMD5:" + sFileMD5 + " <" + strFilePath + ">.");
			}else{
				//MD5値取得に失敗
				LOGCAT.ERR( CLASS_NAME ,"VerifyFileByMD5" ,"MessageDigestUtils.GetMD5() fault." );
				return -1000;
			}
		} else {
			//ファイル非存在時

			//「存在しないこと」確認は合格
			if( VerifyMD5.compareToIgnoreCase(MD5_OF_NON_EXISTENT_FILE) == 0){
				//DEBUGログ表示
				LOGCAT.DBG(false, CLASS_NAME, "VerifyFileByMD5", "File not exist <" + strFilePath + ">.");
				return -1501;
			}

			//ERRORログ表示
			LOGCAT.ERR(false, CLASS_NAME, "VerifyFileByMD5", "File not exist<" + strFilePath + "> , VerifyMD5:" + VerifyMD5);
		}
		// Reached by a digest mismatch, or by an absent file when VerifyMD5 held a real digest.
		return -1502;
	}

	/**
	 * Marker compared against VerifyMD5, not a digest; it states that the file is expected to be
	 * missing.
	 */
	private final static String MD5_OF_NON_EXISTENT_FILE = "File not exist";

    /**
     * 渡されたパスのファイルを作成できるかを判断する。<BR>
     *
     * @param sTargetPath 判断するパス文字列。
     * @return ファイルを作成できる：true、ファイル作成不可：false。
     */
    public static boolean IsValidPath(String sTargetPath){
        //対象nullチェック。
        if( sTargetPath == null ){
            //引数nullpointer
            LOGCAT.ERR( CLASS_NAME ,"IsValidPath" ,"Invalid argument<argument is null>" );
            return false;
        }

        //対象空文字列チェック。
        if( sTargetPath.trim().isEmpty() ){
            //引数空文字列
            LOGCAT.ERR( CLASS_NAME ,"IsValidPath" ,"Invalid argument<argument is empty string>" );
            return false;
        }

        //区切り文字チェック（ファイル名のみ（ディレクトリなし）も不可とする
        if( sTargetPath.lastIndexOf( File.separator ) < 0 ){
            LOGCAT.ERR( CLASS_NAME ,"IsValidPath" ,"Invalid argument<path:"+sTargetPath+">" );
            return false;
        }

        //親ディレクトリパス取得
        File cSelfFile = new File( sTargetPath );
        File cParentFile = cSelfFile.getParentFile();

        //これ以上上位はなし、の場合は、パス自体に問題あり（NGとする）
        if( cParentFile == null ){
            LOGCAT.ERR( CLASS_NAME ,"IsValidPath" ,"Invalid argument<parent directory not exist>" );
            return false;
        }
        // Nothing is checked on disk, so "/no/such/dir/a.txt" still returns true.
        return true;
    }
	
	/**
	 * 拡張子を変更する<BR>
	 *
	 * @param strOrgFileName ファイル名。
	 * @param strNewExtention 新しい拡張子。
	 * @return 変換後のファイル名
	 */
	public static String ChangeFileExtension(String strOrgFileName, String strNewExtention){
		String strBuf;

		if((strOrgFileName == null) || (strNewExtention == null))
		{
			LOGCAT.ERR(CLASS_NAME, "ChangeFileExtension", "Invalid argument(Null pointer)");
			return null;
		}

		if((strOrgFileName.trim().isEmpty()) || (strNewExtention.trim().isEmpty()))
		{
			LOGCAT.ERR(CLASS_NAME, "ChangeFileExtension", "Invalid argument(Empty string)");
			return null;
		}

		// The last dot decides, so "a.b.mp3" with "wav" becomes "a.b.wav"; a name with no dot is
		// refused, and ".cfg" keeps an empty stem and becomes ".wav".
		int nIdx = strOrgFileName.lastIndexOf('.');

		if(0 > nIdx)
		{
			LOGCAT.ERR(CLASS_NAME, "ChangeFileExtension", "Invalid argument");
			return null;
		}

		try
		{
			strBuf = strOrgFileName.substring(0, nIdx) + "." + strNewExtention;
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ChangeFileExtension", "IndexOutOfBoundsException");
			return null;
		}

		return strBuf;
	}

}
