/*
 * Common type for artwork counterparts; Jackson picks the concrete class from the JSON "type"
 * name, which is one of Stamp, OfficialIcon, DiyIcon or Selfie.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes({
        @JsonSubTypes.Type(value = ArtworkCounterpartStamp.class, name = "Stamp"),
        @JsonSubTypes.Type(value = ArtworkCounterpartOfficialIcon.class, name = "OfficialIcon"),
        @JsonSubTypes.Type(value = ArtworkCounterpartDiyIcon.class, name = "DiyIcon"),
        @JsonSubTypes.Type(value = ArtworkCounterpartSelfie.class, name = "Selfie") })
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type")
public interface ArtworkCounterpart {
    long getId();
}
