/*
 * Removes, in one transaction, every fragment whose tag matches one of the given tab IDs.
 */
package jp.obralia.opencameraandroid.util.layout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import jp.obralia.opencameraandroid.photocollage.PhotoEditActivityConsts;

/**
 * Util Method for FragmentManager
 * 
 *
 */
public class FragmentManagerUtils {
	
	public static void removeAllFragmentAtTags(List<PhotoEditActivityConsts.TAB_ID> targetList, FragmentManager fManager){
		FragmentTransaction fTransaction = fManager.beginTransaction();
		Fragment f = null;
		boolean isRemoved = false;
		
		for(PhotoEditActivityConsts.TAB_ID tabItem : targetList){
			// Tags with no fragment are skipped, so a missing tab is not an error.
			f = fManager.findFragmentByTag(tabItem.getId());
			if(f != null){
				fTransaction.remove(f);
				isRemoved = true;
			}
		}

		// A transaction can only be committed once.
		if(isRemoved){
			// An empty list or no matches leaves the transaction uncommitted; commit() schedules
			// the removal rather than applying it synchronously.
			fTransaction.commit();
		}
	}
}
