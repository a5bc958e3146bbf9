/*
 * Subclasses AbstractIcon without adding fields, pinning the serialization version and letting
 * Jackson skip unknown JSON keys.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractDiyIcon extends AbstractIcon implements Serializable {
  private static final long serialVersionUID = -6502240149140021579L;

}
