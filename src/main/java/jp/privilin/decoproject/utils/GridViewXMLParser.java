/*
 * Builds a list of image entries, each with its own tag strings, from an XML response, acting as a
 * SAX handler. Elements closing inside a list element are written into a fresh entry, and the
 * entry is appended to the static result list when the list element ends. The entry and tag list
 * being built are also static, so all instances share one parse state. A data element must come
 * first, because only it creates the result list.
 */
package jp.privilin.decoproject.utils;

import android.util.Log;

import java.util.ArrayList;

import jp.privilin.decoproject.internet.DIYImageVO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GridViewXMLParser extends DefaultHandler {

	public static ArrayList<DIYImageVO> sitesAllList = null;
	/**
	 * Fresh for each list element and handed to that entry at its end, so tags never carry over
	 * between entries.
	 */
	private static ArrayList<String> tagList = null;

	private static DIYImageVO currentItem;

	Boolean currentElement = false;
	String currentValue = null;
	Boolean start = false;

	public static ArrayList<DIYImageVO> getSitesAllList() {
		return sitesAllList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// set the current element flag to be true
		currentElement = true;
		currentValue = "";
		if (localName.equals("data")) {
			// create new ArrayList object
			sitesAllList = new ArrayList<DIYImageVO>();
		} else if (localName.equals("list")) {
			start = true;

			currentItem = new DIYImageVO();

			tagList = new ArrayList<String>();

		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text chunks between an element's start and end tags are joined; an element with no text
		// is read as "".
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		Log.d("GridViewXMLParser", "endElement localName " + localName);
		Log.d("GridViewXMLParser", "endElement currentValue " + currentValue);

		currentElement = false;

		if (localName.equals("list")) {
			start = false;

			// Attached only when the list closes, after every tag element inside it has been
			// collected.
			currentItem.setTagList(tagList);

			sitesAllList.add(currentItem);

		}

		if (start) {

			if (localName.equalsIgnoreCase("id")) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
				// which leaves endElement and ends the parse; the same holds for the other numeric
				// fields.
				currentItem.setId(Integer.parseInt(currentValue));
			}

			if (localName.equalsIgnoreCase("counterpart_type")) {
				currentItem.setCounterpartType(currentValue);
			}

			if (localName.equalsIgnoreCase("artwork_id")) {
				currentItem.setArtworkId(Integer.parseInt(currentValue));
			}

			if (localName.equalsIgnoreCase("title")) {
				currentItem.setTitle(currentValue);
			}

			if (localName.equalsIgnoreCase("postdate")) {
				currentItem.setPostDate(currentValue);
			}
			if (localName.equalsIgnoreCase("downloadcount")) {
				currentItem
						.setDownloadcount(Integer.parseInt(currentValue));
			}
			if (localName.equalsIgnoreCase("path")) {
				currentItem.setPath(currentValue);
			}
			if (localName.equalsIgnoreCase("thumbnailpath")) {
				currentItem.setThumbnailPath(currentValue);
			}
			if (localName.equalsIgnoreCase("image_s")) {
				currentItem.setImage_s(currentValue);
			}

			if (localName.equalsIgnoreCase("national_flag_s")) {
				currentItem.setNational_flag_s(currentValue);
			}

			if (localName.equalsIgnoreCase("usertokenid")) {
				currentItem.setUserTokenId(currentValue);
			}
			if (localName.equalsIgnoreCase("uid")) {
				currentItem.setUid(currentValue);
			}
			if (localName.equalsIgnoreCase("name")) {
				currentItem.setName(currentValue);
			}
			if (localName.equalsIgnoreCase("hits")) {
				currentItem.setHits(Integer.parseInt(currentValue));

			}
			// Any element whose name begins with lowercase tag, other than tag_count, adds its
			// text in document order; for example tag1 cat, tag2 dog and tag_count 2 give the tags
			// [cat, dog] and a count of 2, with no check that the two agree.
			if (localName.startsWith("tag")) {
				if (localName.equalsIgnoreCase("tag_count")) {
					currentItem.setTagCount(Integer
							.parseInt(currentValue));
				} else {

					tagList.add(currentValue);
				}
			}
		}

	}
}
