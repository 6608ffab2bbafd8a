/*
 * Keeps one lazily created instance rooted at com_garnovex_serial under external storage and
 * returns that path and its debug and Log subfolders. The first GetInstance call creates those
 * folders. A static helper finds a file in a folder by its name suffix.
 */
package android_serialport_api;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class SerialFileManage
{
	String mstrFilePathString = "";
	private static SerialFileManage mDebugFile = null;
	
	public static String getChildFilePathName(String strFilePathString, String strFileType)
	{
		ArrayList<File> list = new ArrayList<File>();
		File[] files = null;
		String filepath = null;
		files = new File(strFilePathString).listFiles();
		// Returns null when the folder cannot be listed or the suffix is empty.
		if (files == null) {
			return filepath;
		}else if(strFileType.length() == 0){
			return filepath;
		}
		

		for(int i=0;i<files.length;i++)
		{
			if(files[i].isFile())
			{
				String strFileName = files[i].getName();
				if(strFileName.length() < strFileType.length())
				{
					continue;
				}
				// Compares the tail of the name case-insensitively, so the suffix .txt matches
				// A.TXT. Only plain files count, and the first match in listFiles order is
				// returned.
				String stsFileSuffix = strFileName.substring(strFileName.length()-strFileType.length());
				
				if(stsFileSuffix.compareToIgnoreCase(strFileType)==0)
				{
					list.add(files[i]);
				}
			}
		}
		
		
		//取第一个文件路径
		if(list.size()>0)
		{
			filepath = list.get(0).getPath();
		}
		return filepath;
	}

	public static SerialFileManage GetInstance()
	{

		if(mDebugFile == null)
		{
			mDebugFile = new SerialFileManage();
			// mkdir creates one level only, so the root is made before its subfolders.
			mDebugFile.mstrFilePathString = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial";

			File fileFilePath = new File(mDebugFile.mstrFilePathString);
			if (!fileFilePath.exists()) {
				fileFilePath.mkdir();
			}
			
			File fileDebugPath = new File(mDebugFile.mstrFilePathString + "/debug");
			if (!fileDebugPath.exists()) {
				fileDebugPath.mkdir();
			}
			
			File fileLogPath = new File(mDebugFile.mstrFilePathString + "/Log");
			if (!fileLogPath.exists()) {
				fileLogPath.mkdir();
			}
		}
		return mDebugFile;
	}

	public String getFilePathString()
	{
		return mstrFilePathString;
	}
	
	public String GetDebugDirectory()
	{
		// Reads the shared instance, not this object, so GetInstance must have run before this is
		// called.
		return mDebugFile.mstrFilePathString + "/debug";
	}
	public String GetLogDirectory()
	{
		return mDebugFile.mstrFilePathString + "/Log";
	}
}
