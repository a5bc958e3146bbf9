/*
 * Collects two inputs in sequence, a template list from TemplateActivity and photo paths from
 * GalleryActivity, and finishes once both are known. The template result either yields an empty
 * list or starts a TemplateDownloader, and the gallery is opened right after either way, so
 * templates may still be downloading when photos come back. Both the gallery result and
 * onTemplateDownloaderComplete call startTolotIfReadyOrExit, which returns while either list is
 * still null, so whichever arrives second finishes the activity.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.privilin.decoproject.tolot.TemplateDownloader;

public class TolotActivity extends BaseActivity {

    public static final int GALLERY_REQUEST_CODE = 123;
    public static final int TEMPLATE_REQUEST_CODE = 456;
    public static final int ALBUM_PAGE_COUNT = 62;

    // null until the corresponding result has arrived
    private List<String> photos;
    private List<String> templates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tolot);

        Intent i = new Intent(this, TemplateActivity.class);
        startActivityForResult(i, TEMPLATE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TEMPLATE_REQUEST_CODE) {
            handleTemplateActivityResult(data);
        } else if (requestCode == GALLERY_REQUEST_CODE){
            handleGalleryActivityResult(data);
        }
    }

    private void handleGalleryActivityResult(Intent data) {
        // A missing intent or extra counts as an empty photo list, so the readiness check can
        // still complete.
        String[] paths = data == null ? null : data.getStringArrayExtra("selected_paths");
        photos = paths == null ? Collections.<String>emptyList() : Arrays.asList(paths);
        startTolotIfReadyOrExit();
    }

    private void handleTemplateActivityResult(Intent data) {
        String url = data == null ? null : data.getStringExtra("json_url");
        if (url == null) {
            templates = Collections.emptyList();
        } else {
            new TemplateDownloader<TolotActivity>(this, url).execute();
        }
        startGalleryActivity();
    }

    private void startGalleryActivity() {
        Intent i = new Intent(this, GalleryActivity.class);
        startActivityForResult(i, GALLERY_REQUEST_CODE);
    }

    void startTolotIfReadyOrExit() {
        if (templates == null || photos == null) {
            return;
        } else if (templates.size() == 0 && photos.size() != 0) {

        }
        finish();
    }

    private List<String> photosWithTemplates() {
        List<String> paths = new ArrayList<String>();
        paths.addAll(photos);
        // Fills the album up to 62 pages by sampling templates evenly: with 2 photos and 10
        // templates, needsToFill is 60 and index i*10/60 gives template 0 for i from 0 to 5 and
        // template 9 for i 59. With 62 or more photos the count is zero or negative and nothing is
        // added.
        int needsToFill = ALBUM_PAGE_COUNT - photos.size();
        for (int i = 0; i < needsToFill; i++) {
            paths.add(templates.get(i * templates.size() / needsToFill));
        }
        return paths;
    }

    public void onTemplateDownloaderComplete(List<String> templates) {
        this.templates = templates;
        this.startTolotIfReadyOrExit();
    }
}
