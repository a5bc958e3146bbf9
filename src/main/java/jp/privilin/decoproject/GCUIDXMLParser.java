package jp.privilin.decoproject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a stamp download list: the text of each name element goes to the name list and
 * of each path element to the path list of sitesListUID, in document order. Every parse replaces
 * sitesListUID.
 */
public class GCUIDXMLParser extends DefaultHandler {

    public static SitesListUID sitesListUID = null;

    private final StringBuilder currentValue = new StringBuilder();

    @Override
    public void startDocument() {
        sitesListUID = new SitesListUID();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentValue.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        currentValue.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Without namespace processing the local name is empty and only qName carries the name.
        String name = localName.length() != 0 ? localName : qName;
        if (name.equalsIgnoreCase("name")) {
            sitesListUID.getName().add(currentValue.toString().trim());
        } else if (name.equalsIgnoreCase("path")) {
            sitesListUID.getPath().add(currentValue.toString().trim());
        }
    }
}
