/*
 * Uploads one image file as a multipart POST while a progress dialog is shown, then finishes the
 * calling Activity with a result code. The constructor shows the dialog at once, so upload must be
 * called after it or the dialog stays up. upload runs the request on a new thread and posts a
 * message to the handler, which dismisses the dialog and finishes the caller with RESULT_SUCCESS
 * or RESULT_FAILURE. The object must be created on a thread with a Looper, because the handler
 * field binds to it.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class PostCampaignImage {

	public static final int RESULT_SUCCESS = 100;
	public static final int RESULT_FAILURE = 101;
	private final int WHAT_UPLOAD_OK = 1;
	private final int WHAT_UPLOAD_ERROR = 0;

	private String pathImage = "";
	private String url = "";
	private ProgressDialog progressDialog;
	private Activity caller;


	public PostCampaignImage(Activity caller, String url,String pathImage) {
		this.caller = caller;
		this.pathImage = pathImage;
		this.url = url;
		init();
	}

	private void init(){
		progressDialog = new ProgressDialog(this.caller);
		progressDialog.setMessage(this.caller.getResources().getString(R.string.uploading));
		progressDialog.show();
	}

	public void upload(){
		new Thread() {  
			@Override  
			public void run(){
				boolean result = uploadPicture();
				if(result)
					handler.sendEmptyMessage(WHAT_UPLOAD_OK);
				else
					handler.sendEmptyMessage(WHAT_UPLOAD_ERROR);

			}  
		}.start();
	}

	/**
	 * Returns true only when the status line text contains "HTTP/1.1 200 OK"; "HTTP/1.1 201
	 * Created", an IOException or a ParseException all give false.
	 */
	private boolean uploadPicture(){
		 boolean result = false;
		HttpClient httpclient = null;
		try {

			File filePost = new File(pathImage);
			httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(url);
			Log.d("PostCampaignImage", "URL: "+url);
			Log.d("PostCampaignImage", "FILE::"+filePost.exists());

		    MultipartEntity mpEntity = new MultipartEntity(); //Nhờ vậy mpEntity sẽ gửi file
			ContentBody cbFile = new FileBody(filePost, "image/png");
		    // The part is named "userfile[]" and is always sent as image/png, whatever the file
		    // holds.
		    mpEntity.addPart("userfile[]", cbFile);

		    httppost.setEntity(mpEntity);
		    HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();

            String statusLine = response.getStatusLine().toString();
            if(statusLine.lastIndexOf("HTTP/1.1 200 OK")>=0){
            	Log.d("PostCampaignImage", "response.getStatusLine() "+statusLine);
            	result = true;
            }

            if (resEntity != null) {
            	// The body is read only to log it.
            	String responseBody = EntityUtils.toString(resEntity);

            	Log.d("PostCampaignImage", "EntityUtils "+responseBody);
            }

            if (resEntity != null) {
                // Consuming the entity releases the connection before the manager is shut down.
                resEntity.consumeContent();
            }


		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on exception, so the connection manager is shut down after every
			// attempt.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Created during construction with no Looper argument, so it runs handleMessage on the
	 * constructing thread; this makes the dialog and the Activity calls happen there rather than
	 * on the upload thread.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	progressDialog.dismiss();
	    	// Both outcomes finish the caller; only the result code tells them apart.
	    	switch (msg.what) {
		    	case WHAT_UPLOAD_ERROR:
		    		caller.setResult(RESULT_FAILURE);
		    		caller.finish();
		    		break;
		    	case WHAT_UPLOAD_OK:
		    		caller.setResult(RESULT_SUCCESS);
		    		caller.finish();
		    		break;
	    	}
	    }
	};
}
