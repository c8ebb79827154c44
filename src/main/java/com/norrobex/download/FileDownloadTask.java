package com.norrobex.download;

/**
 * 下载一个文件到指定目录（如皮肤包），以URL作key
 */
public class FileDownloadTask extends DownloadTask {

	public FileDownloadTask(String url, String directory, String fileName) {
		super();
		this.directory = directory.endsWith("/") ? directory : directory + "/";
		this.fileName = fileName;
		this.url = url;
		this.key = url;
	}
}
