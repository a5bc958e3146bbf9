/*
 * Shows a paged, two-column grid of downloadable images in one of five categories and hands a
 * tapped image back to the caller. onCreate and onClick set currentCate and page, then start a
 * LoadImageTask. Its background step calls getImages, which fetches XML through
 * getDataFromInternet and parses it into DIYImageVO items. onPostExecute builds one tile per item
 * and loads thumbnails through imageLoader. Tapping a tile copies the cached file into the history
 * folder with copyFileToHistory, then dataResult sets the result path and finishes.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GirlsCameraPenMenu5DIYActivity extends BaseActivity implements View.OnClickListener
{

    private LinearLayout rootMenu5Diy;
    private Context context;
    private ImageView imageViewMenu5DiyClose;
    private ImageView imageViewMenu5DiyPrev;
    private ImageView imageViewMenu5DiyNext;
    private ImageButton imageViewMenu5DiyBt1;
    private ImageButton imageViewMenu5DiyBt2;
    private ImageButton imageViewMenu5DiyBt3;
    private ImageButton imageViewMenu5DiyBt5;
    private ImageButton imageViewMenu5DiyBt6;
    private TextView textViewMenu5DiyPage;
    /**
     * One-based page number sent to the list request and shown as "pg N."; only onCreate and
     * onClick change it.
     */
    private int page = 1;
    private LinearLayout lLayout1;
    private LinearLayout lLayout2;
    /**
     * File name for the history copy, built as the tapped item's id plus ".png" (id 42 gives
     * "42.png"); it must be set before copyFileToHistory runs.
     */
    private String idSelected = "";
    /**
     * Replaced by each background load; cleared in onBackPressed and onDestroy.
     */
    private ArrayList<DIYImageVO> list;
    /**
     * Recreated by every load for the current category, so tiles from a load use a loader built
     * for that category.
     */
    public ImageLoader imageLoader;
    private FileCache fileCache;
    private ProgressBar progressBar;
    /**
     * Category sent to the server: "stamp", "frame", "word", "top" or "other"; "stamp" is the
     * first one loaded.
     */
    private String currentCate;
    /**
     * Most recently started load, kept so the next load can cancel it before starting.
     */
    private LoadImageTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.girls_camera_pen_menu5_diy);
        context = this;
        this.list = new ArrayList<DIYImageVO>();
        this.page = 1;
        this.currentCate = "stamp";
        // Replaced in doInBackground on every load; the tile click handlers resolve paths through
        // whichever cache is current when they fire.
        fileCache = new FileCache(this, currentCate);

        rootMenu5Diy = (LinearLayout)findViewById(R.id.rootMenu5Diy);
        imageViewMenu5DiyClose = (ImageView)findViewById(R.id.imageViewMenu5DiyClose);
        // The view with the Trash id is the previous-page button; its clicks reach the
        // imageViewMenu5DiyTrash case in onClick.
        imageViewMenu5DiyPrev = (ImageView)findViewById(R.id.imageViewMenu5DiyTrash);
        imageViewMenu5DiyNext = (ImageView)findViewById(R.id.imageViewMenu5DiyNext);
        imageViewMenu5DiyBt1 = (ImageButton)findViewById(R.id.imageViewMenu5DiyBt1);
        imageViewMenu5DiyBt2 = (ImageButton)findViewById(R.id.imageViewMenu5DiyBt2);
        imageViewMenu5DiyBt3 = (ImageButton)findViewById(R.id.imageViewMenu5DiyBt3);
        imageViewMenu5DiyBt5 = (ImageButton)findViewById(R.id.imageViewMenu5DiyBt5);
        imageViewMenu5DiyBt6 = (ImageButton)findViewById(R.id.imageViewMenu5DiyBt6);
        textViewMenu5DiyPage = (TextView)findViewById(R.id.textViewMenu5DiyPage);
        textViewMenu5DiyPage.setTypeface(CustomFonts.getTypeFace(this));

        TextView textViewMenu5DiyPage_tips = (TextView)findViewById(R.id.textViewMenu5DiyPage_tips);
        textViewMenu5DiyPage_tips.setTypeface(CustomFonts.getTypeFace(this));

        // layout
        lLayout1 = (LinearLayout)findViewById(R.id.image_grid_line1);
        lLayout2 = (LinearLayout)findViewById(R.id.image_grid_line2);
        progressBar = (ProgressBar)findViewById(R.id.progressBarDiyMenu5);
        progressBar.setMax(100);

        FoldingCirclesDrawable drawable = new FoldingCirclesDrawable.Builder(this).colors(getResources().getIntArray(R.array.rainbow)).build();
        progressBar.setIndeterminateDrawable(drawable);

        textViewMenu5DiyPage.setText("pg " + page + ".");
        imageViewMenu5DiyClose.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyPrev.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyNext.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyBt1.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyBt2.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyBt3.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyBt5.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);
        imageViewMenu5DiyBt6.setOnClickListener(GirlsCameraPenMenu5DIYActivity.this);

        // check internet connection
        boolean checkNetwork = GirlsCameraUtils.checkConnection(GirlsCameraPenMenu5DIYActivity.this);
        // Offline at start: no task is started and the grid stays empty until a later click
        // succeeds.
        if(!checkNetwork)
        {
            progressBar.setVisibility(View.INVISIBLE);
            alertMessage(R.string.check_network_message, R.string.check_network_title);
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            LoadImageTask imgTask = new LoadImageTask();
            // If the executor rejects the task, one fresh LoadImageTask is tried. If that also
            // fails, the spinner is hidden and nothing loads.
            try
            {
                imgTask.execute();
            }
            catch(RejectedExecutionException e)
            {
                try
                {
                    imgTask = new LoadImageTask();
                    imgTask.execute();
                }
                catch(Exception e1)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            // Stored even when both execute attempts failed; cancelling a task that never ran has
            // no effect.
            loadTask = imgTask;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only category, paging and the cases that set it trigger a reload; close returns before
        // the load block matters, and unknown ids fall through with isLoad false.
        boolean isLoad = false;
        switch(v.getId())
        {
            case R.id.imageViewMenu5DiyBt1:

                trackerButton(nameActivity, "STAMP");

                // Picking a category always restarts at page 1 and highlights only its own button.
                this.currentCate = "stamp";

                this.page = 1;

                imageViewMenu5DiyBt1.setBackgroundResource(R.drawable.newsegbgselect);
                imageViewMenu5DiyBt2.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt3.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt5.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt6.setBackgroundResource(R.drawable.newsegbg);

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyBt2:

                trackerButton(nameActivity, "FRAME");

                this.currentCate = "frame";

                this.page = 1;

                imageViewMenu5DiyBt1.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt2.setBackgroundResource(R.drawable.newsegbgselect);
                imageViewMenu5DiyBt3.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt5.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt6.setBackgroundResource(R.drawable.newsegbg);

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyBt3:

                trackerButton(nameActivity, "WORD");

                this.currentCate = "word";
                this.page = 1;

                imageViewMenu5DiyBt1.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt2.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt3.setBackgroundResource(R.drawable.newsegbgselect);
                imageViewMenu5DiyBt5.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt6.setBackgroundResource(R.drawable.newsegbg);

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyBt5:

                // The "top" category gets its list from a separate endpoint that takes no page
                // number (see getImages).
                trackerButton(nameActivity, "TOP 20");

                this.currentCate = "top";
                this.page = 1;
                imageViewMenu5DiyBt1.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt2.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt3.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt5.setBackgroundResource(R.drawable.newsegbgselect);
                imageViewMenu5DiyBt6.setBackgroundResource(R.drawable.newsegbg);

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyBt6:

                trackerButton(nameActivity, "OTHER");

                this.currentCate = "other";

                this.page = 1;

                imageViewMenu5DiyBt1.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt2.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt3.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt5.setBackgroundResource(R.drawable.newsegbg);
                imageViewMenu5DiyBt6.setBackgroundResource(R.drawable.newsegbgselect);

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyClose:

                isLoad = false;
                this.recycleLayout();
                ViewUtils.unbindDrawables(rootMenu5Diy);
                System.gc();

                // The caller receives the literal "close" instead of a file path, so it can tell
                // closing apart from a selection.
                Intent gcddResult = new Intent();
                gcddResult.putExtra("pathImageDragDrop", "close");
                setResult(RESULT_OK, gcddResult);

                finish();

                break;

            case R.id.imageViewMenu5DiyTrash:

                // The page never drops below 1; pressing previous on page 1 reloads page 1.
                if(page > 1)
                {
                    page--;
                }

                if(1 == page)
                {
                    imageViewMenu5DiyPrev.setVisibility(View.INVISIBLE);
                }
                else
                {
                    imageViewMenu5DiyPrev.setVisibility(View.VISIBLE);
                }

                isLoad = true;

                break;

            case R.id.imageViewMenu5DiyNext:

                // No upper bound is known here; a page past the end loads an empty list and shows
                // an empty grid.
                ++page;

                imageViewMenu5DiyPrev.setVisibility(View.VISIBLE);

                isLoad = true;

                break;
        }

        // load image list
        if(isLoad)
        {
            // check internet connection
            boolean checkNetwork = GirlsCameraUtils.checkConnection(GirlsCameraPenMenu5DIYActivity.this);
            if(!checkNetwork)
            {
                // Offline rollback undoes only the Next increment. A Prev or category change keeps
                // its new page, though nothing reloads.
                if(v.getId() == R.id.imageViewMenu5DiyNext)
                {
                    page--;
                }
                progressBar.setVisibility(View.INVISIBLE);
                alertMessage(R.string.check_network_message, R.string.check_network_title);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);
                lLayout1.removeAllViews();
                lLayout2.removeAllViews();

                // Cancelling the old task stops a slower earlier load from adding its tiles after
                // the new one clears the grid.
                if(loadTask != null)
                {
                    loadTask.cancel(true);
                }
                LoadImageTask imgTask = new LoadImageTask();
                try
                {
                    imgTask.execute();
                }
                catch(RejectedExecutionException e)
                {
                    try
                    {
                        imgTask = new LoadImageTask();
                        imgTask.execute();
                    }
                    catch(Exception e1)
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                loadTask = imgTask;

                // Updated only when a load was started, so an offline click leaves the old label.
                textViewMenu5DiyPage.setText("pg " + page + ".");
            }
        }

        // Runs after every click, including offline rollback, so the previous button's visibility
        // always follows the final page value.
        imageViewMenu5DiyPrev.setVisibility(page > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs one list fetch per instance: the UI is cleared first, network and parsing run off the
     * main thread, and tiles are built on the main thread afterwards.
     */
    public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DIYImageVO>>
    {
        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            // Clearing here as well covers onCreate, which starts a task without clearing the grid
            // first.
            recycleLayout();
            lLayout1.removeAllViews();
            lLayout2.removeAllViews();
        }

        @Override
        protected ArrayList<DIYImageVO> doInBackground(URL... params)
        {
            // Loader and cache are rebuilt from currentCate as read at this moment, so they match
            // the category being fetched.
            imageLoader = new ImageLoader(context, currentCate);
            fileCache = new FileCache(context, currentCate);

            // get images from url
            list = getImages(currentCate, "" + page);

            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
        }

        @Override
        protected void onPostExecute(ArrayList<DIYImageVO> listImg)
        {
            // listImg is never null because getImages always returns a list. An empty list just
            // hides the spinner.
            int size = listImg.size();
            for(int i = 0; i < size; i++)
            {
                // display to screen
                final DIYImageVO vo = listImg.get(i);

                LinearLayout frame = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.girls_camera_pattern_image, null);

                ImageView img = (ImageView)frame.findViewById(R.id.girls_camera_pattern_image_view);
                // The item id becomes the view id, so tile ids come from server data.
                img.setId(vo.getId());
                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String s = "";

                        // With verrySmallScreen set, the thumbnail file is returned instead of the
                        // full image. This matches the later branch, which skips caching originals
                        // on such screens.
                        if(verrySmallScreen)
                        {
                            s = vo.getThumbnailPath();
                        }
                        else
                        {
                            s = vo.getPath();
                        }

                        // The path is looked up in fileCache, so the tap expects the chosen image
                        // to be cached already; copyFileToHistory reports failure if it is not.
                        String path = fileCache.getFile(s).getAbsolutePath();
                        idSelected = vo.getId() + ".png";

                        // Tracking always uses the full-image path, even when a thumbnail is
                        // returned.
                        trackerActivity(vo.getPath());
                        dataResult(path);
                    }
                });

                String thumnailPath = vo.getThumbnailPath();
                imageLoader.DisplayImage(thumnailPath, img);

                // start cache process to cache original
                if(!verrySmallScreen)
                {
                    // Fetches the full image ahead of time so a later tap finds it in the cache.
                    imageLoader.SaveOriginalImage(vo.getPath());
                }

                // Tiles alternate between the two rows by index: with five items, indexes 0, 2 and
                // 4 go to lLayout1 and 1 and 3 go to lLayout2.
                if((i % 2) == 0)
                {
                    lLayout1.addView(frame);
                }
                else
                {
                    lLayout2.addView(frame);
                }
            }

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Blocking network call plus XML parse, so it must run off the main thread, as LoadImageTask
     * does.
     */
    public ArrayList<DIYImageVO> getImages(String cate, String page)
    {
        ArrayList<DIYImageVO> listInfoImage = new ArrayList<DIYImageVO>();

        try
        {
            String sUrl = "";
            if(cate.equals("top"))
            {
                sUrl = "https://www.decoapp.example/api/stamps/random";
            }
            else
            {
                // The request carries the page and category as query parameters, e.g.
                // p=2&category=frame.
                sUrl = "https://www.decoapp.example/api/postlist.php?p=" + page + "&category=" + cate;
            }

            // getDataFromInternet returns null on failure. The getBytes call then throws, the
            // catch below handles it, and an empty list comes back.
            String data = getDataFromInternet(sUrl);
            InputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so no external entities get resolved
            try
            {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch(Exception e)
            {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            doc.getDocumentElement().normalize();
            // Each "list" element in the response becomes one DIYImageVO; its child elements fill
            // the fields by name.
            NodeList list = doc.getElementsByTagName("list");
            int numList = list.getLength();
            for(int i = 0; i < numList; i++)
            {
                DIYImageVO vo = new DIYImageVO();
                Node item = list.item(i);
                NodeList properties = item.getChildNodes();
                for(int j = 0; j < properties.getLength(); j++)
                {
                    Node property = properties.item(j);
                    String name = property.getNodeName();
                    Node nodeChild = property.getFirstChild();
                    // Child elements with no content are skipped, so their fields keep their
                    // default values.
                    if(nodeChild != null)
                    {
                        String value = nodeChild.getNodeValue();
                        // Only "id" and "title" match regardless of case; every other field name
                        // must match exactly.
                        if(name.equalsIgnoreCase("id"))
                        {
                            // A non-numeric id or downloadcount throws and ends parsing. Items
                            // already added are still returned, so the list may be partial.
                            vo.setId(Integer.parseInt(value));
                        }
                        else if(name.equalsIgnoreCase("title"))
                        {
                            vo.setTitle(value);
                        }
                        else if(name.equals("usertokenid"))
                        {
                            vo.setUserTokenId(value);
                        }
                        else if(name.equals("postdate"))
                        {
                            vo.setPostDate(value);
                        }
                        else if(name.equals("category"))
                        {
                            vo.setCategory(value);
                        }
                        else if(name.equals("path"))
                        {
                            vo.setPath(value);
                        }
                        else if(name.equals("downloadcount"))
                        {
                            vo.setDownloadcount(Integer.parseInt(value));
                        }
                        else if(name.equals("thumbnailpath"))
                        {
                            vo.setThumbnailPath(value);
                        }
                    }
                }

                listInfoImage.add(vo);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return listInfoImage;
    }

    /**
     * Copies the chosen file into history, then sets the activity result. Success finishes at
     * once; failure shows a dialog and finishes when OK is pressed.
     */
    public void dataResult(String pathImageDragDrop)
    {
        boolean result = copyFileToHistory(pathImageDragDrop);

        Intent gcddResult = new Intent();
        gcddResult.putExtra("pathImageDragDrop", pathImageDragDrop);
        if(result)
        {
            setResult(RESULT_OK, gcddResult);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.file_not_found).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // On failure the caller still receives the path extra, but with RESULT_CANCELED.
            setResult(RESULT_CANCELED, gcddResult);
        }

        // The grid is cleared on both outcomes; on failure the dialog stays over the empty grid
        // until it is dismissed.
        recycleLayout();
        // clean layout
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();

        if(result)
        {
            finish();
        }
    }

    /**
     * Returns true only after the whole file is copied and both streams are closed; any exception,
     * such as a missing cached file, gives false.
     */
    public boolean copyFileToHistory(String pathImage)
    {
        boolean copied = false;
        // The destination is the GirlsCamera/history folder on external storage. mkdirs creates
        // missing parents and its result is not checked, so a failure shows up later when the
        // output stream opens.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/history");

        // if not exist path, just create new path
        if(!file.exists())
        {
            file.mkdirs();
        }

        File fileInput = new File(pathImage);
        // The destination name comes from idSelected, so tapping the same item again overwrites
        // its earlier copy.
        String newFileName = file.getAbsolutePath() + "/" + idSelected;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(fileInput);
            out = new FileOutputStream(newFileName);
            // at least one byte, so an empty file cannot make read() return 0 forever
            byte[] buffer = new byte[Math.max(1, (int)fileInput.length())];
            int read = 0;
            while((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            // Streams are set to null after a normal close so the finally block skips them; on an
            // exception the finally block closes whichever are still open.
            in.close();
            in = null;
            // write the output file
            out.flush();
            out.close();
            out = null;
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }

        return copied;
    }

    @Override
    public void onBackPressed()
    {
        recycleLayout();
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();
        // Dropping the list and unbinding drawables before the back navigation releases bitmaps
        // held by the grid.
        list = null;

        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();

        // Also finishes any activity this one started with request code 1.
        this.finishActivity(1);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // clean layout
        lLayout1.removeAllViews();
        lLayout2.removeAllViews();

        ViewUtils.unbindDrawables(rootMenu5Diy);
        System.gc();

        list = null;

        super.onDestroy();
    }

    /**
     * Only the first URL is used. The body lines are joined with no separators, which suits the
     * XML parse in getImages. Any failure returns null.
     */
    public String getDataFromInternet(String... urls)
    {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        BufferedReader in = null;
        String resultString = null;
        try
        {
            request.setURI(new URI(urls[0]));
            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String l = "";
            while((l = in.readLine()) != null)
            {
                sb.append(l);
            }

            in.close();
            resultString = sb.toString();
        }
        catch(Exception e)
        {
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(IOException e)
                {
                }
            }
            // The connection manager is shut down whether or not the request succeeded, so each
            // call uses a fresh client.
            client.getConnectionManager().shutdown();
        }

        return resultString;
    }

    /**
     * Recycle layout
     */
    private void recycleLayout()
    {
        // Both grid rows are processed because onPostExecute spreads tiles across both.
        recycleLayout(lLayout1);
        recycleLayout(lLayout2);
    }
}
