package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One push identifier registered for a device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDevicePushIdentifier {
}
