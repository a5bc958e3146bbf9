/*
 * Uploads an image as a stamp. The constructor shows a progress dialog at once, and upload() runs
 * uploadPicture on a background thread. The result goes to a Handler that dismisses the dialog and
 * finishes the calling Activity. uploadPicture decodes the source image, writes it as PNG to a
 * fixed file and sends it in a multipart POST with title, uid, category, locale, tags and device.
 * The context must be an Activity because the handler casts it. Construct on the UI thread, since
 * the Handler binds to the constructing thread's looper.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import jp.privilin.decoproject.DeviceType;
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
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostImage {
	/**
	 * Codes sent from the worker thread to handler: 1 ends the Activity with result code 2, and 0
	 * ends it with result code 3.
	 */
	private final int WHAT_UPLOAD_OK = 1;
	private final int WHAT_UPLOAD_ERROR = 0;
	
	private String pathImage;
	private String tilte;
	private Context context;
	private ProgressDialog progressDialog;
	private String category;
	private String userId;
	private String tags;
	private String locale;
	/**
	 * Stores the upload fields and shows the dialog right away, so it is visible before upload()
	 * is called and stays up until handler gets a message.
	 */
	public PostImage(Context context, String mUrlImage, String mTitile,String category, String userId, String tags, String locale){
		this.context = context;
		this.pathImage = mUrlImage;
		this.tilte = mTitile;
		this.category = category;
		this.userId = userId;
		this.tags = tags;
		this.locale = locale;
		init();
	}
	private void init(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.uploading));
		progressDialog.show();
	}
	/**
	 * The only link back to the UI thread is the empty message sent to handler, which carries
	 * nothing but the success flag.
	 */
	public void upload(){
		new Thread(){
			public void run() {
				if(uploadPicture(pathImage,tilte,category,userId,tags,locale)){
					handler.sendEmptyMessage(WHAT_UPLOAD_OK);
				}else{
					handler.sendEmptyMessage(WHAT_UPLOAD_ERROR);
				}
			};
		}.start();
		
	}
	/**
	 * Runs on the constructing thread's looper. It dismisses the dialog before setting the result
	 * and finishing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case WHAT_UPLOAD_OK:
			    
				((Activity)context).setResult(2);
				((Activity)context).finish();
				break;
			case WHAT_UPLOAD_ERROR:
				((Activity)context).setResult(3);
				((Activity)context).finish();
				break;
			}
		}
	};
	/**
	 * Returns true only when the status line contains "HTTP/1.1 200 OK". Any other status, an
	 * IOException or a ParseException gives false. The uid part is read from the "uid" preference,
	 * which defaults to an empty string.
	 */
	private boolean uploadPicture(String path, String tilte, String category, String uid, String tags, String locale){
		boolean result = false;

		Bitmap bm = null;
		FileOutputStream out = null;
		HttpClient httpclient = null;
		try{

			// Decodes the source file through BitmapUtils with the arguments 320 and 480. The
			// bitmap is written and recycled before the request, so it is not held in memory
			// during the upload.
			bm = BitmapUtils.decodeFileImage(new File(path), 320, 480);

			// Each upload overwrites this same file, and that file is what is sent as the stamp
			// part.
			String pathTemplatePost= "mnt/sdcard/template-post.png";
			File filePost= new File(pathTemplatePost);
			out = new FileOutputStream(filePost);
			
			bm.compress(Bitmap.CompressFormat.PNG,100,out);
			// Closing the stream and setting it to null here keeps the finally block from closing
			// it a second time.
			out.close();
			out=null;
			if (bm != null) {
				bm.recycle();
				bm = null;
			}

			httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost("https://www.stamp-upload.example/api/stamps/create");
			Log.d("PostImage", "FILE::"+filePost.exists());
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			String uidTmp=preferences.getString("uid","");
			Log.d("PostImage","uploadPicture post url https://www.stamp-upload.example/api/stamps/create");
			Log.d("PostImage","uploadPicture tilte " + tilte);
			Log.d("PostImage","uploadPicture uid " + uidTmp);
			Log.d("PostImage","uploadPicture category " + category);
			Log.d("PostImage","uploadPicture locale " + locale);
			Log.d("PostImage","uploadPicture tags " + tags);

			// Title and tags are sent as UTF-8 text/plain. The other text parts use the
			// single-argument StringBody constructor.
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(filePost, "image/png");

			mpEntity.addPart("stamp", cbFile);
			mpEntity.addPart("title", new StringBody(tilte,"text/plain",Charset.forName("UTF-8")));
			mpEntity.addPart("uid", new StringBody(uidTmp));
			mpEntity.addPart("category", new StringBody(category));
			mpEntity.addPart("locale", new StringBody(locale));
			mpEntity.addPart("tags", new StringBody(tags,"text/plain",Charset.forName("UTF-8")));
			mpEntity.addPart("device", new StringBody(DeviceType.ANDROID.getDevice()));
			
			// The campaign part is added only when the stored "CampaignActivating" value is "200"
			// and the preference keyed by MarketInfo.CAMPAIGN_NAME is "submit". The value sent is
			// that key constant itself.
			if(preferences.getString("CampaignActivating", "").equals("200") && 
					preferences.getString(MarketInfo.CAMPAIGN_NAME, "").equals("submit")){
				mpEntity.addPart("stamp_campaign_code", new StringBody(MarketInfo.CAMPAIGN_NAME,"text/plain",Charset.forName("UTF-8")));
				Log.d("PostImage","stamp_campaign_code "+ MarketInfo.CAMPAIGN_NAME);
			}
			
			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String rs = response.getStatusLine().toString();
			Log.d("PostImage","response "+ rs);
			// This is a substring test on the whole status line, so an HTTP/1.0 reply or any
			// status other than 200 counts as failure.
			if (rs.lastIndexOf("HTTP/1.1 200 OK")>=0) {
				result = true;
			}
			// The body is read and discarded; only the status line decides the result.
			if (resEntity != null) {
				EntityUtils.toString(resEntity);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}
		}catch (IOException e) {
			e.printStackTrace();
		}catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// Shuts down the client's connections on both success and failure. bm and out are
			// still non-null here only if an exception came before their own cleanup.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if (bm != null) {
				bm.recycle();
				bm = null;
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}	
		
		return result;
	}
	
}
