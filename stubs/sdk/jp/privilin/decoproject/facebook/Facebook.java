/*
 * Stand-in for the Facebook SDK's session object, which the app kept in its own package and no
 * registry serves: only its name.
 */
package jp.privilin.decoproject.facebook;

public class Facebook {
}
