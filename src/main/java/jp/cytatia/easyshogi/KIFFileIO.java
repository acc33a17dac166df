/*
 * Stores, reads, deletes and lists kifu records as UTF-8 ".kif" files in the app's external files
 * directory. Every method looks up that directory again through the context and gives up quietly
 * (false, null or "") when storage or the directory is unavailable. Callers can check
 * isFileNumOverLimit before saving, take a free name from getOutputKIFName, and then pass it to
 * makeFile. The listing screen uses getKIFFileList, readFile and deleteFile with the bare names
 * that the listing returns.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * KIFファイルのファイル入出力全般を司る
 */
public class KIFFileIO 
{
	/**
	 * Used only for getExternalFilesDir and Toast messages, so any Context works.
	 */
	private Context context;
	/**
	 * Four characters long, and getKIFFileList relies on that length when it strips the extension.
	 */
	public static final String FILE_EXT = ".kif";
	/**
	 * The most .kif files allowed, also the cap on numbered name candidates.
	 */
	public static final int FILENUM_LIMIT = 100;
	
	/**
	 * コンストラクタ
	 * @param baseContext 親のコンテキスト
	 */
	public KIFFileIO(Context baseContext)
	{
		context = baseContext;
	}
	
	/**
	 * ファイルの存在をチェック
	 * @param filename ファイル名(拡張子付き)
	 * @return ファイルが存在ときtrue, そうでなければfalse
	 */
	public boolean isExistsFile(String filename)
	{
		// Unlike the other methods, this one expects the name with its extension already attached.
		File path = context.getExternalFilesDir(null);
		
		if (path == null) {
			return false;
		}
		
		File file = new File(path, filename);
		
		return file.exists();
	}
	
	/**
	 * ファイル数が上限に達したかどうかをチェック
	 * @return 達したときtrue, そうでなければfalse
	 */
	public boolean isFileNumOverLimit()
	{
		// Only regular files whose names end in ".kif" are counted. Subfolders and other files are
		// ignored.
		File	path = context.getExternalFilesDir(null);
		int		fileCount = 0;
		
		// Unreadable storage is reported as "not over the limit", not as an error.
		if (!isExternalStorageReadable()) {
			return false;
		}

		if (path == null) {
			return false;
		}
		
		File files[] = new File(path.getPath()).listFiles();
		if (files == null) {
			return false;
		}
		
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (files[i].getName().endsWith(FILE_EXT)) {
					fileCount++;
					// Stops as soon as the hundredth match is seen, without scanning the rest.
					if (fileCount >= FILENUM_LIMIT) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * ファイルを削除
	 * @param filename ファイル名(拡張子無し)
	 * @return 成功するときtrue, そうでなければfalse
	 */
	public boolean deleteFile(String filename)
	{
		File path = context.getExternalFilesDir(null);
		
		if (path == null) {
			return false;
		}
		
		// The extension is added here, so callers pass names as getKIFFileList returns them.
		File file = new File(path, filename + FILE_EXT);
		return file.delete();
	}
	
	/**
	 * ファイルを新規作成
	 * @param filename ファイル名(拡張子無し)
	 * @param filedata ファイルデータ
	 * @return 成功するときtrue, そうでなければfalse
	 */
	public boolean makeFile(String filename, String filedata)
	{
		boolean			status = false;
		FileOutputStream outputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		
		try {
			File path = context.getExternalFilesDir(null);
			if (path == null) {
				return false;
			}
			
			File file = new File(path, filename + FILE_EXT);
			// FileOutputStream truncates an existing file of the same name, so saving over a name
			// replaces its contents.
			outputStream = new FileOutputStream(file);
			outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
		
			//文字列を出力
			outputStreamWriter.write(filedata);
			status = true;
		}
		catch (IOException e) {
		}
		finally {
			try {
				// Closing the writer first flushes its buffered characters into the stream before
				// the stream itself is closed.
				if (outputStreamWriter != null) {
					outputStreamWriter.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				Log.e("TAG", e.toString());
				e.printStackTrace();
			}
		}
		
		return status;
	}
	
	/**
	 * ファイルを読み込み
	 * @param filename ファイル名
	 * @return 読み込んだファイルデータ, または失敗したときnull
	 */
	public String readFile(String filename)
	{
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		
		File	path = context.getExternalFilesDir(null);
		//ファイル名
		File	file;
		StringBuffer buffer = new StringBuffer();
		String	str = null;
		
		if (!isExternalStorageReadable()) {
			return null;
		}
		
		if (path == null) {
			return null;
		}
		
		try {
			// Open and read failures both leave str null, so null means "could not read".
			file = new File(path, filename + FILE_EXT);
			inputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(inputStreamReader);
			//改行ごとに区切って読み込み
			String lineBuffer;
			//末端まで一行ずつ読み込み
			while( (lineBuffer = reader.readLine()) != null) {
				buffer.append(lineBuffer);
				// Every line gets "\n", so CRLF files come back with LF and a non-empty file
				// always ends in a newline. An empty file yields "".
				buffer.append("\n");
			}
			str = buffer.toString();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException e) {
			}
		}
		
		return str;
	}
	
	/**
	 * ファイル出力用のファイル名を取得
	 * @return ファイル名(拡張子無し)
	 */
	public String getOutputKIFName(GameActivity gameactivity)
	{
		// Unused in the naming below.
		Calendar rightNow = Calendar.getInstance();
		if (!isExternalStorageWritable()) {
			// 書き込み可能がない
			Toast.makeText(context, "【失敗】書き込み可能なストレージがありません。", Toast.LENGTH_SHORT).show();
			return "";
		}

		String	filename = "対局";
		
		//念のため同一ファイル名が無いかチェック
		for (int i = 1;i < FILENUM_LIMIT;i++) 
		{  
			// Trace: if "対局.kif" exists, the next candidate is "対局(2)", then "対局(3)". If every
			// check up to "対局(99)" hits an existing file, the loop ends and "対局(100)" is returned
			// as is.
			if (!isExistsFile(filename + FILE_EXT)) {
				break;
			}
			else{
				//存在する場合は、連番となるファイルを作る
				filename = String.format("%s(%d)", "対局", i + 1);
			}
		}
		
		return filename;
	}
	
	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (state == null) {
	    	return false;
	    }
	    
	    // Only a fully mounted volume counts as writable. The readable check also accepts
	    // read-only.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	   
	    return false;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    
	    if (state == null) {
	    	return false;
	    }
	    if (Environment.MEDIA_MOUNTED.equals(state)
	        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 棋譜ファイルの一覧を取得
	 * @return ファイルの一覧(ファイル名と日付), 失敗したときnull
	 */
	public ArrayList<KIFFileAttachedData> getKIFFileList(int sortType)
	{
		File path = context.getExternalFilesDir(null);
		ArrayList<KIFFileAttachedData> list = new ArrayList<KIFFileAttachedData>();

		if (!isExternalStorageReadable()) {
			// 読み込み可能がない
			Toast.makeText(context, "【失敗】読み込み可能なストレージがありません。", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		if (path == null) {
			return null;
		}
		
		File files[] = new File(path.getPath()).listFiles();
		
		if (files == null) {
			return null;
		}
		
		for (int i = 0;i < files.length;i++) {
			if (files[i].isFile()) {
				if (files[i].getName().endsWith(FILE_EXT)) {
					// Cuts the four characters of ".kif", so "対局(2).kif" becomes "対局(2)".
					String filename = files[i].getName().substring(0, files[i].getName().length() - 4);
					long time = files[i].lastModified();
					Date date = new Date(time);
					// Only the day of the last modification is kept, such as "2020/01/31" in
					// format.
					String dateString = new SimpleDateFormat("yyyy/MM/dd").format(date);
					
					list.add(new KIFFileAttachedData(filename, dateString, sortType));
				}
			}
		}
		
		// The order comes from KIFFileAttachedData's natural ordering, which receives the sortType
		// stored in each element.
		Collections.sort(list);
		
		return list;
	}
}
