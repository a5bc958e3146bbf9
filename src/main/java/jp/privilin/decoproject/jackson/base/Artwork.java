/*
 * Represents one artwork as read from JSON: a numeric id, a counterpart type, a device string,
 * four usage counters and a tag list, each with a plain getter and setter. Unknown keys are
 * ignored, and missing counters stay at 0 because they are primitive ints.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Artwork implements Serializable {
  private static final long serialVersionUID = -5381614711296765607L;

  /**
   * A long, so ids beyond the int range are kept intact.
   */
  @JsonProperty
  private long id;

  /**
   * The JSON uses snake_case keys such as counterpart_type and previews_count, which these
   * annotations map onto camelCase fields.
   */
  @JsonProperty("counterpart_type")
  private String counterpartType;

  @JsonProperty("device")
  private String device;

  @JsonProperty("previews_count")
  private int previewsCount;

  @JsonProperty("downloads_count")
  private int downloadsCount;

  @JsonProperty("usage_count")
  private int usageCount;

  @JsonProperty("comments_count")
  private int commentsCount;

  /**
   * Null when the tags key is absent; the setter and getter share the same list reference rather
   * than copying it.
   */
  @JsonProperty
  private List<String> tags;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getCounterpartType() {
    return counterpartType;
  }

  public void setCounterpartType(String counterpartType) {
    this.counterpartType = counterpartType;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public int getPreviewsCount() {
    return previewsCount;
  }

  public void setPreviewsCount(int previewsCount) {
    this.previewsCount = previewsCount;
  }

  public int getDownloadsCount() {
    return downloadsCount;
  }

  public void setDownloadsCount(int downloadsCount) {
    this.downloadsCount = downloadsCount;
  }

  public int getUsageCount() {
    return usageCount;
  }

  public void setUsageCount(int usageCount) {
    this.usageCount = usageCount;
  }

  public int getCommentsCount() {
    return commentsCount;
  }

  public void setCommentsCount(int commentsCount) {
    this.commentsCount = commentsCount;
  }

  public List<String> getTags() {
    return tags;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }
}
