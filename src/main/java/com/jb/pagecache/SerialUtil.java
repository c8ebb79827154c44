/*
 * Reads and writes one object per file with Java serialization, turning every failure into a
 * return value: readObject gives null and writeObject gives false.
 */
package com.jb.pagecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerialUtil {

    /**
     * 读取序列化对象
     */
    public static Object readObject(String filePath) {
        if (filePath == null) {
            return null;
        }
        File f = new File(filePath);
        if (!f.exists() || !f.isFile()) {
            return null;
        }

        Object obj = null;
        try (FileInputStream is = new FileInputStream(filePath)) {
            ObjectInputStream ois = new ObjectInputStream(is);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * 写入序列化对象
     */
    public static boolean writeObject(String filePath, Object object) {
        if (filePath == null || object == null) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // The object stream buffers its output, so flushing before the file stream closes
            // keeps the written data from being lost.
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
