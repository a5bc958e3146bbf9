/*
 * Subclasses AbstractIcon without adding fields, pinning the serialization version and letting
 * Jackson skip unknown JSON keys.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)

public class AbstractOfficialIcon extends AbstractIcon implements Serializable {
  private static final long serialVersionUID = 2388538411907953213L;

}
