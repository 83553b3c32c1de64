/*
 * Manages two local databases in the collect-composition cache folder, plus serialized article
 * files. zw.db holds FullMarkCompositionEntity rows: init seeds it from a zipped asset whenever
 * the app version code changes, and the query methods count or page through it with optional type,
 * year and word-count filters. ModelessayList.db holds ModelessayList items that can be added,
 * paged and deleted. Each database method opens its own DbUtils connection and closes it in
 * finally; failures are printed and turned into 0, null or no change. getCompositionEntity reads
 * one article object serialized to a file on the SD card.
 */
package com.baidu.zuowen.common.basedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.commonx.base.DbUtils;
import com.baidu.commonx.base.db.sqlite.Selector;
import com.baidu.commonx.base.db.sqlite.WhereBuilder;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelessayList;
import com.baidu.zuowen.utils.Des;
import com.baidu.zuowen.utils.FileUtil;
import com.baidu.zuowen.utils.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class CompositionDataManager {
	public static final String ZWDBName = "zw.db";
	public static final int DBVersion = 1;
    private static final String TAG = "CompositionDataManager";
    
    //初始化需要
	private String assetFilePath = "fwlist";
	private String defaultFileName="fw.zip";
	/**
	 * Not read by any method shown here.
	 */
	int oldDBVertion = 0;
	public static final String CDBName = "ModelessayList.db";
	
	
	private static CompositionDataManager instance;
	
	/**
	 * Lazily creates the shared instance on first call; there is no locking here, unlike
	 * CommonBaseDataManager.
	 */
	public static CompositionDataManager getInstance(){
		if(instance == null){
			instance = new CompositionDataManager();
		}
		return instance;
	}
	
	/**
	 * A null context makes this a no-op.
	 */
	public void init(Context context){
		if(context != null){
			AppPreferenceHelper appPreferenceHelper = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
			
			//假如版本号发生变化，则重新初始化数据库
			int initVertion = appPreferenceHelper.getInt("composition_init_vertion",0);
			int vertion = DeviceUtils.getAppVersionCode(context);
			File deleteDB = new File(CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE+File.separator+ZWDBName);
			// A stored version of 0 means seeding never finished; in that case, or after an app
			// upgrade, the old database is deleted and rebuilt.
			if(initVertion==0 || initVertion != vertion){
				deleteDB.delete();
			}else{
				// Same version and the file is present: nothing to do. If the file is missing,
				// fall through and seed again.
				if(deleteDB.exists()){
					appPreferenceHelper.putInt("composition_init_vertion", vertion);
					return;
				}
			}
			
			// Copies the asset folder fwlist into the cache folder, then unpacks fw.zip there. The
			// version is saved only when both steps succeed, so a failed copy or unzip is retried
			// on the next call.
			boolean copyFlag = SDCardUtils.copyFileFromAssets(context,assetFilePath,CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE);
			if(copyFlag){
				boolean unZipFlag = FileUtil.UnZipFolder(CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE+File.separator+defaultFileName, CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE);
				if(unZipFlag){
					appPreferenceHelper.putInt("composition_init_vertion", vertion);
				}
			}
		}
	}
    
    /**
     * Empty strings skip every filter, so this counts all rows.
     */
    public static long queryCompositionEntityCount(){
    	return queryCompositionEntityCount("","","");
    }
	
	
	/**
	 * 查询文章总数
	 * @return
	 */
	public static long queryCompositionEntityCount(String typeId,String yearId,String wordNumId){
		DbUtils dbUtils = null;
		
		try {
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, ZWDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			// The always-true condition gives the selector a starting WHERE clause so each
			// optional filter can be added with and().
			Selector selector = Selector.from(FullMarkCompositionEntity.class).where("1","=",1);
			if(!TextUtils.isEmpty(typeId)){
				// Substring match: the type id only has to appear somewhere in location_id_list.
				WhereBuilder whereBuilder = WhereBuilder.b("location_id_list", "LIKE", "%"+typeId+"%");
				selector = selector.and(whereBuilder);
			}
			// The year id must contain "y" and its first character is dropped, e.g. "y2015"
			// filters on year = "2015"; without a "y" no year filter is applied.
			if(!TextUtils.isEmpty(yearId) && yearId.contains("y")){
				selector = selector.and("year", "=", yearId.substring(1));
			}
			if(!TextUtils.isEmpty(wordNumId)){
				selector = selector.and("tag_wordcount","=",wordNumId);
			}
			long result = dbUtils.count(selector);
			dbUtils.count(FullMarkCompositionEntity.class);
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				// If create failed, dbUtils is still null; the Throwable catch absorbs that as
				// well as any close error.
				dbUtils.close();
			}catch(Throwable e){
				
			}
		}		
		return 0;	
	}

	/**
	 * Uses the same filters as queryCompositionEntityCount. pageNum is 1-based: pageNum 3 with
	 * pageCount 10 gives offset 20, i.e. rows 21 to 30 ordered by id. Returns null on any error.
	 */
	public static List<FullMarkCompositionEntity> queryCompositionEntity(String typeId,String yearId,String wordCountId,int pageNum,int pageCount){
		DbUtils dbUtils = null;
		
		try {
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, ZWDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			Selector selector = Selector.from(FullMarkCompositionEntity.class).where("1","=",1);
			if(!TextUtils.isEmpty(typeId)){
				WhereBuilder whereBuilder = WhereBuilder.b("location_id_list", "LIKE", "%"+typeId+"%");
				selector = selector.and(whereBuilder);
			}
			if(!TextUtils.isEmpty(yearId) && yearId.contains("y")){
				selector = selector.and("year", "=", yearId.substring(1));
			}
			if(!TextUtils.isEmpty(wordCountId)){
				selector = selector.and("tag_wordcount","=",wordCountId);
			}
			selector = selector.orderBy("id");
			selector.limit(pageCount).offset((pageNum -1) *pageCount);
			
			return dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				dbUtils.close();
			}catch(Throwable e){
				
			}
		}		
		return null;	
	}
	
  public static void addModelessayList(ModelessayList item){
	  DbUtils dbUtils = null;
		
		try {
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, CDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			// Items with an empty id, title or summary are silently skipped.
			if(!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getSummary())){
		          try {
		        	  // Tries an insert first; if save throws, the same item is written with
		        	  // update instead.
		        	  dbUtils.save(item);
		          } catch (Exception e) {
		              dbUtils.update(item);
		          }
		     }
		  } catch (Exception e) {
			   e.printStackTrace();
		  }finally{
			try{
				dbUtils.close();
			}catch(Throwable e){
				
			}
		  }
  }
  
  /**
   * Unlike queryCompositionEntity, offset here is a raw row count, not a page number. Rows are
   * sorted on update_ts, with the true flag passed to orderBy choosing the direction.
   */
  public static List<ModelessayList> queryModelessayList(int offset,int pageCount){
		DbUtils dbUtils = null;
		
		try {
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, CDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			Selector selector = Selector.from(ModelessayList.class).where("1","=",1);
			selector.orderBy("update_ts",true).limit(pageCount).offset(offset);
			
			return dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				dbUtils.close();
			}catch(Throwable e){
				
			}
		}		
		return null;	
	}
  
  public static void delModelessayList(String id){
	  DbUtils dbUtils = null;
		
		try {
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, CDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			// Removes the row whose primary key equals id.
			dbUtils.deleteById(ModelessayList.class, id);
		  } catch (Exception e) {
			   e.printStackTrace();
		  }finally{
			try{
				dbUtils.close();
			}catch(Throwable e){
				
			}
		  }
  }
  
  
  /**
   * 读取文章详情
   * @param id
   * @return
   */
  public static CompositionEntity getCompositionEntity(String id){
	  
	  	try {
			// A file holding some other class makes the cast throw ClassCastException, which is
			// logged and yields null.
			Object cached = readCache(id);
			if(cached != null){
				return (CompositionEntity) cached;
			}
		} catch (Exception e) {
			LogUtil.e(TAG,e.getMessage(),e);
		}
		return null;	
  }
  
  /**
   * Returns null when the SD card is unavailable or no file exists for the id. If the file exists
   * but reading fails, every catch returns the empty CompositionEntity set just before the stream
   * was opened.
   */
  private static Object readCache(String id){
		Object result = null;
		FileInputStream fileinputstream = null;
		ObjectInputStream objectinputstream = null;
		
		try {
			  CompositionEntity compositionEntity = new CompositionEntity();
			  //只读取SDCard上的缓存
			  if(SDCardUtils.isSDCardAvailable()){
				  File fileEntity = new File(getCompositionEntityDir(id)+"/"+id);
				  if(fileEntity.exists()){
					  //读取出错时返回空的文章实体
					  result = compositionEntity;
					  fileinputstream = new FileInputStream(fileEntity);
					  objectinputstream = new ObjectInputStream(fileinputstream);
					  result = objectinputstream.readObject();
					  return result;
				  }
			  }
			  return null;
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG,e.getMessage(),e);
			return result;
		} catch (StreamCorruptedException e) {
			LogUtil.e(TAG,e.getMessage(),e);
			return result;
		} catch (IOException e) {
			LogUtil.e(TAG,e.getMessage(),e);
			return result;
		} catch (ClassNotFoundException e) {
			LogUtil.e(TAG,e.getMessage(),e);
			return result;
		} catch (Exception e) {
			LogUtil.e(TAG,e.getMessage(),e);
			return result;
		} finally{
		    try
		    {
		      if (objectinputstream != null)
		    	  objectinputstream.close();
		      if (fileinputstream != null)
		        fileinputstream.close();
		    }catch (IOException e){
		    	LogUtil.e(TAG,e.getMessage(),e);
		    }
	    }
	}
  
  /**
   * Ids longer than three characters are spread over two folder levels named by their first one
   * and two characters. For example, "abcd" maps to FILE_DATA_ENTITY_COMPOSITION/a/ab/, while
   * "abc" maps to FILE_DATA_ENTITY_COMPOSITION/ itself.
   */
  public static String getCompositionEntityDir(String id){
		String retStr = "";
		if(id != null && id.length() > 3){
			//缓存路径分3级目录
			String first = id.substring(0,1);
			String second = id.substring(0,2);
			retStr = CommonSettings.FILE_DATA_ENTITY_COMPOSITION+"/"+first+"/"+second+"/";
		}else{
			retStr = CommonSettings.FILE_DATA_ENTITY_COMPOSITION+"/";
		}		
		return retStr;
	}
  
  /**
   * 把全部文章的内容加密后写回数据库
   */
  public static void testSaveEntity(){
	  DbUtils dbUtils = null;
		
		try {
			//先查询
			List<FullMarkCompositionEntity> items = queryCompositionEntity("", "", "", 1, (int) queryCompositionEntityCount());
			dbUtils = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, ZWDBName, DBVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					
				}
			});
			for(int i = 0 ; i< items.size() ; i ++){
				FullMarkCompositionEntity entity = items.get(i);
				String content = Des.encrypt(entity.getContent());
				entity.setContent(content);
				// Writes back only the content column, matched by the row's id.
				dbUtils.update(entity, WhereBuilder.b("id","=",entity.getId()),"content");
			}
		} catch (Exception e) {
			   e.printStackTrace();
		  }finally{
			    try{
				    dbUtils.close();
			    }catch(Throwable e){
				
			    }
		  }
  }
}
