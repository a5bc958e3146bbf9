/*
 * Counterpart chosen when the JSON type is OfficialIcon; its fields come from
 * AbstractOfficialIcon, and unmapped JSON keys are skipped.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jp.privilin.decoproject.jackson.base.AbstractOfficialIcon;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("OfficialIcon")
public class ArtworkCounterpartOfficialIcon extends AbstractOfficialIcon implements ArtworkCounterpart {

    private static final long serialVersionUID = -5553051010204401236L;
}
