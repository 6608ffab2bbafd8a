/*
 * Manages files on external storage. GetInstance lazily builds the singleton and makes sure the
 * base directory and its CoordSys, debug, Log and Temp folders exist, and the instance getters
 * return paths under that base. One debug stream per instance is opened by Create, fed by Write
 * and ended by Close. The static helpers copy streams into new files, append timestamped or
 * batched text to per-day log files, prune old logs by prefix and age, and find files by suffix.
 */
package com.garnovex.topdevice;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A singleton holding the app directory paths plus one debug output stream. The static log helpers
 * write under a separate com_garnovex_serial/Log tree.
 */
public class FileManage {
	/**
	 * Base directory path, set once by GetInstance and read by the directory getters through the
	 * singleton.
	 */
	String mstrFilePathString = "";
	/**
	 * Open debug stream, null while closed; IsOpen and Write decide on that.
	 */
	FileOutputStream moutStream = null;

	private static FileManage mDebugFile = null;
	
	/**
	 * The base directory is made before its subfolders because mkdir creates only one level.
	 */
	public static FileManage GetInstance() {
		if (mDebugFile == null) {
			mDebugFile = new FileManage();
			
			mDebugFile.mstrFilePathString = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_totalstationServer";
			File file = new File(mDebugFile.mstrFilePathString);
			if (!file.exists())
			{
				file.mkdir();
			} 
			
			file = new File(mDebugFile.mstrFilePathString + "/CoordSys");
			if (!file.exists())
			{
				file.mkdir();
			} 
			
			file = new File(mDebugFile.mstrFilePathString + "/debug");
			if (!file.exists())
			{
				file.mkdir();
			} 
			
			file = new File(mDebugFile.mstrFilePathString + "/Log");
			if (!file.exists())
			{
				file.mkdir();
			} 
			
			file = new File(mDebugFile.mstrFilePathString + "/Temp");
			if (!file.exists())
			{
				file.mkdir();
			} 
		}
		
		return mDebugFile;
	}
	    
	/**
	 * Copies only when in is non-null and dstPath does not exist yet, so an existing file is never
	 * overwritten and gives false. On a read or write error, the partial file is deleted and false
	 * is returned. The caller keeps ownership of in and closes it.
	 */
	public static boolean copyFile(InputStream in, String dstPath) {
		byte[] buffer = new byte[1024];
		
		File file = new File(dstPath);
		
		if (in != null && !file.exists()) {
			FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(file);
				
				int byteread = 0; // 读取的字节数
		        
				while ((byteread = in.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
		        }
		        
				fs.close();
				
			} catch (Exception e) {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e1) {
					}
					file.delete();
				}
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Copies each asset under strassetpath into destdir under the same name, leaving files already
	 * in destdir as they are. An IOException ends the loop, so the remaining assets are skipped.
	 */
	public void copyAssetsFiletoDirectory(AssetManager am, String strassetpath, String destdir) {
		InputStream in;
		try {
			for(String fileName : am.list(strassetpath)) {
				in = am.open(strassetpath + "/" + fileName);
				
    	        copyFile(in, destdir + "/" + fileName);
    	        
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static void saveLog(final String strprefix, final String strLog, final String filename, boolean boverwrite) { 
		// Only this one prefix is also mirrored to logcat.
		if (strprefix.equals("Leica串口通讯")) {
			Log.d("Leica串口通讯", strLog);
		}
		
		BufferedWriter bw = null; 
		
		try {
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd"); 
			
			String date = dateformat.format(new Date(System.currentTimeMillis()));
			String logdir = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
			File dir = new File(logdir);
			
			String []names = filename.split("\\.");
			// The date goes before the extension, so "device.txt" becomes "device_yyyyMMdd.txt"
			// for today and each day gets its own file. Only the first two dot parts are used, and
			// a name without a dot throws and ends up in the error.txt fallback below.
			File logFile = new File(dir, names[0] + "_" + date + "." + names[1]);
			
			// With boverwrite, today's file starts over; otherwise the line is appended.
			if (boverwrite && logFile.exists())
				logFile.delete();
			
			if (!logFile.exists()) 
				logFile.createNewFile(); 
				
			FileOutputStream foutput = new FileOutputStream(logFile, true); 
			bw = new BufferedWriter(new OutputStreamWriter(foutput)); 
			
			// Line layout: timestamp, three spaces, prefix, colon, message, newline.
			bw.write(timeformat.format(new Date(System.currentTimeMillis())) + 
		                 "   " + strprefix + ":" + strLog + "\n"); 
			
		} catch (Exception e) { 
			// On any failure, only the exception message is appended to error.txt in the same Log
			// folder.
			try {
				String logdir = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
				File dir = new File(logdir);
				File logFile = new File(dir, "error.txt");
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				
				FileOutputStream fOutput = new FileOutputStream(logFile, true);
				BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(fOutput));
				bWriter.write(e.getMessage() + "\n");
				bWriter.close();

			} catch (IOException e1) {
				e.printStackTrace();
			}
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
	} 
	
	/**
	 * Uses the same file naming, overwrite and error rules as saveLog, but joins the strings with
	 * no separator or timestamp, so callers supply their own line breaks.
	 */
	public static void saveLogList(final List<String> strList, final String filename, boolean boverwrite) { 
		BufferedWriter bw = null; 
		
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd"); 
			
			String date = dateformat.format(new Date(System.currentTimeMillis()));
			String logdir = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
			File dir = new File(logdir);
			
			String []names = filename.split("\\.");
			File logFile = new File(dir, names[0] + "_" + date + "." + names[1]);
			
			if (boverwrite && logFile.exists())
				logFile.delete();
			
			if (!logFile.exists())
				logFile.createNewFile(); 
				
			FileOutputStream foutput = new FileOutputStream(logFile, true); 
			bw = new BufferedWriter(new OutputStreamWriter(foutput)); 
			
			StringBuilder stringBuilder = new StringBuilder(); 
            for (String str: strList) { 
                stringBuilder.append(str);
            } 
            bw.write(stringBuilder.toString());
		} catch (Exception e) { 
			try {
				String logdir = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
				File dir = new File(logdir);
				File logFile = new File(dir, "error.txt");
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				
				FileOutputStream fOutput = new FileOutputStream(logFile, true);
				BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(fOutput));
				bWriter.write(e.getMessage() + "\n");
				bWriter.close();

			} catch (IOException e1) {
				e.printStackTrace();
			}
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static void deleteLog(int expiredday) {
		// The cutoff is now minus expiredday days: with 7, a matching file last modified 7 or more
		// days ago is deleted.
		Calendar cal = Calendar.getInstance(); 
		cal.add(Calendar.DAY_OF_YEAR, -expiredday); 
		long expireddata = cal.getTimeInMillis(); 
		
		String logdir = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
		File dir = new File(logdir);
		File [] tempFileList = dir.listFiles();
		
		if (tempFileList != null) {
			for (File file: tempFileList) {
				if (file.isFile()) {
					// The first token before any '_' or '.' must be one of three fixed prefixes,
					// which fits the base names saveLog produces; all other files are kept.
					String []names = file.getName().split("[_.]");
					if ((names[0].compareTo("commandLeica") == 0 || names[0].compareTo("monitor") == 0 || names[0].compareTo("device") == 0) &&
						file.lastModified() <= expireddata) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the path of the first file whose name ends with strsufname, ignoring case. listFiles
	 * has no guaranteed order, so which of several matches comes back is not fixed. Returns null
	 * for no match, an empty suffix or an unreadable directory.
	 */
	static public String getChildFilePathName(String strdir, String strsufname){
		ArrayList<File> listfiles = new ArrayList<File>();
		
		File fileDir = new File(strdir); 
		File files[] = fileDir.listFiles();
		
		if (files != null && strsufname.length() != 0) {
			for (File file:files) {
				if (file.isFile()) {
					String filename = file.getName();
					if (filename.length() >= strsufname.length()
							&& filename.substring(filename.length()-strsufname.length()).compareToIgnoreCase(strsufname) == 0) {
						listfiles.add(file);
					}
				}
			}
		}
		
		if (listfiles.size() > 0) {
			return listfiles.get(0).getPath();
		}
		
		return null;
	}
	
	/**
	 * Uses the same suffix match but returns every match, as an array that is empty rather than
	 * null when nothing matches.
	 */
	static public File[] getChildFiles(String strdir, String strsufname){
		ArrayList<File> listfiles = new ArrayList<File>();
		
		File fileDir = new File(strdir); 
		File files[] = fileDir.listFiles();
		
		if (files != null && strsufname.length() != 0) {
			for (File file:files) {
				if (file.isFile()) {
					String filename = file.getName();
					String expensionstring = "";
					// Names shorter than the suffix keep an empty extension and so never match a
					// non-empty suffix.
					if (filename.length() - strsufname.length() >= 0)
					    expensionstring = filename.substring(filename.length() - strsufname.length());
					
					if (expensionstring.compareToIgnoreCase(strsufname) == 0) {
						listfiles.add(file);
					}
				}
			}
		}
		
		File[] listarrayfiles = new File[listfiles.size()];
		
		for (int i = 0; i < listfiles.size(); i++)
		{
			listarrayfiles[i] = listfiles.get(i);
		}
		
		return listarrayfiles;
	}
	
	/**
	 * These getters read the static singleton, so GetInstance must have run first or they throw
	 * NullPointerException.
	 */
	public String GetTempDirectory() {
		return mDebugFile.mstrFilePathString + "/Temp";
	}
	
	public String GetDebugDirectory() {
		return mDebugFile.mstrFilePathString + "/debug";
	}
	
	public String GetLogDirectory() {
		return mDebugFile.mstrFilePathString + "/Log";
	}
	
	public String GetCoordSysDataDirectory() {
		return mDebugFile.mstrFilePathString + "/CoordSys";
	}
	
	/**
	 * Closes any open debug stream, then opens the named file in the debug folder without append,
	 * so an existing file is truncated. If opening fails, the stream stays null and Write does
	 * nothing.
	 */
	public void Create(String filename) {
		Close();
		try {
			String dirname = GetInstance().GetDebugDirectory();
			File dir = new File(dirname);
			
			File file = new File(dir, filename);
			if (!file.exists()) {
				boolean bresult = file.createNewFile();
				Log.e("创建文件", "是否成功" + bresult);
			}
			
			moutStream = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void Close() {
		if (moutStream != null) {
			try {
				moutStream.close();
			} catch (IOException e) {
			}
			moutStream = null;
		}
	}
	
	public boolean IsOpen() {
		if (moutStream != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Ignores writes while closed and swallows write errors.
	 */
	public void Write(byte[] data, int length) {
		if (!IsOpen())
			return;
		
		try {
			moutStream.write(data, 0, length);
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Appends strdata to the named file under this instance's Log folder, creating it if needed; a
	 * file that cannot be opened is skipped.
	 */
	public void writeLog(String strname, String strdata) {
		String filename = getFilePathString() + "/Log/" + strname;
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(filename, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (writer != null) {
			try {
				writer.write(strdata);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}		
	}
	
    public String getFilePathString() {
		return mstrFilePathString;
	}
}
