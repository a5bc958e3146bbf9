/*
 * Wraps one Selfie read from the selfie key; there is no setter, so Jackson fills the private
 * field through its annotation.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelfieLikeHistory implements Serializable {
    private static final long serialVersionUID = -3033555277549734362L;

    @JsonProperty
    private Selfie selfie;

    public Selfie getSelfie() {
        return selfie;
    }
}
