/*
 * DiyIcon variant of the counterpart: all of its data comes from AbstractDiyIcon, and JSON keys it
 * does not map are skipped.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jp.privilin.decoproject.jackson.base.AbstractDiyIcon;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("DiyIcon")
public class ArtworkCounterpartDiyIcon extends AbstractDiyIcon implements ArtworkCounterpart {

    private static final long serialVersionUID = -3892691181577245732L;
}
