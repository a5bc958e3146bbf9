package jp.privilin.decoproject.jackson.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A stamp placed on a template. The centre is a fraction of the canvas size, the scale a fraction
 * of its width and the angle in radians. A new instance starts with an empty image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateStamp implements Serializable {

	private static final long serialVersionUID = 8870164089264935398L;

	@JsonProperty
	private float angle;

	@JsonProperty("center_x")
	private float centerX;

	@JsonProperty("center_y")
	private float centerY;

	@JsonProperty
	private float scale;

	@JsonProperty("artwork_id")
	private long artworkId;

	@JsonProperty
	private TemplateImage image = new TemplateImage();

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setArtworkId(long artworkId) {
		this.artworkId = artworkId;
	}

	public TemplateImage getImage() {
		return image;
	}

}
