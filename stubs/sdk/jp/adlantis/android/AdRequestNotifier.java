/*
 * Stand-in for Adlantis ads' request source type, which no registry serves.
 */
package jp.adlantis.android;

public interface AdRequestNotifier {
}
