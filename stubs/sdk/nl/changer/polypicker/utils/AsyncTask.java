/*
 * Stand-in for poly-picker's AsyncTask backport: the platform AsyncTask does the same work.
 */
package nl.changer.polypicker.utils;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
