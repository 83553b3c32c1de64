/*
 * Reads a whole file or a whole asset into a String decoded with the platform default charset.
 * Every failure, including a null argument or an error while closing, is reported as
 * ReaderGetContentException, and callers never see the underlying cause.
 */
package com.baidu.commonx.reader.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.commonx.reader.exception.ReaderGetContentException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ReaderStorageUtils {

    public static String readFileContent(String filepath) throws ReaderGetContentException {
        return readFileContent(new File(filepath));
    }

    public static String readFileContent(File file) throws ReaderGetContentException
    {
        String res = "";
        if(file == null)
        {
            throw new ReaderGetContentException();
        }
        BufferedInputStream in = null;
        try{
            in = new BufferedInputStream(new FileInputStream(file));
            // The buffer is sized from file.length() cast to int, and an empty file yields "".
            int length = (int)file.length();
            byte[] buffer = new byte[length];
            in.read(buffer, 0, buffer.length);
            res = new String(buffer);
        }catch(Throwable e)
        {
            throw new ReaderGetContentException();
        }finally{
            // An exception thrown here replaces any ReaderGetContentException already thrown from
            // the try block.
            if(in != null)
            {
                try
                {
                    in.close();
                }catch(Throwable e)
                {
                    throw new ReaderGetContentException();
                }
            }
        }
        return res;
    }

    public static String readAssetsFile(Context context, String filename)
            throws ReaderGetContentException {
        String res = "";
        InputStream fis = null;
        // A null context is rejected before the asset manager is touched. A null or missing
        // filename fails inside open and is rethrown as ReaderGetContentException.
        if(context == null)
        {
            throw new ReaderGetContentException();
        }
        try{
            AssetManager am = context.getAssets();
            fis = am.open(filename);
            // The buffer size comes from available() on the freshly opened asset stream.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = new String(buffer);
        }catch(Throwable e)
        {
            throw new ReaderGetContentException();
        }finally
        {
            if(fis!=null)
            {
                try {
                    fis.close();
                }catch (Throwable e)
                {
                    throw new ReaderGetContentException();
                }
            }
        }
        return res;
    }

}
