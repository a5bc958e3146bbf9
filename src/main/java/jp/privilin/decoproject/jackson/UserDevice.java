/*
 * Maps a user device JSON object, adding the user_device_push_identifiers array to whatever
 * AbstractUserDevice carries; keys that neither class maps are skipped instead of failing.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.privilin.decoproject.jackson.base.AbstractUserDevice;
import jp.privilin.decoproject.jackson.base.UserDevicePushIdentifier;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDevice extends AbstractUserDevice {
  /**
   * Left null when the key is absent; the getter and setter hand over the same list reference
   * rather than a copy.
   */
  @JsonProperty("user_device_push_identifiers")
  private List<UserDevicePushIdentifier> userDevicePushIdentifiers;

  /**
   * @return the userDevicePushIdentifiers
   */
  public List<UserDevicePushIdentifier> getUserDevicePushIdentifiers() {
    return userDevicePushIdentifiers;
  }

  /**
   * @param userDevicePushIdentifiers the userDevicePushIdentifiers to set
   */
  public void setUserDevicePushIdentifiers(List<UserDevicePushIdentifier> userDevicePushIdentifiers) {
    this.userDevicePushIdentifiers = userDevicePushIdentifiers;
  }
}
