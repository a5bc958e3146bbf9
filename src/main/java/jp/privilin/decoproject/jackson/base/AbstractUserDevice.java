package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of a user's device record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractUserDevice {
}
