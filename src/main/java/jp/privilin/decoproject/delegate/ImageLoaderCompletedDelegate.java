/*
 * Callback that reports whether an image load succeeded.
 */
package jp.privilin.decoproject.delegate;

public interface ImageLoaderCompletedDelegate {

    void onCompleted(boolean success);
}
