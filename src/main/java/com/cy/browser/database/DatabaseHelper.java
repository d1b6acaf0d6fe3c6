/*
 * Opens the browser's SQLite database at version 9, with the file path chosen by static state.
 * When external storage is mounted, the static initializer points the path at a .Db folder under
 * StoragePaths.rootPath. configureExternalPath or configureDownloadPath can rebuild that path and
 * create the folder. The constructor reads dbPath at the moment it runs, so a configure call only
 * affects helpers built afterward. onCreate builds five tables in their latest shape. onUpgrade
 * brings older files forward by creating missing tables and adding columns, logging and skipping
 * any step that fails, for example when a column already exists.
 */
package com.cy.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.StorageUtils;

import java.io.File;

/** 
 * 浏览器本地数据库（browser.db），外部存储可用时放在外部存储目录下
 */  
public class DatabaseHelper extends SQLiteOpenHelper {  
    
	
	/**
	 * Starts as a bare file name, which SQLiteOpenHelper resolves in the app's private database
	 * folder; it becomes an absolute path once external storage is used.
	 */
	private static String dbPath = "browser.db";
	private static String packageFolder = "packagename";
	
	static{
		if(StorageUtils.isExternalStorageMounted()){
			// Uses the literal folder name when rootPath is already inside this app's Android/data
			// directory, and otherwise a folder named after the package.
			packageFolder = StoragePaths.rootPath.contains("/Android/data/"+BrowserApplication.getInstance().getPackageName())?"packagename":BrowserApplication.getInstance().getPackageName();
			dbPath = StoragePaths.rootPath+packageFolder+File.separator+".Db"+File.separator+dbPath;
		}
	}
	
	public DatabaseHelper(Context context) {  
        super(context, dbPath, null, 9);  
    }  
	
	/**
	 * 配置外部存储根目录下的数据库路径
	 */
	public static void configureExternalPath(Context context){
		if(StorageUtils.isExternalStorageMounted()){
			// Resetting to the bare name first keeps repeated calls from stacking the directory
			// prefix twice.
			dbPath = "browser.db";
			packageFolder = StoragePaths.rootPath.contains("/Android/data/"+context.getPackageName())?"packagename":context.getPackageName();
			File db = new File(StoragePaths.rootPath+packageFolder+File.separator+".Db"+File.separator);
			if(!db.exists())db.mkdirs();
			dbPath = StoragePaths.rootPath+packageFolder+File.separator+".Db"+File.separator+dbPath;
			
		}
	}
	
	/**
	 * 配置公共下载目录下的数据库路径
	 */
	public static void configureDownloadPath(Context context){
		if(StorageUtils.isExternalStorageMounted()){
			dbPath = "browser.db";
			// Builds a path such as Downloads/<downloadDirName>/<package>/.Db under the public
			// Downloads directory, then appends browser.db.
			File db = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator
					+StoragePaths.downloadDirName+File.separator+context.getPackageName()+File.separator+".Db");
			if(!db.exists())db.mkdirs();
			dbPath = db.getPath()+File.separator+dbPath;
		}
	}
  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
   	
    	// Creates every table with all current columns; IF NOT EXISTS leaves an existing table
    	// untouched.
    	db.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY,  url varchar(100) ,title varchar(100),timestamp long , type int , weight int , orderby long,filetype int,parentfileid long)");  
   		db.execSQL("CREATE TABLE IF NOT EXISTS lable(id INTEGER PRIMARY KEY, title varchar(100),href varchar(100),img varchar(100),key varchar(100),siteid int,positionid int,statisticid int)");
   		db.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY, title varchar(100),url varchar(200))");
   		db.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");
   		db.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY, downloadid int , title varchar(100),domain varchar(100),switchtype int,jshtml varchar(500),addfrom int)");
   		
        
    }  
   
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    	// 检查版本
    	if(oldVersion != newVersion ){
    		
    		// Uses the older record layout; the ALTERs below add orderby, filetype and
    		// parentfileid to reach the onCreate shape.
    		db.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY,  url varchar(100) ,title varchar(100),timestamp long , type int , weight int)");  
       		db.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY, title varchar(100),url varchar(200))");
       		try{
       			// Both ALTERs share one try block, so if adding positionid throws, the statisticid
       			// add is skipped too.
       			db.execSQL("ALTER TABLE lable ADD positionid int default 3");
       			db.execSQL("ALTER TABLE lable ADD statisticid int default 0");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
       		try{
       			db.execSQL("ALTER TABLE record ADD orderby long default 0");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
       		
       		try{
       			db.execSQL("ALTER TABLE record ADD filetype int default 0");
       			db.execSQL("ALTER TABLE record ADD parentfileid long default 0");
       			// Backfills orderby from timestamp for type 2 rows that still hold the default 0.
       			db.execSQL("update record set orderby = timestamp where type = 2 and orderby = 0");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
       		
       		try{
       			db.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");
       			db.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY, downloadid int ,title varchar(100),domain varchar(100),switchtype int,jshtml varchar(500),addfrom int)");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    } 
    
    /**
     * 判断数据库文件存不存在
     */
    public boolean dbFileExists(){
    	// Resolves the current dbPath through the application context and reports whether that
    	// file is on disk.
    	File db = BrowserApplication.getInstance().getDatabasePath(dbPath);
    	return db.exists();
    }
}
