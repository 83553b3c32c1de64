/*
 * Collects static file helpers for an Android app: extracting zip archives into a directory,
 * reading and writing whole text files or byte ranges, and copying, concatenating, measuring and
 * deleting files. Text writes can go through a process-wide LruCache keyed by path, which
 * readFileContentWithCache checks before touching disk; entries are added only by
 * writeContentToFileWithCache and removed by clearFileContentCache. Those cached writes run on one
 * background thread, so queued writes reach disk in submission order while reads already see the
 * cached text. Most helpers report failure by returning false, null, -1 or 0 instead of throwing.
 */
package com.baidu.zuowen.utils;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Holds only static state; the one instance method, the String overload of combineFiles, just
 * resolves the path and delegates to the static overload.
 */
public final class FileUtil {
    /**
     * Serves both as the length cutoff in characters below which writeContentToFileWithCache
     * caches content (300 * 1024 = 307200) and as the maxSize passed to the LruCache.
     */
    private static int MAX_CACHE_SIZE = 300 * 1024;
    /**
     * Created lazily by the first cached write, so before then reads skip the cache entirely and
     * clearFileContentCache has nothing to remove.
     */
    private static LruCache<String, String> lastFileCache = null;
    /**
     * One worker thread runs queued cached writes one at a time in the order they were submitted,
     * so two writes to the same path land in call order.
     */
    private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();

    public static boolean unzipFileToCurrentDirectory(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        // The absolute form is used because a bare name such as "a.zip" has no parent as a
        // relative path, while its absolute form resolves to the working directory.
        File f = new File(filepath);
        return unzipFileToSpecDirectory(f, f.getAbsoluteFile().getParent());
    }

    /**
     * Rejects an empty source or target path before converting the source to a File.
     */
    public static boolean unzipFileToSpecDirectory(String filepath, String targetPath) {
        if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File f = new File(filepath);
        return unzipFileToSpecDirectory(f, targetPath);
    }

    public static boolean unzipFileToCurrentDirectory(File targetFile) {
        if (targetFile == null) {
            return false;
        }
        return unzipFileToSpecDirectory(targetFile, targetFile.getParentFile().getAbsolutePath());
    }

    /**
     * 解压缩一个文件
     *
     * @param targetFile 压缩文件
     * @param targetPath 解压缩的目标目录
     * @return 解压缩是否成功
     */
    public static boolean unzipFileToSpecDirectory(File targetFile, String targetPath) {
        // Becomes true once any file entry has been written, so an archive holding only directory
        // entries, or none at all, returns false even though extraction ran.
        boolean result = false;

        // A null or missing archive skips everything, including the deletion below, and returns
        // false.
        if (targetFile != null && targetFile.exists()) {
            File pathFile = new File(targetPath);
            if (!pathFile.exists()) {
                // Creates the target directory so entries have somewhere to land; the mkdirs
                // result is not checked.
                pathFile.mkdirs();
            }

            if (!result) {
                ZipFile zfile = null;
                final int BUFF_SIZE = 1024 * 256;
                byte[] buf = new byte[BUFF_SIZE];
                try {
                    zfile = new ZipFile(targetFile);
                    for (Enumeration<?> entries = zfile.entries(); entries
                         .hasMoreElements(); ) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        InputStream in = zfile.getInputStream(entry);
                        // Entry names are joined to the target with the platform separator, so
                        // "sub/a.txt" under "/data/out" becomes "/data/out/sub/a.txt".
                        String tempPath = targetPath
                                          + File.separator
                                          + entry.getName();

                        // 跳过会解压到目标目录之外的条目
                        if (!new File(tempPath).getCanonicalPath()
                                .startsWith(pathFile.getCanonicalPath() + File.separator)) {
                            // Canonical paths resolve ".." and links, so a name like "../x" lands
                            // outside the target and its entry is skipped; the separator appended
                            // to the prefix stops a sibling such as "/data/outside" from matching
                            // "/data/out".
                            continue;
                        }

                        // Directory entries only create the folder and never set the result.
                        if (entry.isDirectory()) {
                            File unzipFile = new File(tempPath);
                            if (!unzipFile.exists()) {
                                unzipFile.mkdirs();
                            }
                            continue;
                        }

                        // Parent directories are created here, so a file entry can be written
                        // even without an earlier directory entry for its folder.
                        File extraFile = new File(tempPath);
                        extraFile.getParentFile().mkdirs();
                        // An existing file is deleted and recreated so the extracted bytes replace
                        // its old contents.
                        if (!extraFile.exists()) {
                            extraFile.createNewFile();
                        } else {
                            extraFile.delete();
                            extraFile.createNewFile();
                        }
                        OutputStream out = new FileOutputStream(extraFile);

                        int realLength;
                        // read returns -1 at the end of the entry, which ends the loop; each
                        // positive count is copied exactly.
                        while ((realLength = in.read(buf)) > 0) {
                            out.write(buf, 0, realLength);
                        }

                        out.flush();
                        in.close();
                        out.close();
                        result = true;
                    }
                } catch (Exception ex) {
                    // Any failure, even after earlier entries succeeded, turns the result back to
                    // false; files already written stay on disk.
                    result = false;
                    ex.printStackTrace();
                } finally {
                    if (zfile != null) {
                        try {
                            zfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    zfile = null;
                }
            }
            // The archive is deleted whenever it existed, whether extraction succeeded or failed.
            targetFile.delete();
        }
        return result;
    }

    /**
     * 从流里面读取内容转换为String
     */
    @SuppressWarnings("finally")
    public static String readFileContent(InputStream in) {
        // Returns null only for a null stream; otherwise starts from "" so a failed read yields an
        // empty string. The stream is closed here in every case, so callers must not reuse it.
        String content = null;

        if (in != null) {
            content = "";
            try {
                // The buffer is sized from available() and filled by one read call; the bytes are
                // decoded with the platform default charset.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                content = new String(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * Returns null for a null or missing file and "" if the file cannot be opened; otherwise
     * delegates to the stream overload, which already closes the stream, so the close in finally
     * only repeats it.
     */
    @SuppressWarnings("finally")
    public static String readFileContent(File file) {
        /* 返回值初始化 */
        String ret = null;

        if (file != null && file.exists()) {
            ret = "";
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                ret = readFileContent(input);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 从文件里面读取内容转换为String
     */
    public static String readFileContent(String filepath) {
        // A null or empty path yields null without touching the disk.
        String content = null;
        if (TextUtils.isEmpty(filepath)) {
            content = null;
        } else {
            File f = new File(filepath);
            content = readFileContent(f);
        }

        return content;
    }

    /**
     * 优先从缓存读取，然后再文件读取
     */
    public static String readFileContentWithCache(String filepath) {
        // Only a cache hit avoids the disk; a miss reads the file but does not store the result,
        // since entries come only from writeContentToFileWithCache.
        String content = null;
        if (TextUtils.isEmpty(filepath)) {
            content = null;
        } else {
            // 如果只需要读取上次读取过的文件，则直接返回上次缓存的内容
            if (lastFileCache != null) {
                // A hit can return text whose background write has not reached the file yet, so
                // reads reflect the latest cached write.
                content = lastFileCache.get(filepath);
                if (content != null) {
                    return content;
                }
            }

            File f = new File(filepath);
            content = readFileContent(f);
        }

        return content;
    }

    /**
     * 清除文件的缓存
     */
    public static boolean clearFileContentCache(String filepath) {
        // Returns false only for an empty path, and true otherwise, whether or not the path was
        // cached.
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        if (lastFileCache != null) {
            lastFileCache.remove(filepath);
        }
        return true;
    }

    /**
     * Blank paths are ignored silently; copy failures are only printed, so callers get no signal.
     */
    public static void copyFile(String fromFile, String toFile) {
        if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(toFile)) {
            return;
        }
        File oldFile = new File(fromFile);
        File newFile = new File(toFile);
        copyFile(oldFile, newFile);
    }

    public static void copyFile(File oldFile, String toFile) {
        if (TextUtils.isEmpty(toFile)) {
            return;
        }
        File newFile = new File(toFile);
        copyFile(oldFile, newFile);
    }

    public static void copyFile(String fromFile, File toFile) {
        if (TextUtils.isEmpty(fromFile)) {
            return;
        }
        File oldFile = new File(fromFile);
        copyFile(oldFile, toFile);
    }

    /**
     * Does nothing when the source is missing or either side is null.
     */
    public static void copyFile(final File oldFile, final File newFile) {
        if (oldFile == null || !oldFile.exists() || newFile == null) {
            return;
        }

        // The target is created up front and the copy abandoned if that fails; opening the
        // FileOutputStream below truncates any old content, so the copy replaces rather than
        // appends.
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
        }

        FileInputStream fileInputStream = null;
        FileOutputStream out = null;
        FileChannel inC = null;
        FileChannel outC = null;

        try {
            fileInputStream = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            inC = fileInputStream.getChannel();
            outC = out.getChannel();
            // transferTo copies from offset 0 for the source's full size in one call.
            inC.transferTo(0, inC.size(), outC);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Channels are closed before their streams, each close in its own try so one failure
            // does not prevent the others.
            if (inC != null) {
                try {
                    inC.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inC = null;
            }
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileInputStream = null;
            }
            if (outC != null) {
                try {
                    outC.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outC = null;
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        }
    }

    /**
     * Instance overload that resolves the path and delegates to the static version; an empty path
     * does nothing.
     */
    public void combineFiles(List<File> fileList, String toFilePath) {
        if (TextUtils.isEmpty(toFilePath)) {
            return;
        }
        File newFile = new File(toFilePath);
        combineFiles(fileList, newFile);
    }

    public static void combineFiles(List<File> fileList, File newFile) {
        // A null or empty list or a null target does nothing.
        if (fileList == null || fileList.isEmpty() || newFile == null) {
            return;
        }
        FileChannel outC = null;
        try {
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            // The output stream truncates the target, then each source is appended in list order,
            // so files [a, b] produce a's bytes followed by b's.
            outC = new FileOutputStream(newFile).getChannel();
            final int size = fileList.size();
            for (int i = 0; i < size; ++i) {
                FileChannel inC = new FileInputStream(fileList.get(i))
                        .getChannel();
                inC.transferTo(0, inC.size(), outC);
                inC.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outC != null) {
                    outC.close();
                    outC = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true in every case, including an empty path or a missing file, so the result says
     * nothing about whether deletion succeeded.
     */
    public static boolean deletefile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                // list() returns null when the directory cannot be read; then only the directory
                // itself is attempted.
                String[] filelist = file.list();
                if (filelist != null) {
                    for (int i = 0, len = filelist.length; i < len; i++) {
                        File childFile = new File(path + File.separator + filelist[i]);
                        if (childFile.isDirectory()) {
                            // Subdirectories recurse by path; plain files go through
                            // deleteSingleFile.
                            deletefile(path + File.separator + filelist[i]);
                        } else {
                            deleteSingleFile(childFile);
                        }
                    }
                }
                // The directory is removed last, after its children, since a non-empty directory
                // cannot be deleted.
                deleteSingleFile(file);
            } else {
                deleteSingleFile(file);
            }
        }

        return true;
    }

    /**
     * Renames the file to its absolute path suffixed with the current millisecond count, then
     * deletes that renamed file; the result reports only that delete, so it is false when the
     * rename did not happen.
     */
    public static boolean deleteSingleFile(File file) {
        // 先重命名，再删除
        final File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        return to.delete();
    }

    /**
     * An empty path gives 0.
     */
    public static long getFileLength(String path) {
        long size = 0;
        if (TextUtils.isEmpty(path)) {
            size = 0;
        } else {
            File file = new File(path);
            size = getFileLength(file);
        }
        return size;
    }

    /**
     * Returns the stream's available() count as the length, or 0 for a null or missing file or
     * when opening fails.
     */
    public static long getFileLength(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                size = in.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        in = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * 优先写入缓存
     */
    public static boolean writeContentToFileWithCache(String content, String filepath) {
        // Content shorter than 307200 characters is cached and written in the background; longer
        // content is written on the calling thread and never cached.
        boolean result = false;
        if (content.length() < MAX_CACHE_SIZE) {
            try {
                if (lastFileCache == null) {
                    lastFileCache = new LruCache<String, String>(MAX_CACHE_SIZE);
                }
                // The cache entry is stored before the write is queued, so a
                // readFileContentWithCache call right after this returns the new text even if the
                // file still holds the old one.
                lastFileCache.put(filepath, content);

                // The queued write always replaces the file (append false), matching the
                // whole-content view kept in the cache.
                WRITE_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                        writeContentToFile(content, filepath, false);
                    }
                });

                // True here means only that the content was cached and the background write
                // queued. The outcome of writeContentToFile on that thread is discarded.
                result = true;
            } catch (Exception e) {
                // 当缓存报错时，直接写文件
                result = writeContentToFile(content, filepath, false);
            }
        } else {
            // Written on the calling thread, so the result reflects the actual write.
            result = writeContentToFile(content, filepath, false);
        }

        return result;
    }

    /**
     * 将一个String字符串写入到一个文件里面
     *
     * @param content  将要写入到文件里面的内容
     * @param filepath 文件路径
     * @param append   是否采用追加的方式
     */
    public static boolean writeContentToFile(String content, String filepath, boolean append) {
        // Returns false for empty content or path, when the file cannot be created, or on any
        // write or close error.
        boolean result = false;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filepath)) {
            return result;
        }
        // 将内容写入到文件
        File file = new File(filepath);

        FileOutputStream fos = null;

        try {
            // 先判断文件是否存在，如果不存在则创建这个文件
            boolean fileExist = file.exists();
            if (!fileExist) {
                try {
                    // 如果有路径需要先创建路径
                    if (filepath.indexOf("/") != -1) {
                        // The parent is taken up to the last "/", so "notes/sub/a.txt" gives
                        // "notes/sub"; a path like "/a.txt" gives "" and no directory is created.
                        String parentPath = filepath.substring(0, filepath.lastIndexOf("/"));
                        if (!TextUtils.isEmpty(parentPath)) {
                            File pathfile = new File(parentPath);
                            if (!pathfile.exists()) {
                                pathfile.mkdirs();
                            }
                        }
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    // Failing to create the file ends the call with false.
                    return result;
                }
            } else {
                // Overwrite is done by deleting and recreating the file, so the stream below can
                // always open in append mode: on a fresh file, appending equals writing from the
                // start.
                if (!append) {
                    file.delete();
                    file.createNewFile();
                }
            }

            fos = new FileOutputStream(file, true);
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.flush();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A close failure turns an otherwise successful write into false.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 通过文件路径从指定位置读取文件内容
     */
    public static int read(byte[] buffer, String filepath, long fileStartPos, long count)
            throws ArrayIndexOutOfBoundsException {
        int read = -1;
        // An empty path returns -1, the same as a missing file.
        if (TextUtils.isEmpty(filepath)) {
            return read;
        } else {
            File file = new File(filepath);
            return read(buffer, file, fileStartPos, count);
        }
    }

    public static int read(byte[] buffer, String filepath, long fileStartPos)
            throws ArrayIndexOutOfBoundsException {
        // A null buffer returns -1; otherwise reads up to the buffer's full length.
        if (null == buffer) {
            return -1;
        }
        return read(buffer, filepath, fileStartPos, buffer.length);
    }

    public static int read(byte[] buffer, File file, long fileStartPos)
            throws ArrayIndexOutOfBoundsException {
        if (null == buffer) {
            return -1;
        }
        return read(buffer, file, fileStartPos, buffer.length);
    }

    /**
     * Reads at most count bytes starting at fileStartPos into buffer from index 0. Returns -1 for
     * a null buffer, a missing file, a start at or past the end, or an I/O error; throws when the
     * start is negative or count exceeds the buffer.
     */
    public static int read(byte[] buffer, File file, long fileStartPos, long count)
            throws ArrayIndexOutOfBoundsException {
        int read = -1;
        if (null == buffer) {
            return read;
        } else if (fileStartPos < 0 || count > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("start < 0 || end > len. start="
                    + fileStartPos + ", count=" + count + ", len=" + buffer.length);
        }

        if (!file.exists()) {
            return read;
        }

        try {
            RandomAccessFile fileReader = new RandomAccessFile(file, "r");
            // A start equal to the length leaves nothing to read, so that also returns -1.
            if (fileReader.length() <= fileStartPos) {
                fileReader.close();
                return -1;
            }
            fileReader.seek(fileStartPos);
            // The count is clipped to the bytes remaining: a 100-byte file read from 90 with count
            // 50 asks for min(10, 50) = 10 bytes. RandomAccessFile.read may still return fewer
            // than requested.
            read = fileReader.read(buffer, 0,
                    (int) (Math.min(fileReader.length() - fileStartPos, count)));
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * Writes count bytes from the start of bytes at offset fileStartPos, overwriting what is
     * there; a null or empty array returns false, a negative count or one beyond the array throws,
     * and I/O failures return false.
     */
    public static boolean write(File file, byte[] bytes, long fileStartPos, int count)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
        boolean result = false;
        if (bytes == null || bytes.length <= 0) {
            return result;
        } else if (count < 0) {
            throw new IllegalArgumentException("length < 0 : " + count);
        } else if (count > bytes.length) {
            throw new ArrayIndexOutOfBoundsException("length > content.length.  length=" + count
                    + ", content.length=" + bytes.length);
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile fileReader = new RandomAccessFile(file, "rw");
            // Seeking past the current end and then writing extends the file to cover the new
            // bytes.
            fileReader.seek(fileStartPos);
            fileReader.write(bytes, 0, count);
            fileReader.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean write(String filepath, byte[] bytes, long fileStartPos, int count)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
        boolean result = false;
        // An empty path returns false before any byte checks run.
        if (TextUtils.isEmpty(filepath)) {
            return result;
        }

        File file = new File(filepath);

        result = write(file, bytes, fileStartPos, count);

        return result;
    }

    public static boolean write(String filepath, byte[] bytes, long fileStartPos)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
        boolean result = false;
        // A null array returns false; otherwise the whole array is written.
        if (null == bytes) {
            return result;
        }

        return write(filepath, bytes, fileStartPos, bytes.length);
    }

    public static boolean write(File file, byte[] bytes, long fileStartPos)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
        boolean result = false;
        if (null == bytes) {
            return result;
        }

        return write(file, bytes, fileStartPos, bytes.length);
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile  压缩文件
     * @param location 解压缩的目标目录
     */
    public static boolean unzip(String zipFile, String location) {
        // Unlike unzipFileToSpecDirectory, the archive is left in place, and true means every
        // entry was processed without error.
        final int BUFFER_SIZE = 1024 * 256;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // A trailing "/" is added so entry names concatenate directly: "out" plus "a/b.txt"
            // becomes "out/a/b.txt".
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFile), BUFFER_SIZE));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);

                    // skip entries that would land outside the target directory
                    if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        // Adding the separator to the prefix keeps a sibling directory whose name
                        // merely starts with the target's name from passing the check.
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }
                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        // The stream truncates any existing file (append false), so extraction
                        // overwrites.
                        BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
                        try {
                            int size;
                            // The ZipInputStream returns -1 at the end of the current entry, not
                            // of the whole archive.
                            while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        } catch (Exception e) {
                            // A failed entry returns false at once; the finally blocks still flush
                            // and close the output and the archive stream.
                            return false;
                        } finally {
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            // Failures while opening the archive or creating the stream reach this outer catch and
            // return false, as do failures during extraction in the inner handlers.
            return false;
        }
        return true;
    }

    /**
     * Failures are swallowed without printing and leave the result false; the archive is not
     * deleted.
     */
    public static boolean UnZipFolder(String zipFileString, String outPathString) {
        boolean result = false;
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            // Resolved once so each entry's canonical path can be compared against it; the
            // trailing separator excludes sibling directories with a longer name.
            String outDirPath = new File(outPathString).getCanonicalPath() + File.separator;
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // skip entries that would land outside the output directory
                if (!new File(outPathString + File.separator + szName).getCanonicalPath()
                        .startsWith(outDirPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator
                    szName = szName.substring(0, szName.length() - 1);
                    // Dropping the last character of a directory name such as "docs/" gives
                    // "docs"; mkdirs then creates it with any missing ancestors.
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(outPathString + File.separator + szName);
                    // Parent directories are created for file entries, so a file inside a folder
                    // with no preceding directory entry can still be written.
                    file.getParentFile().mkdirs();
                    // createNewFile leaves an existing file alone; opening the stream next
                    // truncates it, so old content is replaced.
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    final byte[] buffer = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) != -1) {
                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            // Reached only if every entry was handled without an exception.
            result = true;
        } catch (Exception e) {
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
