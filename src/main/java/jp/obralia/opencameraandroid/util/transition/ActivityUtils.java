/*
 * Tests activity result codes and request codes against the integer values of OCConsts enum
 * constants. Each check is an exact int comparison with getValue of one constant. The success
 * check is for result codes. The other checks are for request codes of the capture, cut, balance
 * filter, filter and gallery activities.
 */
package jp.obralia.opencameraandroid.util.transition;

import jp.obralia.opencameraandroid.OCConsts;

public class ActivityUtils {

    /**
     * Any result code other than the SUCCESS value returns false.
     */
    public static boolean isSuccessResultCode(int resultCode){
        return (resultCode == OCConsts.ACTIVITY_RESULT_CODE.SUCCESS.getValue());
    }

    public static boolean isCameraActivityRequestCode(int requestCode){
        return (requestCode == OCConsts.ACTIVITY_REQUEST_CODE.CAPTURE_IMAGE.getValue());
    }

    public static boolean isCutActivityRequestCode(int requestCode){
        return (requestCode == OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_CUT.getValue());
    }

    public static boolean isBalanceFilterActivityRequestCode(int requestCode){
        return (requestCode == OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_BALANCE_FILTER.getValue());
    }

    public static boolean isFilterActivityRequestCode(int requestCode){
        return (requestCode == OCConsts.ACTIVITY_REQUEST_CODE.ACTIVITY_FILTER.getValue());
    }

    public static boolean isGalleryActivityRequestCode(int requestCode){
        return (requestCode == OCConsts.ACTIVITY_REQUEST_CODE.GALLERY_IMAGE.getValue());
    }
}
