/*
 * Loads one book's chapter catalog from the chapter service in pages and keeps it in memory and as
 * an XML file; the file is parsed again on construction when the cache holds no catalog. A load
 * request registers its listener and fetches from the chapter after the last known one, and only
 * one fetch runs at a time. The service callback merges the new volumes and chapters, rewrites the
 * whole file and notifies every registered listener, with a flag that is true when the page came
 * back short.
 */
package com.jb.d.a.xml;

import android.os.Bundle;
import android.util.Xml;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.norrobex.AppConfig;
import com.norrobex.util.FileUtil;
import com.jb.d.a.xml.CatalogCache.CatalogListener;
import com.jb.cmreader.ChapterClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * CatalogLoader 获取目录并缓存到文件
 */
public class CatalogLoader implements ChapterClient.ChapterCallback{
	/**
	 * While set, fetchCatalog does nothing; a listener registered during that time is served when
	 * the running request returns.
	 */
	private boolean loading = false;
	private int bookId = 0;
	private BookCatalog catalog = null;
	/**
	 * Weak references keep the loader from holding listeners alive. Each reference is cleared
	 * as its callback fires, so a registration fires only once.
	 */
	private List<WeakReference<CatalogListener>> listeners = new ArrayList<WeakReference<CatalogListener>>();
	private ChapterComparator chapterComparator = new ChapterComparator();
	public CatalogLoader(int id) {
		synchronized(CatalogLoader.class) {
			bookId = id;
			// An in-memory catalog from the cache is used before trying the file, and a catalog
			// parsed from the file is put in the cache for later loaders.
			catalog = CatalogCache.getInstance().getCatalog(bookId);
			if(catalog == null) {
				catalog = parseCatalog(catalogFile(id));
				if(catalog != null)
					CatalogCache.getInstance().catalogs.put(bookId, new WeakReference<BookCatalog>(catalog));
			}
		}
	}
	private void fetchCatalog(int from, int length) {
		if(!loading) {
			loading = true;
			ChapterClient.getInstance().getChapterList(bookId+"", from+"", length+"", this, bookId);
		}
	}
	
	public BookCatalog parseCatalog(File file) {
		// A missing file means no stored catalog; parse errors are logged and the handler's result
		// is still returned.
		if(!file.exists()) {
			return null;
		}
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		DirXmlHandler handler = new DirXmlHandler();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(file, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return handler.getDir();
	}
	
	public void deleteCache() {
		FileUtil.delete(catalogFile(bookId));
	}

	public void preloadChapters(int index) {
		// Example: index 10 with 35 chapters known gives 35 <= 40, so another page is fetched with
		// no listener.
		if (catalog == null || catalog.chapters.size() <= index + 30) {
			loadCatalog(true, null);
		}
	}
	
	
	public void requestChapter(int index, CatalogListener l) {
		synchronized(CatalogLoader.class) {
			int loadedChapters = 0;
			if(catalog != null)
				loadedChapters = catalog.chapters.size();
			// Example: with 10 chapters known and index 25, the request starts at chapter 11 with
			// length 45, reaching 30 past the index.
			if(index <= loadedChapters) {
				if(l != null && catalog != null)
					l.onCatalogReady(catalog, false);
			} else {
				registerListener(bookId, l);
				fetchCatalog(loadedChapters+1, index-loadedChapters+30);
			}
		}
	}
	
	public void notifyListeners(boolean fin) {
		// Iterates over a copy, so a callback can register listeners without a
		// ConcurrentModificationException; cleared references stay in the list and are skipped.
		for(WeakReference<CatalogListener> l : new ArrayList<WeakReference<CatalogListener>>(listeners)) {
			CatalogListener listener = l == null ? null : l.get();
			if (listener == null) {
				continue;
			}
			
			l.clear();
			listener.onCatalogReady(catalog, fin);
		}
	}
	
	public void loadCatalog(boolean needUpdate, CatalogListener l) {
		synchronized(CatalogLoader.class) {
			if(bookId != 0) {
				// With 30 chapters known the fetch starts at 31 with length 30; with none known it
				// starts at 0. Without needUpdate, a held catalog is handed back at once and the
				// listener is not registered.
				if(needUpdate || catalog == null) {
					int from = 0;
					if(catalog != null) {
						from = catalog.chapters.size()+1;
					}
					registerListener(bookId, l);
					fetchCatalog(from, 30);
				} else {
					if(l != null && catalog != null)
						l.onCatalogReady(catalog, false);
				}
			}
		}
	}
	
	public File catalogFile(int bookId) {
		File dir = new File(AppConfig.catalogDir);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(AppConfig.catalogDir, bookId+"");
		return file;
	}
	
	/**
	 * Writes the whole catalog volume by volume, so only chapters placed in a volume are stored.
	 * On any failure the stream is closed, the partial file is deleted and false is returned.
	 */
	public boolean writeCatalog(File dest) {
        FileOutputStream out = null;
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            out = new FileOutputStream(dest);
            XmlSerializer ser = Xml.newSerializer();
            ser.setOutput(out, "utf-8");
            ser.startDocument(null, Boolean.valueOf(true));
            ser.startTag(null, "Dir");
            ser.attribute(null, "id", catalog.id+"");
            ser.attribute(null, "name", catalog.name+"");
            ser.attribute(null, "totalchatper", catalog.totalChapters+"");
            ser.attribute(null, "billingType", catalog.billingType+"");
            for (BookCatalog.Volume volume : catalog.volumes) {
                ser.startTag(null, "VolumeInfo");
                ser.attribute(null, "name", volume.volumeName);
                for (BookCatalog.Chapter ci : volume.chapters) {
                    ser.startTag(null, "chapterInfo");
                    ser.attribute(null, "id", ci.chapterId+"");
                    ser.attribute(null, "name", ci.chapterName);
                    ser.attribute(null, "forwardchapterid", ci.previousChapterId+"");
                    ser.attribute(null, "nextChapterID", ci.nextChapterId+"");
                    ser.attribute(null, "type", ci.chapterType + "");
                    ser.endTag(null, "chapterInfo");
                }
                ser.endTag(null, "VolumeInfo");
            }
            ser.endTag(null, "Dir");
            ser.endDocument();
            ser.flush();
            out.close();
            return true;
        } catch (Exception e) {
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
            dest.delete();
            e.printStackTrace();
        }
        return false;
    }

	public void notifyError(int error) {
		for(WeakReference<CatalogListener> l : new ArrayList<WeakReference<CatalogListener>>(listeners)) {
			CatalogListener listener = l == null ? null : l.get();
			if(listener == null)
				continue;
			
			l.clear();
			listener.onError(error);
		}
	}
	
	public void registerListener(int id, CatalogListener l) {
		if(l == null)
			return;
		// A listener already registered is not added twice; a cleared reference returns null, so
		// it does not block registering again.
		for(WeakReference<CatalogListener> tmpl : listeners) {
			if(tmpl != null && tmpl.get() == l)
				return;
		}
		listeners.add(new WeakReference<CatalogListener>(l));
	}
	
	@Override
	public void onFailure(int statusCode, int nativeCode, Object bundle) {
		// loading is cleared before listeners run, so a fetch requested from inside a callback
		// can start.
		loading = false;
		notifyError(statusCode);
	}

	@Override
	public synchronized void onSuccess(int statusCode, int nativeCode, Object bundle, Object extra) {
		int received = 0;
		// Without an Integer in extra nothing is merged, but loading is still cleared and
		// listeners get a true final flag, since received stays 0.
		if(extra != null && extra instanceof Integer) {
			int id = (Integer)extra;
			
			if(catalog == null) {
				catalog = new BookCatalog();
				CatalogCache.getInstance().catalogs.put(id, new WeakReference<BookCatalog>(catalog));
			}
			// Each chapter goes into both its volume and the flat list, and totalChapters grows by
			// one for each chapter received.
			ArrayList<VolumeInfo> result = (ArrayList<VolumeInfo>) ((Bundle) bundle).getSerializable("volumeList");
			if (result != null) {
				for (VolumeInfo viu : result) {
					BookCatalog.Volume volume = catalog.getOrCreateVolume(viu.getVolumeName());
					for (ChapterInfo ciu : viu.getChapterList()) {
						int chapterId = CatalogCache.parseIntOr(ciu.getChapterID(), 0);
						BookCatalog.Chapter chapter = catalog.getOrCreateChapter(chapterId);
						chapter.volumeName  = viu.getVolumeName();
						chapter.chapterName  = ciu.getChapterName();
						chapter.chapterType  = ciu.getType();
						chapter.previousChapterId  = CatalogCache.parseIntOr(ciu.getPreviousChapterId(), 0);
						chapter.nextChapterId  = CatalogCache.parseIntOr(ciu.getNextChapterId(), 0);
						catalog.totalChapters  = catalog.totalChapters+1;
						volume.chapters.add(chapter);
						catalog.chapters.add(chapter);
						++received;
					}
				}
				// The file is rewritten only when a volume list came back.
				writeCatalog(catalogFile(id));
			}
		}

		loading = false;
		// Fewer than 30 chapters, the page size used by loadCatalog, marks the catalog complete;
		// DownloadWorker then ends its task instead of asking for more.
		notifyListeners(received < 30);
	}
}
