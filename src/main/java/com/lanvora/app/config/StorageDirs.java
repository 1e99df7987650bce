/*
 * Defines the database location and the app's folder tree on external storage, and creates that
 * tree when external storage is mounted.
 */
package com.lanvora.app.config;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
	
    public static String DB_DIR = Environment.getDataDirectory().getPath() + "/data/com.lanvora.app/databases/";
    public static String DB_NAME = "lanvora.db";

    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.lanvora.app/";    
    public static String IMAGES_DIR = ROOT_DIR + "images/";    
    public static String IMAGE_DIR = IMAGES_DIR + "image";
    public static String IMAGE_TMP_DIR = IMAGES_DIR + "imageTmp/";
    public static String TMP_DIR = ROOT_DIR + ".tmp/";  
    public static String OFFLINE_DIR = TMP_DIR + "offline/";
    public static String PICTURE_DIR = ROOT_DIR + "picture/";
    
    /**
     * mkdir creates only one level, so each parent is made before its child: root before .tmp and
     * images, .tmp before offline, images before imageTmp. Nothing is created when storage is not
     * mounted.
     */
    public static void createDirs() {
    	if (isSdCardMounted()) {
			File rootDir = new File(ROOT_DIR);
			if (!rootDir.exists()) {
				rootDir.mkdir();
			}
			File tmpDir = new File(TMP_DIR);
			if (!tmpDir.exists()) {
				tmpDir.mkdir();
			}
			File offlineDir = new File(OFFLINE_DIR);
			if (!offlineDir.exists()) {
				offlineDir.mkdir();
			}
			File imagesDir = new File(IMAGES_DIR);
			if (!imagesDir.exists()) {
				imagesDir.mkdir();
			}
			File imageTmpDir = new File(IMAGE_TMP_DIR);
			if (!imageTmpDir.exists()) {
				imageTmpDir.mkdir();
			}
		}
    }
    public static boolean isSdCardMounted() {
		// MEDIA_MOUNTED means the storage is present with read and write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
