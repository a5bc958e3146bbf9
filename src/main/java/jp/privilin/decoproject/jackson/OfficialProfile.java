package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An official user, as listed with its stamps by the official users API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficialProfile extends User {

    private static final long serialVersionUID = -8040047722529441260L;
}
