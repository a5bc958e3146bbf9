/*
 * Request body filled through setters and turned into JSON by Jackson from the five private
 * fields, deviceType under "device_type" and the others under their own names.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A selfie campaign entry, sent with a posted selfie. The email is null unless the user joins.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignEntry {
    @JsonProperty
    private String country;

    /**
     * The JSON key comes from this annotation, not the field name, so renaming the field keeps the
     * body the same, while editing the annotation changes the key sent.
     */
    @JsonProperty("device_type")
    private String deviceType;

    @JsonProperty
    private String language;

    @JsonProperty
    private String market;

    @JsonProperty
    private String email;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
