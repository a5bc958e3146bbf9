/*
 * Collects the frame and stamps the user picks for one decoration into a single shared instance
 * that is created on the first call to getInstance. Callers call init to start over, then
 * setFrame, addStamp and removeStamp to change the selection. createTemplate wraps the current
 * selection in a Template, and createJson turns that Template into JSON with Jackson.
 */
package jp.privilin.decoproject.template;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.jackson.template.TemplateFrame;
import jp.privilin.decoproject.jackson.template.TemplateStamp;

public class MyTemplate {

	/**
	 * Lazily created by getInstance and never reset, so every caller shares one selection until
	 * init clears it.
	 */
	private static MyTemplate mInstance = null;

	private TemplateFrame frame;
	/**
	 * Allows duplicate entries; addStamp only filters out null.
	 */
	private List<TemplateStamp> stamps = new ArrayList<TemplateStamp>();

	private MyTemplate() {
	}

	public static MyTemplate getInstance() {
		if (mInstance == null) {
			mInstance = new MyTemplate();
		}
		return mInstance;
	}

	public void init() {
		frame = null;
		stamps.clear();
	}

	/**
	 * Builds a frame that carries only the given id; its image fields keep whatever TemplateFrame
	 * gives them by default.
	 */
	public void setFrame(int abstractFrameId) {
		TemplateFrame templateFrame = new TemplateFrame();
		templateFrame.setId(abstractFrameId);

		this.setFrame(templateFrame);
	}

	/**
	 * Copies the download's id, its large image as the original and its thumbnail into a new
	 * TemplateFrame.
	 */
	public void setFrame(DownloadFrame downloadFrame) {
		TemplateFrame templateFrame = new TemplateFrame();
		templateFrame.setId(downloadFrame.getId());
		templateFrame.getImage().setOriginal(
				downloadFrame.getLarge());
		templateFrame.getImage().setThumbnail(
				downloadFrame.getThumbnail());

		this.setFrame(templateFrame);
	}

	public void setFrame(TemplateFrame templateFrame) {
		this.frame = templateFrame;
	}

	public void removeFrame() {
		this.frame = null;
	}

	public void addStamp(TemplateStamp templateStamp) {
		if (templateStamp != null) {
			this.stamps.add(templateStamp);
		}
	}

	/**
	 * List.remove(Object) drops only the first equal entry, so a stamp added twice needs two
	 * calls.
	 */
	public void removeStamp(TemplateStamp templateStamp) {
		if (templateStamp != null) {
			this.stamps.remove(templateStamp);
		}
	}

	/**
	 * Returns null when there is neither a frame nor any stamp; with stamps but no frame, the
	 * Template gets a null frame.
	 */
	public Template createTemplate() {
		Template template = null;

		if (this.frame != null || this.stamps.size() != 0) {
			template = new Template();
			template.setFrame(this.frame);
			template.setStamps(this.stamps);
		}

		return template;
	}

	/**
	 * Returns an empty string if Jackson fails; when createTemplate gives null, that null is what
	 * gets serialized.
	 */
	public String createJson() {
		String json = "";
		Template template = this.createTemplate();
		try {
			ObjectMapper mapper = new ObjectMapper();
			json = mapper.writeValueAsString(template);
		} catch (JsonProcessingException e) {
		}

		return json;
	}

}
