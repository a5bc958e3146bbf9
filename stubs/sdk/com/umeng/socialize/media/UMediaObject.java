/*
 * Stand-in for Umeng socialize's shareable media type, which no registry serves.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
