/*
 * Static helpers for a cache folder: measuring its total size, turning a byte count into an M or
 * KB label, deleting a file or whole tree, and writing or reading a file as one string. Every
 * helper is static and none keeps state, so the instance from getInstance holds nothing. A size
 * from getFolderSize can go straight into setFileSize for display.
 */
package com.android.KnowingLife.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CacheFileUtil{
	private static CacheFileUtil INSTANCE;
    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static CacheFileUtil getInstance() {
    if (INSTANCE == null) {
        INSTANCE = new CacheFileUtil();
    }
    return INSTANCE;
}
	/** 
     * 获取目录文件大小 
     */  
    public static long getFolderSize(File dir) throws Exception {  
        long size =0;  
        // Recurses into each subfolder, so the total counts file lengths at every depth; folder
        // entries add nothing themselves.
        for(File file:dir.listFiles()){  
            if(file.isDirectory()){  
                size+=getFolderSize(file);  
            }else{  
                size+=file.length();  
            }  
        }  
        return size;  
  
    }  
      
    /** 
     * 根据文件大小长度判断文件计算单位 
     */  
    public static String setFileSize(long size){  
        DecimalFormat df=new DecimalFormat("###.##");  
        // A size of at least 1 MB shows in M, anything smaller in KB, with up to two decimals:
        // 1572864 bytes gives "1.5M" and 512 gives "0.5KB".
        float temp = (float) size / (1024 * 1024);;  
        if(temp>=1){  
          return df.format(temp)+"M";  
        }else{  
          temp=(float)size/1024;  
          return df.format(temp)+"KB";  
        }  
           
    }  
    /**
     * 删除指定文件或文件夹及其下所有文件  
     * @param file 要删除的文件或文件夹  
     */
	@SuppressLint("SdCardPath")
	public static void deleteCacheFile(File file){
		 if(file.exists()){
			 if(file.isFile()){
				 file.delete();
			 }else if(file.isDirectory()){
				 File[] files=file.listFiles();
				 // Children are deleted first because a directory can only be removed once it is
				 // empty.
				 for (int i=0;i<files.length;i++){
					 deleteCacheFile(files[i]);
				 }
			 }
			 // Runs for files and folders alike; for a file the first delete has already removed
			 // it.
			 file.delete();
		} 
	}
	/**
	 * 保存文件
	 */
	public static void saveFile(String content,String filePath) {
		try {
        File f = new File(filePath);
        // Missing parent folders are created before the file; an existing file is opened and
        // truncated, so its old content is replaced.
        if (!f.exists()) {
            File f1 = new File(f.getParent());
            f1.mkdirs();
            f.createNewFile();
        }
        //写文件
			FileOutputStream outStream = new FileOutputStream(f);
			// getBytes uses the platform default charset, and readFile decodes with that same
			// default, so the two match on one device.
			outStream.write(content.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
    }
    /***
     * 读取文件
     */
    public static String readFile(String filePath){
    	// Stays empty when the file is missing or reading fails, so callers cannot tell those
    	// cases apart from an empty file.
    	String content = "";
    	try{
    		File f = new File(filePath);
        	if (f.exists()) {
            FileInputStream inStream = new FileInputStream(f);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            content = stream.toString();
            stream.close();
            inStream.close();
        	}    
		} 
		catch (FileNotFoundException e){
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		} 
        return content;
    }
}
