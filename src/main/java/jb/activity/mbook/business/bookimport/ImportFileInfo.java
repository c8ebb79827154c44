/*
 * Holds one entry found by a book-import scan, either a folder or a book file, with its name,
 * path, modification-time text, type code, size, shelf status and child count. Each constructor
 * fills only the fields for its kind of entry and leaves the rest at 0, false or null. Equality
 * and hashing use the path alone, so two entries with the same path are equal even when their
 * other fields differ.
 */
package jb.activity.mbook.business.bookimport;

import java.io.Serializable;

public class ImportFileInfo implements Serializable {
    private int dateType;//时间类型
    /**
     * Public, and no constructor sets it; within this class only toString reads it.
     */
    public String pinyin;
    private String name; // 文件(夹)名
    private String path; // 文件(夹)路径
    private String lastModifyTime; // 文件(夹)最后一次修改日期
    private int fileType; // 文件类型，1 为Epub；2 为 txt；3 为 umd；-1 为文件夹
    private long fileSize; // 文件大小
    private boolean alreadyImport; // 是否已经导入书架
    private int childCount;//子项数量
    public ImportFileInfo() {
        super();
    }



    /**
     * Folder form: fileSize stays 0 and alreadyImport stays false, so a folder is never marked as
     * imported.
     */
    public ImportFileInfo(String name, String path, String lastModifyTime,
                          int fileType, int childCount) {
        super();
        this.name = name;
        this.path = path;
        this.lastModifyTime = lastModifyTime;
        this.fileType = fileType;
        this.childCount = childCount;
    }

    /**
     * File form: childCount stays 0.
     */
    public ImportFileInfo(String name, String path, String lastModifyTime,
                          int fileType, long fileSize, boolean alreadyImport) {
        super();
        this.name = name;
        this.path = path;
        this.lastModifyTime = lastModifyTime;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.alreadyImport = alreadyImport;
    }

    public String getName() {
        return name;
    }
    /**
     * dateType has no getter; within this class only toString reads it.
     */
    public void setDateType(int dateType){
    	this.dateType=dateType;
    }

    public String getPath() {
        return path;
    }

    public int getFileType() {
        return fileType;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isAlreadyImport() {
        return alreadyImport;
    }




    public int getChildCount() {
        return childCount;
    }




    /** The same file (path) counts once; the scanners drop duplicates with results.contains. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImportFileInfo)) {
            return false;
        }
        String other = ((ImportFileInfo) o).path;
        // Two entries whose paths are both null count as equal.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which matches equals treating two null paths as equal.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "FileInfo [name=" + name + ", path=" + path
                + ", lastModifyTime=" + lastModifyTime + ", fileType="
                + fileType + ", fileSize=" + fileSize + ", alreadyImport="
                + alreadyImport + ", childCount=" + childCount + ", pinyin="
                + pinyin + ", dateType=" + dateType + "]";
    }

}
