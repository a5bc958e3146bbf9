/*
 * Immutable, serializable pair of a transition value and a refreshable flag; EXTRA_INFO_KEY is a
 * public, non-final static string holding its key name.
 */
package jp.privilin.decoproject.myprofile;

import java.io.Serializable;

public class ToolbarExtraInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7045619488445409626L;
	
	public static String EXTRA_INFO_KEY = "MyProfile.ToolbarExtraInfo";
	
	private final int mTransition;
	private final boolean mRefreshable;
	
	public ToolbarExtraInfo(int transition, boolean refreshable) {
		super();
		this.mTransition = transition;
		this.mRefreshable = refreshable;
	}

	public int getTransition() {
		return mTransition;
	}
	
	public boolean isRefreshable() {
		return mRefreshable;
	}
}
