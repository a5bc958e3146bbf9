/*
 * Lets the template grid hand a tapped template to its host activity.
 */
package jp.privilin.decoproject.game.template;

import jp.privilin.decoproject.jackson.template.Template;

public interface TemplateListActivityInterface {
	void onTemplatePreview(Template template);
}
