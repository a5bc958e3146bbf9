/*
 * Uploads an image file unchanged in a multipart POST to a URL given by the caller, on a
 * background thread. It reports back through a Handler, which sets RESULT_SUCCESS or
 * RESULT_FAILURE on the calling Activity and finishes it. On success, the worker thread first
 * reloads the user through UserInfo when logged in. The Handler binds to the constructing thread's
 * looper, so create the object on the UI thread.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import jp.privilin.decoproject.model.UserInfo;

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
import org.apache.http.util.EntityUtils;

public class PostProfileImage {

	/**
	 * Result codes handed to the caller Activity's setResult.
	 */
	public static final int RESULT_SUCCESS = 100;
	public static final int RESULT_FAILURE = 101;
	public static final int RESULT_CANCEL = 102;

	private final int WHAT_UPLOAD_OK = 1;
	private final int WHAT_UPLOAD_ERROR = 0;

	private String pathImage;
	private Activity caller;
	private String url;

	public PostProfileImage(Activity caller, String url, String mUrlImage) {
		this.caller = caller;
		this.pathImage = mUrlImage;
		this.url = url;
		try {
			init();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private void init() {

	}

	public void upload() {
		new Thread() {
			public void run() {
				// The user reload runs on this worker thread, so it finishes before the message
				// reaches the handler.
				boolean isSuccess = uploadPicture();
				if (isSuccess) {
					if (UserInfo.isLogin()) {
						UserInfo.getInstance().loadUser();
					}
					handler.sendEmptyMessage(WHAT_UPLOAD_OK);
				} else {
					handler.sendEmptyMessage(WHAT_UPLOAD_ERROR);
				}
			}

			;
		}.start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// If the caller is already finishing, for example because the user left while the
			// upload ran, the result is dropped.
			if (caller != null && caller.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case WHAT_UPLOAD_OK:
				caller.setResult(RESULT_SUCCESS);
				caller.finish();
				break;
			case WHAT_UPLOAD_ERROR:
				caller.setResult(RESULT_FAILURE);
				caller.finish();
				break;
			}
		}
	};

	/**
	 * Sends the file as the image part with type image/png. The result is true only if the status
	 * line contains HTTP/1.1 200 OK, and false on any IOException or ParseException.
	 */
	private boolean uploadPicture() {
		boolean result = false;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			File filePost = new File(pathImage);

			httpclient.getParams().setParameter(
					"http.protocol.version", HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(url);
			Log.d("PostProfileImage", "uploadPicture URL: " + url);
			Log.d("PostProfileImage", "uploadPicture FILE::" + filePost.exists());

			MultipartEntity mpEntity = new MultipartEntity();

			ContentBody cbFile = new FileBody(filePost, "image/png");
			mpEntity.addPart("image", cbFile);

			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			String rs = response.getStatusLine().toString();
			if (rs.lastIndexOf("HTTP/1.1 200 OK") >= 0) {
				result = true;
			}
			Log.d("PostProfileImage", rs);
			if (resEntity != null) {
				EntityUtils.toString(resEntity);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// The client is created before the try block, so it is never null here and is always
			// shut down.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
