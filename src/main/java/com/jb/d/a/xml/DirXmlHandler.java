/*
 * SAX handler that builds a BookCatalog from a directory document. A Dir element creates the
 * catalog, and each VolumeInfo name is passed to getOrCreateVolume. Each chapterInfo fills a
 * chapter by id and files it under the most recent volume and in the flat chapter list. The other
 * callbacks only defer to DefaultHandler. getDir returns the catalog after parsing, or null if no
 * Dir element was seen.
 */
package com.jb.d.a.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DirXmlHandler extends DefaultHandler
{
	BookCatalog dir = null;

	public BookCatalog getDir() {
		return dir;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Element names are compared without regard to case, and a second Dir element replaces the
		// catalog built so far.
		if( qName.equalsIgnoreCase("Dir") ) {
			dir = new BookCatalog();
			
			dir.id = CatalogCache.parseIntOr(attributes.getValue("id"), 0);
			dir.name = attributes.getValue("name");
			// The attribute key must match the XML exactly as sent. This value is a lower bound;
			// it is raised if more chapterInfo elements are listed.
			dir.totalChapters = CatalogCache.parseIntOr(attributes.getValue("totalchatper"), 0);
			dir.billingType = CatalogCache.parseIntOr(attributes.getValue("billingType"), 0);
		} else if (dir != null && qName.equalsIgnoreCase("VolumeInfo")) {
			// A VolumeInfo that comes before any Dir is ignored.
			dir.getOrCreateVolume(attributes.getValue("name"));
		} else if( qName.equalsIgnoreCase("chapterInfo")) {
			int id = CatalogCache.parseIntOr(attributes.getValue("id"), 0);
			BookCatalog.Chapter chapter = dir.getOrCreateChapter(id);
			
			chapter.chapterName = attributes.getValue("name");
			chapter.previousChapterId = CatalogCache.parseIntOr(attributes.getValue("forwardchapterid"), 0);
			chapter.nextChapterId = CatalogCache.parseIntOr(attributes.getValue("nextChapterID"), 0);
			chapter.chapterType = CatalogCache.parseIntOr(attributes.getValue("type"), 0);
			// 章节归入最后一个卷
			BookCatalog.Volume volume = dir.volumes.get(dir.volumes.size()-1);
			if( volume != null ) {
				chapter.volumeName = volume.volumeName;
				volume.chapters.add(chapter);
			}
			// The chapter always goes into the flat list. With totalchatper="10" and 5 chapterInfo
			// elements, totalChapters stays at 10.
			dir.chapters.add(chapter);
			dir.totalChapters = Math.max(dir.totalChapters, dir.chapters.size());
		}
	}
}
