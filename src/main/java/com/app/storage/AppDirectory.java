/*
 * On the first getInstance call, creates a com_android_bluetoothchat folder under external storage
 * with CoordSys, debug and Log subfolders, and keeps its path in one shared instance. Static
 * helpers copy every file of an asset folder into a target folder, one stream at a time.
 */
package com.app.storage;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppDirectory {
	
	String rootPath = "";
    FileOutputStream outputStream = null;
    public String getRootPath() {
		return rootPath;
	}

	private static AppDirectory instance;
	public static AppDirectory getInstance(){
		if(instance == null){
			instance = new AppDirectory();
			// mkdir creates one level only, so the root is made before its subfolders.
			instance.rootPath = Environment.getExternalStorageDirectory().getPath() + "/com_android_bluetoothchat";
			
			File file = new File(instance.rootPath);
			if (!file.exists()) {
				file.mkdir();
			}
			
			file = new File(instance.rootPath+"/CoordSys");
			if (!file.exists()) {
				file.mkdir();
			}
			
			file = new File(instance.rootPath+"/debug");
			if (!file.exists()) {
				file.mkdir();
			}
	
			file = new File(instance.rootPath+"/Log");
			if (!file.exists()) {
				file.mkdir();
			}
		}
		return instance;
	}
	/**
	 * An IOException from listing or opening an entry stops the loop, so later entries are not
	 * copied.
	 */
	public static void copyAssets(AssetManager assets, String localDir, String destDir) {
		try {

			String[] list = assets.list(localDir);

			for (int i = 0; i < list.length; i++) {
				InputStream stream = assets.open(localDir + "/" + list[i]);
				copyStream(stream, destDir + "/" + list[i]);
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The input stream is not closed here; copyAssets closes each one after the call.
	 */
	public static boolean copyStream(InputStream is, String fileName){
		File file = new File(fileName);
		 // Existing files are never overwritten: a null stream or an existing target returns false
		 // without writing.
		 if (is == null || file.exists()) {
			 return false;
		 }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] bt = new byte[1024];
            //写入具体文件
            int count = 0;
            while ((count = is.read(bt)) != -1) {
            	fos.write(bt, 0, count);
            }
            //释放资源
            fos.close();
        } catch (Exception e) {
            // On any failure the partly written file is closed and deleted, so a failed copy
            // leaves no partial file.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
            return false;
        }
		return true;
	}
}
