package jb.activity.mbook.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded package into a directory: a zip archive is unpacked there (entries keep
 * their paths, none may leave the directory), any other file is copied in under its own name.
 */
public class FileCopier {

	private final int bufferSize;

	public FileCopier(int bufferSize) {
		this.bufferSize = bufferSize > 0 ? bufferSize : 8192;
	}

	public void copy(String srcPath, String destDir) throws IOException {
		File src = new File(srcPath);
		File dir = new File(destDir);
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("Cannot create " + destDir);
		if (isZip(src))
			unzip(src, dir);
		else
			copyFile(new FileInputStream(src), new File(dir, src.getName()));
	}

	private static boolean isZip(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] head = new byte[4];
			int n = in.read(head);
			return n == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
		} finally {
			in.close();
		}
	}

	private void unzip(File zip, File dir) throws IOException {
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip), bufferSize));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(root))
					throw new IOException("Bad entry " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					File parent = out.getParentFile();
					if (parent != null && !parent.exists())
						parent.mkdirs();
					write(in, out);
				}
				in.closeEntry();
			}
		} finally {
			in.close();
		}
	}

	private void copyFile(InputStream in, File out) throws IOException {
		try {
			write(in, out);
		} finally {
			in.close();
		}
	}

	private void write(InputStream in, File out) throws IOException {
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buf = new byte[bufferSize];
			int n;
			while ((n = in.read(buf)) > 0)
				os.write(buf, 0, n);
		} finally {
			os.close();
		}
	}
}
