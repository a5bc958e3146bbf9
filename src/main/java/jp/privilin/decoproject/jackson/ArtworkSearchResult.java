package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * An element of an artwork search result. The search asks for stamps only, so each element is read
 * as a Stamp.
 */
@JsonDeserialize(as = Stamp.class)
public interface ArtworkSearchResult {
}
