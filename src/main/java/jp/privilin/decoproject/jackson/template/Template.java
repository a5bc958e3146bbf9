/*
 * Jackson data object for one template, holding its image, frame, background, stamp list, a ready
 * flag, optional stamp creators and three scalar values. It is read and written through its
 * `@JsonProperty` fields, and any JSON keys it does not declare are skipped on read. The remaining
 * code is plain accessors, and the class is `Serializable` so it can also be stored or passed as a
 * Java object.
 */
package jp.privilin.decoproject.jackson.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import jp.privilin.decoproject.jackson.StampsCreator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Template implements Serializable {

	private static final long serialVersionUID = 7604422845099692160L;

	@JsonProperty
	private TemplateImage image;

	@JsonProperty
	private TemplateFrame frame;

	@JsonProperty
	private TemplateBackground background;

	@JsonProperty
	private List<TemplateStamp> stamps;

	/**
	 * The JSON key is "ready", while the Java accessors keep the `getIsReady`/`setIsReady` form.
	 */
	@JsonProperty("ready")
	private boolean isReady;

	/**
	 * Left out of the output entirely when the list is null. An empty list is still written.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("stamp_creators")
	private List<StampsCreator> stampCreators;

	/**
	 * `NON_DEFAULT` drops this key from the output while the value is 0. The same rule below drops
	 * "official" while false and "local_resource_id" while 0, so readers must treat a missing key
	 * as that zero value.
	 */
	@JsonProperty("selfie_artwork_id")
	@JsonInclude(Include.NON_DEFAULT)
	private long selfieArtworkId;

	@JsonProperty("official")
	@JsonInclude(Include.NON_DEFAULT)
	private boolean official;

	@JsonProperty("local_resource_id")
	@JsonInclude(Include.NON_DEFAULT)
	private int localResourceId;

	public TemplateImage getImage() {
		return image;
	}

	public void setImage(TemplateImage image) {
		this.image = image;
	}

	public TemplateFrame getFrame() {
		return frame;
	}

	public void setFrame(TemplateFrame frame) {
		this.frame = frame;
	}

	public TemplateBackground getBackground() {
		return background;
	}

	public void setBackground(TemplateBackground background) {
		this.background = background;
	}

	public List<TemplateStamp> getStamps() {
		return stamps;
	}

	public void setStamps(List<TemplateStamp> stamps) {
		this.stamps = stamps;
	}

	public boolean getIsReady() {
		return isReady;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}

	public List<StampsCreator> getStampCreators() {
		return stampCreators;
	}

	public void setStampCreators(List<StampsCreator> stampCreators) {
		this.stampCreators = stampCreators;
	}

	public long getSelfieArtworkId() {
		return selfieArtworkId;
	}

	public void setSelfieArtworkId(long selfieArtworkId) {
		this.selfieArtworkId = selfieArtworkId;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public int getLocalResourceId() {
		return localResourceId;
	}

	public void setLocalResourceId(int localResourceId) {
		this.localResourceId = localResourceId;
	}

}
