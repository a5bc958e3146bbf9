/*
 * Fetches one artwork's detail as an ArtworkWithCounterpart by sending a GET for the artwork's
 * JSON path and mapping the body with Jackson. The constructor only stores the ID, and all network
 * work happens in doInBackground. That method turns each outcome into an AsyncTaskResult holding
 * either the parsed object or a string resource ID for the error, which the parent class hands to
 * the ApiCallback.
 */
package jp.privilin.decoproject.api.artwork;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.ArtworkWithCounterpart;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * {@linkplain ArtworkWithCounterpart 作品詳細}を取得する APIの AsyncTask 実装.
 * 通信エラー時のハンドリングは親クラス同様に ApiCallback に委譲される.
 */
public class ArtworkShowApi extends AbstractApi<ArtworkWithCounterpart> {
	/**
	 * コンストラクタ.
	 * @param delegate API好評時の通信処理を移譲したコールバック.
	 * @param artworkId 取得する作品の ID.
	 */
	public ArtworkShowApi(ApiCallback<ArtworkWithCounterpart> delegate, long artworkId) {
		super(delegate);
		mArtworkId = artworkId;
	}

	/**
	 * The ID is placed directly in the path, so artwork 42 requests /api/artworks/42.json.
	 */
	private final long mArtworkId;

	/* (非 Javadoc)
	 * 作品詳細 APIを呼び出す.
	 */
	@Override
	protected AsyncTaskResult<ArtworkWithCounterpart> doInBackground(Void... params) {

		// Only the catch blocks assign this; the 200 and non-200 paths return directly.
		AsyncTaskResult<ArtworkWithCounterpart> result = null;

		try {
			StringBuilder requestUrl = new StringBuilder();

			requestUrl
					.append("http://www.deco-artworks.example")
					.append("/api/artworks/")
					.append(mArtworkId)
					.append(".json");

			Log.d(this.getClass().getSimpleName(), String.format("url:%s",  requestUrl.toString()));

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(requestUrl.toString()));

			// 実行
			HttpResponse response = client.execute(request);

			// ステータスコード取得
			int statusCode = response.getStatusLine().getStatusCode();

			// レスポンスを解析
			if ( statusCode == 200 ) {
				ObjectMapper mapper = new ObjectMapper();
				ArtworkWithCounterpart artwork;
				try {
					// The finally shutdown runs whether parsing completes or fails, so a mapping
					// error still releases the connection before its IOException reaches the catch
					// below.
					artwork = mapper.readValue(response.getEntity().getContent(), ArtworkWithCounterpart.class);
				}
				finally {
					client.getConnectionManager().shutdown();
				}
				return new AsyncTaskResult<ArtworkWithCounterpart>(artwork);
			}
			else {
				client.getConnectionManager().shutdown();
				// Any status other than 200, including 404, is reported as SERVER_ERROR, and the
				// body is not read.
				return new AsyncTaskResult<ArtworkWithCounterpart>(R.string.SERVER_ERROR);
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			// A malformed URL is reported as a server error rather than with its own message.
			result = new AsyncTaskResult<ArtworkWithCounterpart>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<ArtworkWithCounterpart>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<ArtworkWithCounterpart>(R.string.IOException);
		}
		return result;
	}
}
