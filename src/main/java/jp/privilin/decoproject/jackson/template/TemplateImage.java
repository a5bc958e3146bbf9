/*
 * Three image URLs bound from JSON. thumbnail and original also have setters, so the empty
 * instance that TemplateFrame and TemplateStamp start with can be filled without a server
 * response.
 */
package jp.privilin.decoproject.jackson.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * URLs of a template part's image in each size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateImage implements Serializable {

	private static final long serialVersionUID = 2120911271130721434L;

	@JsonProperty
	private String thumbnail;

	@JsonProperty
	private String middle;

	@JsonProperty
	private String original;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * middle has no setter, so it stays null on any instance that was not read from JSON.
	 */
	public String getMiddle() {
		return middle;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

}
