/*
 * Abstract base for per-service usage settings read from JSON: service name, activity push flag,
 * time zone, language and two timestamps, each behind plain accessors. Only concrete subclasses
 * can be instantiated, and unknown keys are ignored.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractServiceUse implements Serializable {
  @JsonProperty
  private String service;

  /**
   * Boxed types let an absent activity_push or time_zone key show up as null rather than false or
   * 0.
   */
  @JsonProperty("activity_push")
  private Boolean activityPush;

  @JsonProperty("time_zone")
  private Integer timeZone;

  @JsonProperty
  private String language;

  /* 最終アクセス日時 */
  @JsonProperty("accessed_at")
  private String accessedAt;

  /* リマインド日時 */
  @JsonProperty("reminded_at")
  private String remindedAt;

  public String getService() {
    return service;
  }

  public void setService(String service) {
    this.service = service;
  }

  public Boolean getActivityPush() {
    return activityPush;
  }

  public void setActivityPush(Boolean activityPush) {
    this.activityPush = activityPush;
  }

  public Integer getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(Integer timeZone) {
    this.timeZone = timeZone;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getAccessedAt() {
    return accessedAt;
  }

  public void setAccessedAt(String accessedAt) {
    this.accessedAt = accessedAt;
  }

  public String getRemindedAt() {
    return remindedAt;
  }

  public void setRemindedAt(String remindedAt) {
    this.remindedAt = remindedAt;
  }
}
