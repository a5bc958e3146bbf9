/*
 * Maps a tab id string to the UI pieces tied to that tab: the list-bar view id, the fragment to
 * show, and a pair of background drawables. Each lookup compares the id against TAB_ID values with
 * StringUtils.equals, which also accepts null. Unknown ids fall through to defaults: 0 for
 * resource ids and null for the fragment. It also builds and shows a three-item dialog for
 * choosing camera or gallery as the photo source.
 */
package jp.obralia.opencameraandroid.photocollage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.func.addstamp.AddStampFragment;
import jp.obralia.opencameraandroid.photocollage.func.setbackgroundimage.AddBackgroundImageFragment;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.StartActivityHelpers;

import org.apache.commons.lang3.StringUtils;

public final class PhotoEditActivityHelpers {
    
    /**
     * タブ領域のid取得
     */
    public static int getTargetImageListBarResId(String tabId) {
        // res stays 0 for any tab other than background-image or stamp, so 0 is what callers get
        // when the tab has no list bar.
        int res = 0;
        boolean isDouble = false;
        boolean isTriple = false;
        if (isDouble || StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.ADD_BACKGROUND_IMAGE.getId())) {
            isDouble = true;
        }
        if (isTriple || StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.STAMP.getId())) {
            isTriple = true;
        }
        
        // The if/else gives the double-height bar priority over the triple-height one.
        if (isDouble) {
            res = R.id.doubleHeightListBar;
        }
        else if (isTriple) {
            res = R.id.tripleHeightListBar;
        }
        
        return res;
    }
    
    /**
     * Returns a new fragment on every call for the stamp or background-image tab; any other id,
     * null included, yields null, which the caller has to handle.
     */
    public static Fragment getSwitchTargetFragment(String tabId) {
        Fragment ret = null;
        if (StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.STAMP.getId())) {
            ret = new AddStampFragment();
        }
        else if (StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.ADD_BACKGROUND_IMAGE.getId())) {
            ret = new AddBackgroundImageFragment();
        }
        
        return ret;
    }
    
    /**
     * Index 0 is the unselected drawable and index 1 the selected one;
     * PhotoEditActivityMyAdapter.getView reads them by those positions. The photo tab uses the
     * same drawable for both, so it looks the same when selected. An unknown id gives [0, 0].
     */
    public static List<Integer> getBackgroundResIds(String tabId) {
        int normalResId = 0;   // 未選択時背景画像リソースid
        int selectedResId = 0; // 選択時背景画像リソースid
        
        if (StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.STAMP.getId())) {
            normalResId = R.drawable.oc_menu_tab_stamp_normal_touchable;
            selectedResId = R.drawable.oc_menu_tab_stamp_highlighted;
        }
        else if (StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.ADD_IMAGE.getId())) {
            normalResId = R.drawable.oc_menu_tab_photo;
            selectedResId = R.drawable.oc_menu_tab_photo;
        }
        else if (StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.ADD_BACKGROUND_IMAGE.getId())) {
            normalResId = R.drawable.oc_menu_tab_bg_normal_touchable;
            selectedResId = R.drawable.oc_menu_tab_bg_highlighted;
        }
        
        // Exactly two entries, always in the normal-then-selected order.
        List<Integer> ret = new ArrayList<Integer>();
        ret.add(normalResId);
        ret.add(selectedResId);
        
        return ret;
    }
    
    /**
     * The dialog only needs a FragmentActivity and two callbacks; starting the camera or gallery
     * happens when the matching item is tapped, not when this method runs.
     */
    public static void showPhotoSelectAlert(PhotoEditActivity activity) {
        OCConsts.BlockV cameraBlock = new OCConsts.BlockV() {
            @Override
            public void run() {
                StartActivityHelpers.startCamera(activity);
            }
        };
        
        OCConsts.BlockV galleryBlock = new OCConsts.BlockV() {
            @Override
            public void run() {
                StartActivityHelpers.startGallery(activity);
            }
        };
        
        MyAlerts.getPhotoSelectAlert(activity, cameraBlock, galleryBlock).show();
    }
    
    static class MyAlerts {
        static AlertDialog getPhotoSelectAlert(FragmentActivity targetActivity, final OCConsts.BlockV cameraBlock, final OCConsts.BlockV galleryBlock) {
            // The order of this array fixes the `which` values checked in onClick: 0 camera, 1
            // gallery, 2 cancel.
            final String[] MENU_ITEMS = {
                    ResourcesUtils.getStringAtResId(targetActivity, R.string.alert_add_photo_btn_camera),
                    ResourcesUtils.getStringAtResId(targetActivity, R.string.alert_add_photo_btn_gallery),
                    ResourcesUtils.getStringAtResId(targetActivity, R.string.alert_add_photo_btn_cancel)
            };
            
            return new AlertDialog.Builder(targetActivity)
            // アラートダイアログのタイトル
            .setTitle(R.string.alert_add_photo_title)
            // アイテム表示
            .setItems(MENU_ITEMS, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any index other than 0 or 1, which here means the cancel item, only writes a
                    // debug log; a setItems dialog closes itself on any item tap.
                    if (which == 0) {
                        // カメラ
                        cameraBlock.run();
                    } else if (which == 1) {
                        // ギャラリー
                        galleryBlock.run();
                    } else {
                        // キャンセル
                        GLog.d("ALERT", "CANCEL BUTTON CLICKED");
                        
                    }
                }
            }).create();
        }
    } // End class MyAlerts
}
