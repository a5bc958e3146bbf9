/*
 * SAX callbacks build TagTokens: an opening list begins a token, text is gathered for the element
 * being read, a closing tag stores that text in the token, and a closing list appends the token.
 * The results go into a static field, so they outlive the handler and are shared by every
 * instance.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;

import jp.privilin.decoproject.internet.TagToken;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the popular tags, <data><list><tag>name</tag></list>...</data>. Each parse that
 * opens data replaces the static list.
 */
public class TagTokenXMLParser extends DefaultHandler {

    /**
     * Null until a document with a data element has been parsed.
     */
    public static ArrayList<TagToken> sitesAllList = null;

    private TagToken tagToken;
    private StringBuilder currentValue = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing at every opening element keeps only the text since the latest one; for example,
        // <tag>cute</tag> gives "cute".
        currentValue.setLength(0);
        if (localName.equals("data")) {
            sitesAllList = new ArrayList<TagToken>();
        } else if (localName.equals("list")) {
            tagToken = new TagToken();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so they are appended.
        currentValue.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A tag element outside a list has no token and is ignored.
        if (localName.equals("tag") && tagToken != null) {
            tagToken.setTag(currentValue.toString());
        } else if (localName.equals("list")) {
            sitesAllList.add(tagToken);
            tagToken = null;
        }
    }
}
