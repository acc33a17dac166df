/*
 * Keeps, per puzzle mode, the number of the selected problem, and saves it as JSON in the app's
 * private file storage. Callers load with readResultFile, which falls back to a fresh instance
 * when the file can't be read or decoded. They then read or change one counter through getNumber,
 * setNumber or incNumber, keyed by a GameActivity mode constant, and save with writeResultFile.
 * The two static JSON helpers take a path and a target type, so they are not tied to this class.
 */
package jp.cytatia.easyshogi;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;

import net.arnx.jsonic.JSON;

class ResultJSON implements Serializable {
	/**
	 * File name in private storage, shared by readResultFile and writeResultFile.
	 */
	private static final String PATH="result.bin";
	public int version = 1;
	public int selectedProblem_b=0;
	public int selectedProblem_p=0;
	public int selectedProblem_1te=0;
	public int selectedProblem_basic=0;
	public int selectedProblem_atk=0;
	public int selectedProblem_def=0;
	
	/**
	 * Maps each of the six handled GameActivity mode constants to its own counter field.
	 */
	public int getNumber(int mode){
		switch(mode){
		case GameActivity.MODE_TUME_BASIC:
			return selectedProblem_b;
		case GameActivity.MODE_TUME_APP:
			return selectedProblem_p;
		case GameActivity.MODE_PROBLEM_BASIC:
			return selectedProblem_basic;
		case GameActivity.MODE_PROBLEM_ATK:
			return selectedProblem_atk;
		case GameActivity.MODE_PROBLEM_DEF:
			return selectedProblem_def;
		case GameActivity.MODE_TUME_1TE:
			return selectedProblem_1te;
		}
		// A mode outside the six cases gives -1, while setNumber and incNumber leave every counter
		// unchanged for such a mode.
		return -1;
	}

	public void setNumber(int mode,int n){
		switch(mode){
		case GameActivity.MODE_TUME_BASIC:
			selectedProblem_b = n;
			break;
		case GameActivity.MODE_TUME_APP:
			selectedProblem_p = n;
			break;
		case GameActivity.MODE_PROBLEM_BASIC:
			selectedProblem_basic = n;
			break;
		case GameActivity.MODE_PROBLEM_ATK:
			selectedProblem_atk = n;
			break;
		case GameActivity.MODE_PROBLEM_DEF:
			selectedProblem_def = n;
			break;
		case GameActivity.MODE_TUME_1TE:
			selectedProblem_1te = n;
			break;
		}
	}

	public void incNumber(int mode){
		switch(mode){
		case GameActivity.MODE_TUME_BASIC:
			selectedProblem_b ++;
			break;
		case GameActivity.MODE_TUME_APP:
			selectedProblem_p ++;
			break;
		case GameActivity.MODE_PROBLEM_BASIC:
			selectedProblem_basic ++;
			break;
		case GameActivity.MODE_PROBLEM_ATK:
			selectedProblem_atk ++;
			break;
		case GameActivity.MODE_PROBLEM_DEF:
			selectedProblem_def ++;
			break;
		case GameActivity.MODE_TUME_1TE:
			selectedProblem_1te ++;
			break;
		}
	}

	public static ResultJSON readResultFile(Context con) {
		ResultJSON data = readJSONFile(con, PATH, ResultJSON.class);
		// A read or decode failure arrives as null, so the caller gets defaults: version 1 and
		// every counter 0.
		if(data==null){
			return new ResultJSON();
		}else{
			return data;
		}
	}

	// The app's private file path decoded as type (ConfigDataJSON reads its file the same way), or null
	static <T> T readJSONFile(Context con, String path, Class<T> type) {
		StringBuffer sb = new StringBuffer();
		try{
			FileInputStream input = con.openFileInput(path);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(input,"UTF-8"));
	
			String line = null;
			// readLine strips line terminators, so lines are joined with no separator before
			// decoding.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			
		}catch(IOException e){
		}
		
		// An IOException above leaves sb empty or partial, and any exception from decoding is
		// caught, so data stays null in either case.
		T data = null;
		try{
			data = JSON.decode(sb.toString(),type);
		}catch(Exception e){
		}
		return data;
	}

	public void writeResultFile(Context con){
		writeJSONFile(con, PATH, this);
	}

	static void writeJSONFile(Context con, String path, Object data){
		String str = JSON.encode(data);
		FileOutputStream fout;
		try {
			// MODE_PRIVATE replaces the existing file, so each write stores the whole encoded
			// object.
			fout = con.openFileOutput(path,Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(fout, "UTF-8"));
			
			writer.append(str);
			// close flushes the PrintWriter. Any exception is swallowed, so callers get no signal
			// that a save failed.
			writer.close();
		}catch (Exception e) {
		}
	}
}
