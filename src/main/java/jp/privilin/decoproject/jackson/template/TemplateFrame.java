package jp.privilin.decoproject.jackson.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The frame of a template. A new instance starts with an empty image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateFrame implements Serializable {

	private static final long serialVersionUID = -5769922587229812785L;

	@JsonProperty
	private int id;

	@JsonProperty
	private TemplateImage image = new TemplateImage();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TemplateImage getImage() {
		return image;
	}

}
