package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jp.privilin.decoproject.jackson.base.AbstractIcon;

/**
 * The "Stamp" counterpart. Like the icons it carries an id and an image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("Stamp")
public class ArtworkCounterpartStamp extends AbstractIcon implements ArtworkCounterpart {

    private static final long serialVersionUID = -6443413854787749412L;
}
