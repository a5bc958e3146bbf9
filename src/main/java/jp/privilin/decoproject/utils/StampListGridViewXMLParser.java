package jp.privilin.decoproject.utils;

/**
 * SAX handler of a user's stamp list. The XML has the same shape as the post list, so it is
 * GridViewXMLParser, and StampListGridViewXMLParser.sitesAllList is its list.
 */
public class StampListGridViewXMLParser extends GridViewXMLParser {
}
