package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jp.privilin.decoproject.jackson.base.AbstractServiceUse;

/**
 * A user's settings for the service, such as activity push.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceUse extends AbstractServiceUse {
}
