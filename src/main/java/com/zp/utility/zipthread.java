/*
 * Extracts a zip file from the app's assets into a directory and reports the outcome to the Unity
 * object "GameMain". SetData must be called before run, because run reads the asset manager, asset
 * name, target path and override flag that SetData stores. run opens the asset as a ZipInputStream
 * and walks its entries in order, creating directories and files under the target path and copying
 * each file's bytes. Any failure ends the walk and sends a failure result, while success sends
 * both a result and the elapsed time.
 */
package com.zp.utility;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class zipthread implements Runnable {
	Object object;
    String zipFile;
    String newPath;
    boolean bIsOverride;
    
    public void SetData(Object _object,String _zipFile,String _newPath, boolean _bIsOverride)
    {
    	object = _object;
        zipFile = _zipFile;
        newPath = _newPath;
        bIsOverride = _bIsOverride;
        Log.e("ZP", "this.zipFile: " + zipFile + "---this.newPath: " +this.newPath);
    }
    
    @Override
    public void run() {
    	long startTime =System.currentTimeMillis();
    	// Casting a null object yields null, so a missing asset manager reaches the check below
    	// and is reported as the bare result "0", unlike the name-prefixed results elsewhere.
    	AssetManager assetManager = (AssetManager)object;
    	
    	if(assetManager == null)
    	{
    		Log.e("ZP","AssetManager Is Null");
    		UnityPlayer.UnitySendMessage("GameMain", "OnZipResult", "0");
    		return;
    	}
    	
    	File targetDir = new File(newPath);
    	if (!targetDir.exists()) {
    		targetDir.mkdirs();
    	}
    	try (InputStream mis = assetManager.open(zipFile);
    		 ZipInputStream zin = mis == null ? null : new ZipInputStream(mis)) {
    		
    		if(mis == null)
        	{
    			UnityPlayer.UnitySendMessage("GameMain", "OnZipResult", zipFile + "_0");
        		return;
        	}
    		
			int len;
			byte[] buffer = new byte[1024];
			OutputStream os = null;
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				try {
					// Entry names are appended directly to newPath, so newPath needs its trailing
					// separator for files to land inside it.
					String temppath = newPath+ze.getName();
					if (ze.isDirectory()) {
						File unzipFile = new File(temppath);
						if (!unzipFile.exists()) {
							unzipFile.mkdirs();
						}
						zin.closeEntry();
						continue;
					}
					File newFile = new File(temppath);					
					// Without override, a file already on disk is kept and its entry skipped; with
					// override it is deleted and recreated, so the copy below starts from empty.
					if(bIsOverride == false)
					{		
						//存在即continue
						if(newFile.exists())
						{
							zin.closeEntry();
							continue;
						}
						else
						{
							//如果父目录不存在，就创建
							File parentDir = newFile.getParentFile();
							if(!parentDir.exists())
							{
								parentDir.mkdirs();
							}
							newFile.createNewFile(); 
						}
					}
					else
					{
						if(newFile.exists())
						{
							newFile.delete();
							newFile.createNewFile();
						}
						else
						{
							//如果父目录不存在，就创建
							File parentDir = newFile.getParentFile();
							if(!parentDir.exists())
							{
								parentDir.mkdirs();
							}
							newFile.createNewFile();
						}
					}
					
					os = new BufferedOutputStream(
					new FileOutputStream(temppath));
					while (true) {
						// Reads stop at the current entry's end, where -1 is returned, not at the
						// end of the archive.
						len = zin.read(buffer, 0, 1024);
						if (len == -1)
							break;
						os.write(buffer, 0, len);		
					}
					zin.closeEntry();
					os.close();					
				} catch (Exception e) {
					Log.e("ZP",e.toString());
					e.printStackTrace();
					// an entry that fails fails the whole unzip, with its file stream closed
					if (os != null) {
						os.close();
					}
					throw e;
				}
			}
			Log.e("ZP","finishssssssssssssssssssss");
			long endTime =System.currentTimeMillis();
			// Whole seconds by integer division, e.g. 2500 ms elapsed reports "2".
			long time = (endTime-startTime)/1000;
			UnityPlayer.UnitySendMessage("GameMain", "OnZipResult", zipFile + "_1");
			UnityPlayer.UnitySendMessage("GameMain", "OnZipTime", Long.toString(time));
    	} catch (Exception e) {
			Log.e("ZP",e.toString());
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("GameMain", "OnZipResult", zipFile + "_0");
    	}    	
    }
}
