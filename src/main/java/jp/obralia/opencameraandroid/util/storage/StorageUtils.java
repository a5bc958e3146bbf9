/*
 * Finds the DCIM folder under external storage, and named folders inside it, creating each one if
 * it does not exist; hasSDCard reports whether external storage is mounted. getDCIMsChildDirFile
 * builds on getDCIMDirFile. Both log an IOException through GLog and return null when a folder
 * cannot be created.
 */
package jp.obralia.opencameraandroid.util.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import jp.obralia.opencameraandroid.util.GLog;

public class StorageUtils {

    public static boolean hasSDCard(){
        String sdState = Environment.getExternalStorageState();
        return sdState.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getDCIMDirFile(){
        File dcimDirFile;
        String dcimDirName = Environment.DIRECTORY_DCIM;
        // Falls back to the literal folder name DCIM when the platform constant is null.
        if (dcimDirName == null){
            dcimDirName = "DCIM";
        }

        dcimDirFile = new File(Environment.getExternalStorageDirectory()+File.separator+dcimDirName);
        if(!dcimDirFile.exists()){
            if(!dcimDirFile.mkdirs()){
                GLog.exceptionDebuggable(new IOException("Path to file could not be created."));
                dcimDirFile = null;
            }
        }
        return dcimDirFile;
    }

    public static File getDCIMsChildDirFile(final String dirName){
        File dcimDirFile = getDCIMDirFile();
        File dirFile;
        // A null parent means DCIM itself could not be created, so no child path is built.
        if (dcimDirFile == null){
            dirFile = null;
        }else{
            dirFile = new File(dcimDirFile, dirName);
            if(!dirFile.exists()){
                if(!dirFile.mkdirs()){
                    GLog.exceptionDebuggable(new IOException("Path to file could not be created."));
                    dirFile = null;
                }
            }
        }
        return dirFile;
    }
}
