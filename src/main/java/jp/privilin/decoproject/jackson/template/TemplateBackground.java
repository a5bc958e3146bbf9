/*
 * Jackson data object carrying only the path of a template background, stored under the JSON key
 * "path".
 */
package jp.privilin.decoproject.jackson.template;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TemplateBackground implements Serializable {

	private static final long serialVersionUID = -5216417676058645785L;

	@JsonProperty
	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}

}
