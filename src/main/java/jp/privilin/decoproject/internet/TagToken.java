package jp.privilin.decoproject.internet;

/**
 * A popular tag read from the server XML.
 */
public class TagToken {

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
