/*
 * Static helpers for image files under a GirlsCamera folder in external storage: listing a folder
 * newest first, creating folders, building .png File objects named by timestamp or by a given
 * name, and deleting a file or a folder.
 */
package jp.privilin.decoproject.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class FileUtils {
	
	//前回作成したデータ順でFileを整理する
	public static File[] sortFileOfDir(File director){
		// Stays null when the folder is null or does not exist.
		File[] files = null;
		if(director != null){
			if(director.exists()){
				files = director.listFiles();
				Arrays.sort(files, new Comparator(){
					@Override
					public int compare(Object arg0, Object arg1) {
						// Sorts by descending lastModified: times 5, 9, 7 come out as 9, 7, 5.
						return ((File)arg0).lastModified() > ((File)arg1).lastModified() ? -1 : ((File)arg0).lastModified() < ((File)arg1).lastModified() ? 1 : 0;
					}
				});
			}
		}
		return files;
	}
	
	//Get Director
	public static File getDirector(String nameDir){
		File file = new File(Environment.getExternalStorageDirectory().getPath() +"/GirlsCamera/"+nameDir);
		if(!file.exists()){
			if(!file.mkdirs()){
				// Null tells the caller the folder could not be created.
				file = null ;
			}
		}
		return file;
	}
	
	//Delete all files in the directory and the directory itself
	public static boolean deleteDir(File dir) {
		boolean isSuccess = false;
		if(dir != null){
			if(dir.isDirectory()){
				if(dir.exists()){
			        File[] children = dir.listFiles();
			        if (children != null) {
			        	for (int i=0; i<children.length; i++) {
			        		// Only direct children are deleted; a child folder that still holds
			        		// files is not removed, the final delete then fails and false is
			        		// returned.
			        		children[i].delete();
			        	}
			        }
					isSuccess = dir.delete();
				}
			}
		}
		return isSuccess;
	}
	
	//Make a .png image file
	public static File makeFileImage(String nameDir){
		//ファイル名に現在年月日を入れる
		Calendar cal = Calendar.getInstance();
		// HH is the 24-hour hour, but two calls within one second give the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = sdf.format(cal.getTime()) + ".png";
		
		File dir = new File(Environment.getExternalStorageDirectory().getPath() +"/GirlsCamera/"+nameDir);
		if(!dir.exists()){
		    dir.mkdirs();
		}         
		// Only the path is built; the file itself is not created here.
		File file = new File(dir, fileName);
		return file;
	}
	
	//Make a .png image file
	public static File makeFileImageFormatLongTime(String nameDir){
		//ファイル名に現在時刻（ミリ秒）を入れる
		String fileName = System.currentTimeMillis() + ".png";
		File dir = new File(Environment.getExternalStorageDirectory().getPath() +"/GirlsCamera/"+nameDir);
		if(!dir.exists()){
		    dir.mkdirs();
		}         
		File file = new File(dir, fileName);
		return file;
	}
	
	//Make a .png image file
	public static File makeFileImageForDir(String nameDir,String nameFile){
		String fileName = nameFile + ".png";
		File dir = new File(Environment.getExternalStorageDirectory().getPath() +"/GirlsCamera/"+nameDir);
		if(!dir.exists()){
		    dir.mkdirs();
		}         
		File file = new File(dir, fileName);
		return file;
	}
	
	//delete a file
	public static boolean deleteFile(String pathImage){
		File fileDelete = new File(pathImage); 
		// A path that does not exist returns false, the same as a failed delete.
		if(fileDelete.exists()){
			return fileDelete.delete();
		}
		return false;
	}

}
