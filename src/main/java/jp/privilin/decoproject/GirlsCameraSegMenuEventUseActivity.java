/*
 * Shows a paged, two-column grid of stamp images downloaded from a server for one category and
 * returns the one the user picks to the calling activity. onCreate reads the "openMode" extra as
 * the first category, marks its banner and starts a LoadImageTask. Banner and prev/next clicks
 * change the shared lodeMode and page fields and call load(), which cancels the previous task
 * before starting a new one. The task fetches and parses the category's XML list through getImages
 * and getDataFromInternet, then fills the two columns. Tapping an image copies its cached file
 * into a history folder through dataResult, sets the result and finishes.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.obralia.opencameraandroid.util.StreamUtils;
import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.BannersViewHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GirlsCameraSegMenuEventUseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by each LoadImageTask's doInBackground, so onPostExecute always displays through
     * the loader made for that load.
     */
    public ImageLoader imageLoader;
    /**
     * Resolves a picked image's URL to its local cached file; doInBackground also replaces this on
     * every load.
     */
    private FileCache fileCache;
    private LinearLayout rootMenu5Diy;
    private ImageView imageViewMenu5DiyPrev;
    private ImageView imageViewMenu5DiyClose;
    private ImageView imageViewMenu5DiyNext;
    private ArrayList<DIYImageVO> list;
    /**
     * 1-based page number sent to the server; prev/next clicks and banner changes adjust it before
     * load() runs.
     */
    private int page = 1;

    private LinearLayout lLayout1, lLayout2;
    private Context context;
    /**
     * Passed to the image loader and file cache built in doInBackground; this class never
     * reassigns it.
     */
    private String currentCate = "gift";
    /**
     * File name for the history copy, set to "<id>.png" when an image is tapped, e.g. id 42 gives
     * "42.png".
     */
    private String idSelected = "";
    /**
     * Category key that getImages maps to a request URL; it starts as openMode and banner clicks
     * change it.
     */
    private String lodeMode = "";
    private ProgressBar progressBar;
    private String openMode;
    private TextView textViewMenu5DiyPage;
    /**
     * Persisted "cn" or "tw" choice for the Chinese stamp category; it stays null until the user
     * answers askChineseType.
     */
    private String chineseType = null;
    private BannersViewHelper banners;
    /**
     * Latest task started, kept so load() can cancel it before starting another.
     */
    private LoadImageTask loadTask;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.girls_camera_seg_event_use);


        // Requires an intent with extras and a non-null "openMode", since equals() is called on it
        // below.
        openMode = this.getIntent().getExtras().getString("openMode");

        context = this;
        list = new ArrayList<DIYImageVO>();
        // The first load requests openMode's category; a value getImages does not recognise falls
        // back to "secretstamp".
        lodeMode = openMode;
        page = 1;
        TextView pageTipsTextView = (TextView) this.findViewById(R.id.textViewMenu5DiyPage_tips);
        pageTipsTextView.setTypeface(CustomFonts.getTypeFace(this));
        this.fileCache = new FileCache(this,"stamp");

        this.rootMenu5Diy = (LinearLayout) this.findViewById(R.id.rootMenu5Diy);

        this.imageViewMenu5DiyClose = (ImageView) this.findViewById(R.id.imageViewMenu5DiyClose);
        // The view with the trash id acts as the "previous page" button; onClick matches it under
        // that id.
        this.imageViewMenu5DiyPrev = (ImageView) this.findViewById(R.id.imageViewMenu5DiyTrash);
        this.imageViewMenu5DiyNext = (ImageView) this.findViewById(R.id.imageViewMenu5DiyNext);

        this.imageViewMenu5DiyPrev.setVisibility(View.GONE);
        this.imageViewMenu5DiyNext.setVisibility(View.VISIBLE);

        this.imageViewMenu5DiyClose.setOnClickListener(this);
        this.imageViewMenu5DiyNext.setOnClickListener(this);
        this.imageViewMenu5DiyPrev.setOnClickListener(this);


        //read chinese setting
        chineseType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("chineseType", null);

        //BANNER
        banners = new BannersViewHelper(this, (ViewGroup) findViewById(R.id.banners),
            new BannersViewHelper.OnClickListener() {
                @Override
                public void onClick(View banner) {

                    banners.select(banner.getId());

                    switch (banner.getId()) {
                        // Without a stored Chinese type the load waits for askChineseType, whose
                        // buttons call loadFirstPage, so page is not reset here. If the dialog is
                        // dismissed without a button, nothing reloads.
                        case R.drawable.banner_chinese:
                            lodeMode = "chinesestamp";
                            if (chineseType==null){
                                askChineseType();
                                return;
                            }
                            break;
                        case R.drawable.banner_harajuku:
                            lodeMode = "harajuku";
                            break;
                        case R.drawable.banner_cn_fashion:
                            lodeMode = "cn_fashion_2013";
                            break;
                        case R.drawable.banner_gmokashi:
                            lodeMode = "kashi_2013";
                            break;
                        case R.drawable.banner_gmodiary:
                            lodeMode = "gmodiary";
                            break;
                        case R.drawable.banner_autumn:
                            lodeMode = "autumn_2013";
                            break;
                        case R.drawable.banner_onemobile:
                            lodeMode = "onemobile_2013";
                            break;
                    }

                    // Any category change restarts at page 1. A banner id not listed keeps the
                    // previous lodeMode but still reloads.
                    page = 1;
                    imageViewMenu5DiyPrev.setVisibility(View.INVISIBLE);
                    load();

                }
            }
        );

        banners.load();

        // Only marks the banner for the starting category; the first load itself is started
        // further down. The autumn banner also scrolls the strip to its end.
        if (openMode.equals("autumn_2013")) {
           banners.select(R.drawable.banner_autumn);
           banners.scrollToEnd();
        }else if(openMode.equals("chinesestamp")){
            banners.select(R.drawable.banner_chinese);
        } else if (openMode.equals("harajuku")) {
            banners.select(R.drawable.banner_harajuku);
        } else if (openMode.equals("cn_fashion_2013")) {
            banners.select(R.drawable.banner_cn_fashion);
        } else if (openMode.equals("kashi_2013")) {
            banners.select(R.drawable.banner_gmokashi);
        } else if (openMode.equals("gmodiary")) {
            banners.select(R.drawable.banner_gmodiary);
        }else if (openMode.equals("onemobile_2013")) {
            banners.select(R.drawable.banner_onemobile);
        }

        textViewMenu5DiyPage = (TextView) this.findViewById(R.id.textViewMenu5DiyPage);
        // The page label stays hidden; load() still updates its text.
        textViewMenu5DiyPage.setVisibility(View.GONE);
        textViewMenu5DiyPage.setText("");


        lLayout1 = (LinearLayout) this.findViewById(R.id.image_grid_line1);
        lLayout2 = (LinearLayout) this.findViewById(R.id.image_grid_line2);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBarDiyMenu5);
        progressBar.setMax(100);

        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());


        // Without a connection no task starts and the grid stays empty until a later load().
        boolean tmp = GirlsCameraUtils.checkConnection(this);
        if (!tmp) {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        } else {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            LoadImageTask imgTask = new LoadImageTask();
            loadTask = imgTask;

            try {
                imgTask.execute();
            } catch (RejectedExecutionException rejected) {
                // If the executor rejects the task, one fresh task is tried; a second failure is
                // dropped and the progress bar stays visible.
                try {
                    loadTask = new LoadImageTask();
                    loadTask.execute();
                } catch (Exception ex) {
                }
            }
        }




    }

    @Override
    public void onClick(View v) {

        boolean isLoad = false;

        switch (v.getId()) {
            case R.id.imageViewMenu5DiyClose:
                recycleLayout();
                ViewUtils.unbindDrawables(rootMenu5Diy);
                System.gc();

                // The "close" extra lets the caller tell a dismissal apart from a picked image
                // path.
                Intent gcddResult = new Intent();
                gcddResult.putExtra("pathImageDragDrop", "close");
                setResult(RESULT_OK, gcddResult);
                finish();
                break;
            case R.id.imageViewMenu5DiyTrash:
                // Page never drops below 1; e.g. prev on page 2 gives page 1 and hides the prev
                // button again.
                if (this.page > 1) page--;

                if ((1 == this.page)) this.imageViewMenu5DiyPrev.setVisibility(View.INVISIBLE);
                else this.imageViewMenu5DiyPrev.setVisibility(View.VISIBLE);

                isLoad = true;

                break;
            case R.id.imageViewMenu5DiyNext:
                // Next has no upper bound; running past the last page is detected in
                // onPostExecute, which hides next when a page comes back empty.
                page++;
                this.imageViewMenu5DiyPrev.setVisibility(View.VISIBLE);
                isLoad = true;
                break;
        }

        if (isLoad) load();
    }

    /**
     * Called from the Chinese type dialog so the new choice is loaded from page 1.
     */
    private void loadFirstPage(){
        this.page = 1;
        this.imageViewMenu5DiyPrev.setVisibility(View.INVISIBLE);
        load();
    }

    /**
     * Checks the connection, clears both columns, cancels any running task and starts a new one
     * for the current lodeMode and page.
     */
    private void load(){

        boolean tmp = GirlsCameraUtils.checkConnection(this);
        if (!tmp) {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        } else {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            lLayout1.removeAllViews();
            lLayout2.removeAllViews();
            // A cancelled AsyncTask skips onPostExecute, so a slower earlier request cannot
            // overwrite the grid of the newer one.
            if (loadTask != null) loadTask.cancel(true);
            LoadImageTask imgTask = new LoadImageTask();
            loadTask = imgTask;

            try {
                imgTask.execute();
            } catch (RejectedExecutionException rejected) {
                try {
                    loadTask = new LoadImageTask();
                    loadTask.execute();
                } catch (Exception ex) {
                }
            }

            // Set after the task starts; onPreExecute has already copied page, so the label and
            // the request match.
            textViewMenu5DiyPage.setText("pg " + this.page + ".");

        }

    }

    /**
     * Builds the request URL from lodeMode and the page string; the cate argument is not used to
     * pick the URL. Returns null on any failure, and onPostExecute treats null as a network error.
     */
    public ArrayList<DIYImageVO> getImages(String cate, String page) {

        ArrayList<DIYImageVO> listInfoImage = new ArrayList<DIYImageVO>();


        String sUrl;
        try{
            if (this.lodeMode.equals("autumn_2013")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=autumn_2013"; // 秋のイベント！
            } else if (this.lodeMode.equals("chinesestamp")) {
                // For example, a stored "tw" requests category "tw_2013"; with no stored choice it
                // requests "cn_2013".
                String s = chineseType != null?chineseType:"cn";
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category="+s+"_2013"; //中国スタンプ
            } else if (this.lodeMode.equals("harajuku")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=harajuku_2013";//原宿スタンプ
            } else if (this.lodeMode.equals("cn_fashion_2013")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=cn_fashion_2013";
            } else if (this.lodeMode.equals("kashi_2013")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=kashi_2013";//おかし
            } else if (this.lodeMode.equals("gmodiary")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=gmodiary";//日記カテゴリ
            } else if (this.lodeMode.equals("newyear_2014")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=newyear_2014";//新年カテゴり
            } else if (this.lodeMode.equals("onemobile_2013")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=onemobile_2013";
            } else if (this.lodeMode.equals("360_auspecial_2013")) {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=" + this.lodeMode;
            } else {
                sUrl = "http://www.stampserver.example/api/postlist.php?p=" + page + "&category=secretstamp";//秘密のスタンプ
            }

            String tmp = getDataFromInternet(sUrl);

            // A failed download leaves tmp null, and the resulting exception is caught below, so
            // the whole page becomes null.
            InputStream input = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // the response comes from the network, so entities are not expanded
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            doc.getDocumentElement().normalize();
            // Each <list> element becomes one DIYImageVO whose fields come from its child
            // elements' text.
            NodeList list = doc.getElementsByTagName("list");
            for (int i = 0, numList = list.getLength(); i < numList; i++) {
                DIYImageVO vo = new DIYImageVO();

                Node item = list.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    String name = property.getNodeName();
                    Node nodeChild = property.getFirstChild();
                    // Whitespace text nodes and empty elements have no first child and are
                    // skipped, so missing fields are simply left unset.
                    if (nodeChild != null) {
                        String value = nodeChild.getNodeValue();
                        // Only "id" and "title" are matched case-insensitively; a non-numeric id
                        // or downloadcount throws and fails the whole page.
                        if (name.equalsIgnoreCase("id")) vo.setId(Integer.parseInt(value));
                        else if (name.equalsIgnoreCase("title")) vo.setTitle(value);
                        else if (name.equals("usertokenid")) vo.setUserTokenId(value);
                        else if (name.equals("postdate")) vo.setPostDate(value);
                        else if (name.equals("category")) vo.setCategory(value);
                        else if (name.equals("path")) vo.setPath(value);
                        else if (name.equals("downloadcount")) vo.setDownloadcount(Integer.parseInt(value));
                        else if (name.equals("thumbnailpath")) vo.setThumbnailPath(value);
                    }
                }
                // Entries are added even when none of the known fields were found.
                listInfoImage.add(vo);
            }

        }catch(Exception ex){
            ex.printStackTrace();
            listInfoImage = null;
        }

        return listInfoImage;
    }

    /**
     * Runs one page load: it captures the page on the UI thread, fetches and parses in the
     * background and fills the grid back on the UI thread.
     */
    public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DIYImageVO>> {

        private int taskPage;

        @Override
        protected void onPreExecute() {
            // Copied here on the UI thread so later prev/next clicks cannot change the page this
            // task requests.
            taskPage = page;
            progressBar.setVisibility(ProgressBar.VISIBLE);
            recycleLayout();
            lLayout1.removeAllViews();
            lLayout2.removeAllViews();
        }

        @Override
        protected ArrayList<DIYImageVO> doInBackground(URL... params) {

            // New loader and cache per task, both keyed by currentCate, replace the activity
            // fields used by onPostExecute and image taps.
            imageLoader = new ImageLoader(context, currentCate);
            fileCache = new FileCache(context, currentCate);

            return getImages(currentCate, "" + taskPage);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Runs only for tasks that were not cancelled, so it always reflects the latest load().
         */
        protected void onPostExecute(ArrayList<DIYImageVO> listImg) {

			/*
             * Grid view Image
			 */
            if (listImg == null) {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                alertMessage(R.string.check_network_message, R.string.check_network_title);
                return;
            }
            list = listImg;
            int size = listImg.size();


            // An empty page means the user went past the end, so next is hidden and prev is shown
            // to go back.
            if (size == 0) {
                imageViewMenu5DiyPrev.setVisibility(View.VISIBLE);
                imageViewMenu5DiyNext.setVisibility(View.INVISIBLE);
            } else {
                imageViewMenu5DiyNext.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < size; i++) {

                final DIYImageVO vo = listImg.get(i);

                LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.girls_camera_pattern_image, null);
                final ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
                img.setId(vo.getId());

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On very small screens the thumbnail file is returned instead of the full
                        // image, matching the skipped full-size download below.
                        String s = verrySmallScreen?vo.getThumbnailPath():vo.getPath();

                        File file = fileCache.getFile(s);
                        String path = file.getAbsolutePath();
                        idSelected = vo.getId() + ".png";

                        trackerActivity(vo.getPath());

                        Intent gcddResult = new Intent();
                        gcddResult.putExtra("pathImageDragDrop", path);
                        // dataResult sets the result again and has the final say, switching to
                        // RESULT_CANCELED if the copy fails.
                        setResult(RESULT_OK, gcddResult);

                        //history copy img
                        dataResult(path);

                    }
                });

                String thumnailPath = vo.getThumbnailPath();

                imageLoader.DisplayImage(thumnailPath, img);

                // Fetches the full image ahead of time so the cache file looked up on tap can
                // already exist.
                if(!verrySmallScreen)imageLoader.SaveOriginalImage(vo.getPath());

                // Even indexes go to the first column and odd to the second, e.g. five items put
                // 0, 2 and 4 left and 1 and 3 right.
                if (i % 2 == 0)
                    lLayout1.addView(frame);
                else
                    lLayout2.addView(frame);

            }

            progressBar.setVisibility(ProgressBar.INVISIBLE);

        }
    }

    /**
     * Copies the picked file into history, then either returns its path and finishes, or reports a
     * failure and finishes only after the user confirms.
     */
    public void dataResult(String pathImageDragDrop) {
		/*
		 * save data made 
		 */
        boolean result = copyFileToHistory(pathImageDragDrop);

        Intent gcddResult = new Intent();
        gcddResult.putExtra("pathImageDragDrop", pathImageDragDrop);
        if (result)
            setResult(RESULT_OK, gcddResult);
        else {
            setResult(RESULT_CANCELED);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.file_not_found)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            builder.create().show();
        }
        recycleLayout();
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        if (result) finish();
    }

    /**
     * Copies pathImage to GirlsCamera/history/<idSelected> on external storage and reports
     * success; a missing source or any I/O error returns false.
     */
    public boolean copyFileToHistory(String pathImage) {
        boolean copied = false;
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/history");
        if (!directory.exists()) directory.mkdirs();
        File fileInput = new File(pathImage);
        // Same id gives the same name, so picking an image again overwrites its earlier copy.
        String newFileName = directory.getAbsolutePath() + "/" + this.idSelected;

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fileInput);
            out = new FileOutputStream(newFileName);
            // The buffer is sized to the whole file, so a file read in one call copies in one
            // pass, e.g. 5000 bytes as one read and write before read() returns -1.
            int size = (int) fileInput.length();
            // a zero-length buffer would make read() return 0 forever
            byte[] buffer = new byte[Math.max(size, 1)];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);

            in.close();
            out.flush();
            out.close();
            copied = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing again in finally covers the error path; the closes in the try block have
            // already run on success.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }

        return copied;

    }

    @SuppressWarnings("deprecation")
	@Override
    public void onBackPressed() {
        recycleLayout();
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        list = null;
        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();
        list = null;
        super.onDestroy();
    }

    /**
     * Downloads urls[0] as text and returns null on any error; only the first URL is used.
     */
    public String getDataFromInternet(String... urls) {
        String page = null;

        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();

        BufferedReader in = null;

        try {
            request.setURI(new URI(urls[0]));
            HttpResponse response = client.execute(request);

            in = new BufferedReader
                    (new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line =
                    "";
            // readLine drops line breaks, so lines are joined with no separator; this is harmless
            // for the XML parsed in getImages.
            while ((line =
                            in.readLine()) != null) sb.append(line);

            in.close();

            page = sb.toString();
        } catch (Exception e) {


        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {

            }
            // Shutting down the connection manager in finally releases the client's connections
            // whether or not the request succeeded.
            client.getConnectionManager().shutdown();
        }

        return page;
    }

    /**
     * Saves the choice with commit() before reading it back, so chineseType is non-null afterwards
     * and askChineseType is not shown again.
     */
    private void setChineseType(String type){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.edit().putString("chineseType", type).commit();
        chineseType = preferences.getString("chineseType", "cn");
    }

    /**
     * Both buttons save the choice and reload from page 1; the banner click returned before
     * loading so that this dialog can do it.
     */
    private void askChineseType(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.chinese_type_please_select)
                .setPositiveButton(R.string.chinese_type_simple, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setChineseType("cn");
                        loadFirstPage();
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.chinese_type_traditional, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            setChineseType("tw");
            loadFirstPage();
            dialog.cancel();
        }
         });
        AlertDialog alert = builder.create();
        alert.show();
    }

	    /**
	     * Recycles both grid columns; callers clear the views afterwards.
	     */
	    private void recycleLayout(){
	        recycleLayout(lLayout1);
	        recycleLayout(lLayout2);
	    }
}
