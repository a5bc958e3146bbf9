/*
 * Builds a list of TagsWithStamps objects from XML as a SAX handler. A "data" start tag creates
 * the result list. Each "list" element gets a new object and fresh thumbnail and download-count
 * lists. Text between a start tag and its end tag collects in currentValue, and the end tags of
 * children fill the object's fields or lists. The state is static, so every instance shares it and
 * getSitesAllList reads the result after parsing. A "data" element must open before any "list"
 * element closes.
 */
package jp.privilin.decoproject.utils;

import android.util.Log;

import java.util.ArrayList;

import jp.privilin.decoproject.internet.TagsWithStamps;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TagsWithStampsXMLParser extends DefaultHandler {

	// =========================================== Fields
	// ==============================================

	private static TagsWithStamps tagsWithStamps;
	public static ArrayList<String> thumbnailPathList = null;
	public static ArrayList<Integer> downloadCountList = null;
	public static ArrayList<TagsWithStamps> sitesAllList = null;

	/**
	 * True only between a start tag and the next end tag, so characters() ignores text outside
	 * elements.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * True while inside a "list" element; fields are only applied when it is set.
	 */
	Boolean start = false;


	// =========================================== Getter & Setter
	public static ArrayList<TagsWithStamps> getSitesAllList() {
		return sitesAllList;
	}


	// ========================================== Set Parser properties
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";

		if (localName.equals("data")) {
			// Inicilize the list
			sitesAllList = new ArrayList<TagsWithStamps>();
		} else if (localName.equals("list")) {
			// Create a new TagsWithStamps object when the start tag found
			start = true;
			tagsWithStamps = new TagsWithStamps();
			thumbnailPathList = new ArrayList<String>();
			downloadCountList = new ArrayList<Integer>();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// Text callbacks between a start tag and the next end tag are joined, so whitespace after
		// an end tag never overwrites the value.
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		Log.d("TagsWithStampsXMLParser", "endElement localName " + localName);
		Log.d("TagsWithStampsXMLParser", "endElement currentValue " + currentValue);
		currentElement = false;

		// Set value and add a TagsWithStamps object to the list
		if (localName.equals("list")) {
			// Closing "list" clears the flag first, so child tags after the list closes are
			// ignored until the next "list" opens.
			start = false;
			tagsWithStamps.setThumbnailPathList(thumbnailPathList);
			tagsWithStamps.setDownloadCountList(downloadCountList);

			sitesAllList.add(tagsWithStamps);
		}

		if (start) {
			if (localName.equalsIgnoreCase("tag")) {
				tagsWithStamps.setTag(currentValue);
			}
			if (localName.equalsIgnoreCase("type")) {
				tagsWithStamps.setType(currentValue);
			}
			if (localName.equalsIgnoreCase("point")) {
				tagsWithStamps.setPoint(currentValue);
			}
			// Prefix match, case-sensitive unlike tag/type/point, so numbered tags such as
			// "thumbnailpath1" and "thumbnailpath2" each append in document order.
			if (localName.startsWith("thumbnailpath")) {
				thumbnailPathList.add(currentValue);
			}
			if (localName.startsWith("downloadcount")) {
				// Empty or non-numeric text throws NumberFormatException out of the parse.
				downloadCountList.add(Integer.parseInt(currentValue));
			}
		}
	}
}
