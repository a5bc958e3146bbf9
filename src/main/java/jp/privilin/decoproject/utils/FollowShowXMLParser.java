/*
 * Collects user profiles and an anonymous follower count from an XML response, acting as a SAX
 * handler. startElement empties the text buffer and opens scopes, characters fills the buffer, and
 * endElement copies the buffered text into the profile being built or into the count, depending on
 * which scope is open. Results live in static fields, so every instance shares them and the
 * getters return whatever the latest parse left. A data element must come before any list element,
 * because only data creates the result list that each finished list entry is added to.
 */
package jp.privilin.decoproject.utils;

import android.util.Log;

import java.util.ArrayList;

import jp.privilin.decoproject.internet.UserProfile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FollowShowXMLParser extends DefaultHandler {

	/**
	 * Replaced with a new empty list on each data element; it gets one entry per closed list
	 * element, in document order.
	 */
	public static ArrayList<UserProfile> sitesAllList = null;
	/**
	 * Reset to 0 on each data element and set only from a count element read while the
	 * anonymous_followers scope is open.
	 */
	public static int anonymousFollowerCount = 0;

	/**
	 * The profile being filled; a new one is made at each list start, so field elements seen
	 * outside a list never reach a stored entry.
	 */
	private static UserProfile currentItem;

	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * True between a list start and its end, and cleared when anonymous_followers opens, so only
	 * elements closing inside that window are mapped to profile fields.
	 */
	Boolean start = false;
	Boolean startAnonymousFollower = false;

	public static ArrayList<UserProfile> getSitesAllList() {
		return sitesAllList;
	}
	
	public static int getAnonymousFolloweCount() {
		return anonymousFollowerCount;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// set the current element flag to be true
		currentElement = true;
		// Emptied on every start tag, so the buffer holds only text read since the latest element
		// opened; text a parent has after a child closes is not collected, because endElement
		// clears currentElement.
		currentValue = "";
		
		if (localName.equals("data")) {
			// create new ArrayList object
			sitesAllList = new ArrayList<UserProfile>();
			anonymousFollowerCount = 0;
		} else if (localName.equals("list")) {
			start = true;
			startAnonymousFollower = false;
			currentItem = new UserProfile();

		} else if (localName.equals("anonymous_followers")) {
			start = false;
			startAnonymousFollower = true;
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
		Log.d("FollowShowXMLParser", "endElement localName "+localName);
		Log.d("FollowShowXMLParser", "endElement currentValue "+currentValue);
		
		currentElement = false;
		
		// The finished profile is appended here and stays referenced by currentItem until the next
		// list start replaces it.
		if (localName.equals("list")) {
			start = false;
			
			sitesAllList.add(currentItem);

		} else if (localName.equals("anonymous_followers")) {

			startAnonymousFollower = false;
		}

		if(start){
			if (localName.equalsIgnoreCase("uid")) {
				currentItem.setUid(currentValue);
			}
			if (localName.equalsIgnoreCase("name")) {
				currentItem.setName(currentValue);
			}
			if (localName.equalsIgnoreCase("gender")) {
				currentItem.setGender(currentValue);
			}
			if (localName.equalsIgnoreCase("birthday")) {
				currentItem.setBirthday(currentValue);
			}
			if (localName.equalsIgnoreCase("language")) {
				currentItem.setLanguage(currentValue);
			}
			if (localName.equalsIgnoreCase("image_s")) {
				currentItem.setImage_s(currentValue);
			}
			
			if (localName.equalsIgnoreCase("image_m")) {
				currentItem.setImage_m(currentValue);
			}
			
			if (localName.equalsIgnoreCase("image_m_wnf")) {
				currentItem.setImage_m_wnf(currentValue);
			}
			
			
			
			if (localName.equalsIgnoreCase("image_l")) {
				currentItem.setImage_l(currentValue);
			}
			if (localName.equalsIgnoreCase("image")) {
				currentItem.setImage(currentValue);
			}
			if (localName.equalsIgnoreCase("country")) {
				currentItem.setCountry(currentValue);
			}
			if (localName.equalsIgnoreCase("official")) {
				// Only the text true, in any letter case, gives true; empty or any other text
				// gives false.
				currentItem.setOfficial(currentValue.equalsIgnoreCase("true")?true:false);
			}
			if (localName.equalsIgnoreCase("url")) {
				currentItem.setUrl(currentValue);
			}
			
			if (localName.equalsIgnoreCase("national_flag_s")) {
				currentItem.setNational_flag_s(currentValue);
			}
			
			if (localName.equalsIgnoreCase("national_flag_m")) {
				currentItem.setNational_flag_m(currentValue);
			}
			
			
			if (localName.equalsIgnoreCase("national_flag_l")) {
				currentItem.setNational_flag_l(currentValue);
			}
			
			
			// Numeric fields go through Integer.parseInt, so empty or non-numeric text throws
			// NumberFormatException, which leaves endElement and ends the parse.
			if (localName.equalsIgnoreCase("friendships")) {
				currentItem.setFriendships(Integer
						.parseInt(currentValue));
			}
			if (localName.equalsIgnoreCase("followers")) {
				currentItem.setFollowers(Integer
						.parseInt(currentValue));
			}
			
			if (localName.equalsIgnoreCase("stamps")) {
				currentItem.setStamps(Integer
						.parseInt(currentValue));
			}
			if (localName.equalsIgnoreCase("ranking")) {
				currentItem.setRanking(Integer
						.parseInt(currentValue));
			}
			if (localName.equalsIgnoreCase("download_count")) {
				currentItem.setDownload_counts(Integer
						.parseInt(currentValue));
			}
			
			if (localName.equalsIgnoreCase("stamp_thumbnailpath1")) {
				currentItem.setStamp_thumbnailpath1(currentValue);
			}
			if (localName.equalsIgnoreCase("stamp_thumbnailpath2")) {
				currentItem.setStamp_thumbnailpath2(currentValue);
			}
			if (localName.equalsIgnoreCase("stamp_thumbnailpath3")) {
				currentItem.setStamp_thumbnailpath3(currentValue);
			}
			if (localName.equalsIgnoreCase("stamp_thumbnailpath4")) {
				currentItem.setStamp_thumbnailpath4(currentValue);
			}
			if (localName.equalsIgnoreCase("stamp_thumbnailpath5")) {
				currentItem.setStamp_thumbnailpath5(currentValue);
			}
			if (localName.equalsIgnoreCase("stamp_thumbnailpath6")) {
				currentItem.setStamp_thumbnailpath6(currentValue);
			}
			// Parsed only when the text is non-empty and not exactly true; for example 3 sets 3,
			// while empty text or true leave the profile's earlier value as it was.
			if(localName.equalsIgnoreCase("ranking_status") && currentValue != null && currentValue.length() > 0 && !currentValue.equals("true")){
				currentItem.setRanking_status(Integer
						.parseInt(currentValue));
			}
		}
		// Read while start is off, so a count inside a list is ignored; a count text of 12 sets
		// the shared count to 12, and a later count in the same scope overwrites it.
		if(startAnonymousFollower && localName.equalsIgnoreCase("count")){
			anonymousFollowerCount = Integer.parseInt(currentValue);
		}
	}
}
