/*
 * Base user record read from JSON, holding the uid, carrier and followees count, with unknown keys
 * ignored.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractUser implements Serializable {

  private static final long serialVersionUID = -2319677924890001297L;

  /**
   * Fields are filled directly by Jackson; a missing followees_count stays 0 because the field is
   * a primitive int.
   */
  @JsonProperty
  private String uid;

  @JsonProperty
  private String carrier;

  /** 登録している好きなユーザーの数 */
  @JsonProperty("followees_count")
  private int followeesCount;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getCarrier() {
    return carrier;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  /**
   * @return the followeesCount
   */
  public int getFolloweesCount() {
    return followeesCount;
  }

  /**
   * @param followeesCount the followeesCount to set
   */
  public void setFolloweesCount(int followeesCount) {
    this.followeesCount = followeesCount;
  }
}
