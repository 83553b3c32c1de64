/*
 * Builds the app's storage paths and share-parameter keys as static strings. Each path is joined
 * with File.separator, starting from either the external storage root or the app cache directory.
 * Each path is built from fields declared above it, and the fields are initialized top to bottom
 * in declaration order.
 */
package com.baidu.zuowen.common;

import android.os.Environment;

import com.baidu.zuowen.ZuowenApplication;

import java.io.File;

public class CommonSettings {

    /**
     * Unlike SHOW_DEBUG, this is not final, so it can be switched at run time.
     */
    public static boolean DEBUG = false;
    public static final boolean SHOW_DEBUG = false;

    public static final String extRootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DEFAULT_FOLDER = extRootFolder + File.separator + "zuowen";
    /**
     * Reads the cache directory from the application object while this class is being initialized.
     * The class must therefore not be touched before ZuowenApplication.instance() returns a usable
     * object; a null there would throw during class initialization.
     */
    public static final String DEFAULT_CACHE_FOLDER = ZuowenApplication.instance().getCacheDir().getPath();
    public static final String FOLDER_COLLECT_COMPOSITION_CACHE =
            DEFAULT_CACHE_FOLDER + File.separator + "mycollect" + File.separator + "composition";
    public static final String FOLDER_COLLECT_SUBJECT_CACHE =
            DEFAULT_CACHE_FOLDER + File.separator + "mycollect" + File.separator + "subject";
    public static final String FOLDER_COLLECT_MATERIAL_CACHE =
            DEFAULT_CACHE_FOLDER + File.separator + "mycollect" + File.separator + "material";
    public static final String FOLDER_USERINFO_CACHE = DEFAULT_CACHE_FOLDER + File.separator + "userinfo";
    public static final String DEFAULT_CACHE_IMAGE_FOLDER = DEFAULT_CACHE_FOLDER + File.separator + "image";
    public static final String FOLDER_COMMON_DATA_CACHE = DEFAULT_CACHE_FOLDER + File.separator + "commondata";
    public static final String FOLDER_HOME_DATA_CACHE = DEFAULT_CACHE_FOLDER + File.separator + "home";
    public static final String FOLDER_MATERIAL_DATA_CACHE = DEFAULT_CACHE_FOLDER + File.separator + "material";

    public static final String DEFAULT_FOLDER_NAME = "zuowen";
    public static final String FILE_COMMON_DATA_ENTITY = FOLDER_COMMON_DATA_CACHE + File.separator + "commonbasedata";
    public static final String FILE_USERINFO_BASE_CACHE = FOLDER_USERINFO_CACHE + File.separator + "userbaseinfo";
    public static final String FILE_DATA_ENTITY_COMPOSITION_LIST = FOLDER_COLLECT_COMPOSITION_CACHE + File.separator
            + "compositionlist";
    public static final String FILE_DATA_ENTITY_SUBJECT_LIST = FOLDER_COLLECT_SUBJECT_CACHE + File.separator
            + "subjectlist";
    public static final String FILE_DATA_ENTITY_MATERIAL_LIST = FOLDER_COLLECT_MATERIAL_CACHE + File.separator
            + "materialist";
    /**
     * For example, with a cache directory of /cache this resolves to /cache/home/homeinfo.
     */
    public static final String FILE_HOME_DATA_CACHE = FOLDER_HOME_DATA_CACHE + File.separator + "homeinfo";
    public static final String FILE_HOME_MATERIAL_DATA_CACHE =
            FOLDER_MATERIAL_DATA_CACHE + File.separator + "materialtab";

    /**
     * Unlike the list constants above, these two name the collect folders themselves, not a file
     * inside them.
     */
    public static final String FILE_DATA_ENTITY_COMPOSITION = FOLDER_COLLECT_COMPOSITION_CACHE;
    public static final String FILE_DATA_ENTITY_MATERIAL = FOLDER_COLLECT_MATERIAL_CACHE;
    // 分享参数
    public static final String SHARE_FROM = "from";
    public static final String SHARE_BBS = "bbs";
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_LINKURL = "linkUrl";
    public static final String SHARE_IMAGEURL = "imageUrl";
    public static final String SHARE_FILE = "attachment";
}
