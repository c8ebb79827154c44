package com.jb.cache;

import com.norrobex.AppConfig;
import com.norrobex.util.ByteWriter;
import com.norrobex.util.FileUtil;
import com.norrobex.util.XorCipher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * 文件高速缓存。
 */
public class FileCache {
    /**
     * 获取默认的高速缓存目录
     *
     * @return 默认的高速缓存目录
     */
    public static String getCacheDir() {
        String path = AppConfig.cachePath;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    
    /**
     * Return the stream's contents as a String.
     *
     * @param in the stream provider
     * @return the stream contents
     * @throws IOException I/O error
     */
    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
    
    /**
     * Solve the real file path in the cache directory.
     *
     * @param file the file name
     * @return real file path
     */
    public static String resolvePath(String file) {
        String entry = getCacheDir() + file;
        return entry;
    }
    
    /**
     * Solve the real file path in the cache directory.
     *
     * @param dir  the directory name
     * @param file the file name
     * @return real file path
     */
    public static String resolveFile(String dir, String file) {
        String path = resolvePath(dir);
        String entry = path + "/" + file;
        return entry;
    }
    
    /**
     * Creating a new file in the cache directory.
     *
     * @param dir      directory name
     * @param filename file name
     * @param data     file data
     * @throws IOException I/O error
     */
    public static void writeFile(String dir, String filename, byte[] data) throws IOException {
        String path = resolvePath(dir);
        if (path != null) {
            File dirFile = new File(path);
            if (dirFile.exists() || dirFile.mkdirs()) {
                String filepath = resolveFile(dir, filename);
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
                RandomAccessFile raf = null;
                try {
                    byte[] encryptData = XorCipher.encrypt(data, AppConfig.encryptKey);
                    raf = new RandomAccessFile(file, "rw");
                    raf.write(encryptData);
                } catch (IOException ioe) {
                    throw ioe;
                } finally {
                    if (raf != null) {
                        raf.close();
                    }
                }
            }
        }
    }
    
    /**
     * Erase a directory in the cache.
     *
     * @param dir directory name
     */
    public static void deleteDir(String dir) {
        String path = resolvePath(dir);
        File dirFile = new File(path);
        FileUtil.delete(dirFile);
    }
    
    /**
     * Test to see if the file is in cache.
     */
    public static boolean fileExists(String dir, String file) {
        String filepath = resolveFile(dir, file);
        File entry = new File(filepath);
        return entry.exists();
    }
    
    /**
     * Read a cache file. The returned string contain the cache file's content.
     *
     * @param dir  cache directory name
     * @param file cache file name
     * @return cache file's content
     */
    public static String readFile(String dir, String file) {
        String content = null;
        String filepath = resolveFile(dir, file);
        File fe = new File(filepath);
        if (fe.exists()) {
            ByteWriter bw = new ByteWriter();
            FileInputStream inputStream = null;
            DataInputStream dis = null;
            try {
                inputStream = new FileInputStream(fe);
                dis = new DataInputStream(inputStream);
                byte[] buffer = new byte[10240];                //缓冲区
                int read = 0;
                while ((read = dis.read(buffer)) != -1) {
                    bw.writeBytes(buffer, 0, read);
                }
                byte[] decrytpedBytes = XorCipher.decrypt(bw.toByteArray(), AppConfig.encryptKey);
                if (decrytpedBytes == null) {
                    fe.delete();
                } else {
                    InputStream bis = new ByteArrayInputStream(decrytpedBytes);
                    DataInputStream dataInputStream = new DataInputStream(bis);
                    content = readStream(dataInputStream);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fe.delete();
            } catch (IOException e) {
                e.printStackTrace();
                fe.delete();
            } finally {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                    if (bw != null) {
                        bw.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
