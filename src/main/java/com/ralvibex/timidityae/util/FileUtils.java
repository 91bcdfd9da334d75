/*
 * Static helpers for deleting, writing and reading whole files that report outcomes as booleans or
 * integer codes instead of throwing. The public write and read methods call the private
 * write_to_file and read_from_file. Those check their arguments, open a stream and close it in a
 * finally block, and each failure is logged through LOGCAT while LOGCAT_FLAG is set. Integer codes
 * are 0 for success, -1004 for bad arguments, -4001, -4002 and -4201 for conflicts with an
 * existing or missing file, -9000 for an exception during I/O, and -9006 for a failed close.
 * IsWritableDirectory combines write_to_file and DeleteFile to probe a directory.
 */
package com.ralvibex.timidityae.util;

import com.ralvibex.timidityae.LOGCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
	/**
	 * Compile-time switch: when false, every LOGCAT call in this class is skipped.
	 */
	private static final boolean LOGCAT_FLAG = true;
	/**
	 * Named values for the append and overwrite booleans. write_to_file rejects overwrite and
	 * append when both are true.
	 */
	public static final boolean APPEND_WRITE_FILE = true;
	public static final boolean NON_APPEND_WRITE_FILE = false;
	public static final boolean OVER_WRITE_FILE = true;
	public static final boolean NON_OVER_WRITE_FILE = false;
	
	/** 
	 * ファイルを削除します。
	 *  
	 * @param objFile 削除対象ファイルのFileオブジェクト
	 * @return true 成功
	 * @return false 失敗
	 */
	public static boolean DeleteFile(File objFile)
	{
		// Starts true, so a missing path, or a path that is a directory, counts as success without
		// anything being deleted.
		boolean boolResult = true;
		try
		{
			//存在しない場合も true を返す。
			if(objFile.exists() == true)
			{
				if(objFile.isFile() == true)
				{
					if(objFile.delete() == false)
					{
						boolResult = false;
						if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteFile", "File can't be deleted. " + objFile.getAbsolutePath());
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a SecurityException from the File checks, is turned into
			// false instead of being passed on.
			e.printStackTrace();
			boolResult = false;
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteFile", "Exception");
		}
		return boolResult;
	}
	
	/** 
	 * ディレクトリ内の指定の拡張子ファイルを削除します。
	 *  
	 * @param objDirectory 対象ディレクトリのFileオブジェクト
	 * @param strExtensionArray 削除対象ファイルの拡張子を指定します。
	 * @return true 成功
	 * @return false 失敗
	 */
	public static boolean DeleteAllFile(File objDirectory, String[] strExtensionArray)
	{	
		boolean boolResult = true;
		try
		{
			if(objDirectory.exists() == true)
			{
				File[] objFileArray = objDirectory.listFiles();
				// listFiles returns null when the path is not a directory or cannot be read, so an
				// existing plain file also ends here with false.
				if(objFileArray == null)
				{
					boolResult = false;
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "File.listFiles() fault. " + objDirectory.getAbsolutePath());
				}
				else
				{
					for(File objFile : objFileArray)
					{
						// Subdirectories are skipped, so deletion is not recursive.
						if(objFile.isFile() != true)
							continue;
						
						//拡張子をチェック（配列が null の場合は全ファイルを削除）
						boolean boolDeleteFlag = true;
						// The file name and the extensions are compared in lower case.
						String strFileName = objFile.getName().toLowerCase();
						// A null array deletes every file. Otherwise a file is deleted only if its
						// lower-cased name ends with one of the entries: {".MID"} matches
						// "song.mid", and an empty array matches nothing.
						if(strExtensionArray != null)
						{
							boolDeleteFlag = false;
							for(String strExtension : strExtensionArray)
							{
								// This is a plain suffix test, so "mid" without the dot would also
								// match "pyramid".
								if(strFileName.endsWith(strExtension.toLowerCase()) == true)
								{
									boolDeleteFlag = true;
									break;
								}
							}
						}
						
						if(boolDeleteFlag == true)
						{
							if(objFile.delete() == false)
							{
								boolResult = false;
								if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "File can't be deleted. " + objFile.getAbsolutePath());
								// Stops at the first failed deletion, so matching files later in
								// listing order are left in place.
								break;
							}
						}
					} //for(File objFile : objFileArray)
				}
			}
			else
			{
				// A missing directory counts as failure here, unlike DeleteFile, where a missing
				// file counts as success.
				boolResult = false;
				if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "Directory not exist. " + objDirectory.getAbsolutePath());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			boolResult = false;
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "Exception");
		}
		return boolResult;
	}
	
	/** 
	 * ディレクトリ内の指定の拡張子ファイルを削除します。
	 *  
	 * @param objDirectory 対象ディレクトリのFileオブジェクト
	 * @param strExtension 削除対象ファイルの拡張子を指定します。
	 * @return true 成功
	 * @return false 失敗
	 */
	public static boolean DeleteAllFile(File objDirectory, String strExtension)
	{	
		boolean boolResult = true;
		try
		{
			if(objDirectory.exists() == true)
			{
				File[] objFileArray = objDirectory.listFiles();
				if(objFileArray == null)
				{
					boolResult = false;
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "File.listFiles() fault. " + objDirectory.getAbsolutePath());
				}
				else
				{
					// Lower-cased once before the loop. A null extension throws here, is caught
					// below and gives false.
					strExtension = strExtension.toLowerCase();
					for(File objFile : objFileArray)
					{
						if((objFile.isFile() == true) && (objFile.getName().toLowerCase().endsWith(strExtension) == true))
						{
							if(objFile.delete() == false)
							{
								boolResult = false;
								if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "File can't be deleted. " + objFile.getAbsolutePath());
								break;
							}
						}
					} //for(File objFile : objFileArray)
				}
			}
			else
			{
				boolResult = false;
				if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "Directory not exist. " + objDirectory.getAbsolutePath());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			boolResult = false;
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "DeleteAllFile", "Exception");
		}
		return boolResult;
	}
	
	/** 
	 * ファイルにデータを書き込みます
	 *  
	 * @param objFile Fileオブジェクト
	 * @param byteDataArray データ
	 * @param intOffset データの開始位置
	 * @param boolOverWriteFlag true:すでにファイルが存在した場合に、そのファイルを削除して新規に書き込むフラグ
	 * @param boolAppendFlag true:既存のファイルへの追記を行う
	 */
	private static int write_to_file(File objFile, byte[] byteDataArray, int intOffset, boolean boolOverWriteFlag, boolean boolAppendFlag)
	{
		int intResult = -9006;
		if(objFile == null)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "1th parameter is invalid argument.");
			return -1004;
		}
		if(byteDataArray == null)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "2th parameter is invalid argument.");
			return -1004;
		}
		if(intOffset < 0)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "3th parameter is invalid argument.");
			return -1004;
		}
		// Overwrite and append contradict each other, so both true is rejected before the file is
		// touched.
		if((boolOverWriteFlag == true) && (boolAppendFlag == true))
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "invalid argument.(OverWriteFlag = true and AppendFlag = true is conflict)");
			return -1004;
		}
		
		FileOutputStream objFileOutputStream = null;
		try
		{
			// If the file exists, overwrite deletes it first (-4201 if that fails), append keeps
			// it, and neither flag gives -4002. If the file is missing, append gives -4001 and
			// otherwise a new file is created.
			if(objFile.exists() == true)
			{
				if(boolOverWriteFlag == true)
				{
					//すでにファイルが存在することは正常
					if(objFile.delete() == false)
					{
						if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "deleting already files fault. " + objFile.getAbsolutePath());
						return -4201;
					}
				}
				else if(boolAppendFlag != true)
				{
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "file already existed. " + objFile.getAbsolutePath());
					return -4002;
				}
			}
			else
			{
				if(boolAppendFlag == true)
				{
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "file not exist , can't append file." + objFile.getAbsolutePath());
					return -4001;
				}
			}

			//ファイルに書き込み
			objFileOutputStream = new FileOutputStream(objFile, boolAppendFlag);
			// The count is the full array length, so callers pass offset 0, as WriteFile and
			// IsWritableDirectory do.
			objFileOutputStream.write(byteDataArray, intOffset, byteDataArray.length);
			intResult = 0;
		} 
		catch (Exception e)
		{
			intResult = -9000;
			e.printStackTrace();
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "Exception. " + objFile.getAbsolutePath());
		}
		finally
		{
			if(objFileOutputStream != null)
			{
				try
				{
					objFileOutputStream.close();
				}
				catch (IOException e)
				{
					// A close failure replaces any earlier result, so a write that succeeded can
					// still report -9006.
					intResult = -9006;
					e.printStackTrace();
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "write_to_file", "FileOutputStream.close() IOException.");
				}
			}
		}
		
		return intResult;
	}

	/** 
	 * 指定のパスのファイルにバイトデータを書き込みます
	 * ファイルが存在しない場合は作成します。
	 *  
	 * @param strFilePath ファイルパス
	 * @param byteDataArray データ
	 * @return 0 保存成功
	 * @return -9000 その他のエラー
	 * @return -9006 FileOutputStream.close()のエラー
	 */
	public static int WriteFile(String strFilePath, byte[] byteDataArray, boolean boolOverWriteFlag)
	{
		// Never appends, so an existing file gives -4002 unless boolOverWriteFlag is true. A null
		// byteDataArray gives -1004.
		File objFile = new File(strFilePath);
		return write_to_file(objFile, byteDataArray, 0, boolOverWriteFlag, false);
	}

	/** 
	 * 指定のパスのファイルにバイトデータを書き込みます
	 * ファイルが存在しない場合は作成します。
	 * 存在した場合は、古い情報を削除して新しく書き込み
	 *  
	 * @param strFilePath ファイルパス
	 * @param byteDataArray データ
	 * @return 0 保存成功
	 * @return -9000 その他のエラー
	 * @return -9006 FileOutputStream.close()のエラー
	 */
	public static int WriteFile(String strFilePath, byte[] byteDataArray)
	{
		// Defaults to overwrite, so any existing file at the path is replaced.
		return WriteFile(strFilePath, byteDataArray, true);
	}
	
	/** 
	 * ファイルからデータを読み込みます
	 *  
	 * @param objFile Fileオブジェクト
	 * @param byteDataArray データ
	 * @param intOffset データの開始位置
	 * @param intSize byteArrayのサイズ
	 */
	private static int read_from_file(File objFile, byte[] byteDataArray, int intOffset, int intSize)
	{
		int intResult = -9006;
		if(objFile == null)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "read_from_file", "1th parameter is invalid argument.");
			return -1004;
		}
		// A request for more bytes than the buffer holds is rejected before the file is opened.
		if((byteDataArray == null) || (intSize > byteDataArray.length))
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "read_from_file", "2th parameter is invalid argument.");
			return -1004;
		}
		if(intOffset < 0)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "read_from_file", "3th parameter is invalid argument.");
			return -1004;
		}
		
		FileInputStream objFileInputStream = null;
		try
		{
			//ファイルから読み込み
			objFileInputStream = new FileInputStream(objFile);
			int intReadSize = 0;
			// read may return fewer bytes than asked for, so the loop repeats until intSize bytes
			// have arrived or the end of the stream is reached. For example, a 10-byte request
			// filled with 6 bytes and then 4 takes two passes.
			while(intReadSize < intSize)
			{
				int intCount = objFileInputStream.read(byteDataArray, intOffset + intReadSize, intSize - intReadSize);
				if(intCount < 0)
					break;
				intReadSize += intCount;
			}
			intResult = 0;
		} 
		catch (Exception e)
		{
			intResult = -9000;
			e.printStackTrace();
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "read_from_file", "Exception.");
		}
		finally
		{
			if(objFileInputStream != null)
			{
				try
				{
					objFileInputStream.close();
				}
				catch (IOException e)
				{
					intResult = -9006;
					e.printStackTrace();
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "read_from_file", "FileInputStream.close() IOException.");
				}
			}
		}
		
		return intResult;
	}

	
	/** 
	 * 指定のパスのファイルからバイトデータを読み込み
	 *  
	 * @param strFilePath ファイルパス
	 * @return nullの場合はエラー
	 */
	public static byte[] ReadFile(String strFilePath)
	{
		byte[] data = null;
		File objFile = new File(strFilePath);
		// Returns null when the path does not exist, so callers can't tell this case from a read
		// failure except by the log.
		if(objFile.exists() != true)
		{
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "ReadFile", "file not exist. " + strFilePath);
		}
		else
		{
			long intFileSize = objFile.length();
			// File.length returns a long, but Java arrays are indexed by int, so a file larger
			// than Integer.MAX_VALUE (2147483647) can't fit in one array and gives null.
			if(intFileSize > 2147483647)
			{
				if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "ReadFile", "file size too big (" + intFileSize + " bytes) " + strFilePath);
			}
			else
			{
				// The buffer is sized from the length at this moment. An empty file gives a
				// zero-length array rather than null, because the read loop never runs and the
				// status is 0.
				data = new byte[(int)intFileSize];
				int intResult = read_from_file(objFile, data, 0, (int)intFileSize);
				// Any nonzero status throws away the partly filled buffer, so the caller sees only
				// null.
				if(intResult != 0)
				{
					data = null;
					if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "ReadFile", "read file fault(result:" + intResult + "). " + strFilePath);
				}
			}
		}
		return data;
	}

	/**
	 * ライタブル確認
	 * 
	 * @param strPath ファイルパス
	 * @return true 成功
	 */
	public static boolean IsWritableDirectory(String strPath)
	{
		boolean boolResult = true;

		// Probes by writing 1024 zero bytes to WritableTest.dat in the directory with overwrite
		// on, so a probe file left from an earlier run is replaced instead of failing with -4002.
		File file= new File( strPath + "/" + "WritableTest.dat" );
		int iRet = write_to_file( file, new byte[1024], 0, true, false );
		if( iRet == 0 )
		{
			// The probe file is removed after success. DeleteFile's result is ignored, so a probe
			// that can't be deleted still reports the directory as writable.
			DeleteFile(file);
		}
		else
		{
			// Any nonzero code means not writable, including a missing directory, where opening
			// the stream throws and gives -9000.
			boolResult = false;
		}
		return boolResult;
	}

	/** 
	 * ストレージの存在確認
	 *  
	 * @param strPath ファイルパス
	 * @return true 成功
	 */
	public static boolean IsExist(String strPath)
	{
		// Only SecurityException is caught. The File constructor throws NullPointerException for a
		// null path, and that exception reaches the caller.
		boolean boolResult = true;
		try
		{
			File file = new File( strPath );
			if(file.exists() != true)
			{
				boolResult = false;
			}
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
			boolResult = false;
			if(LOGCAT_FLAG) LOGCAT.E("FileUtils", "IsExist", "SecurityException");
		}
		return boolResult;
	}

}
