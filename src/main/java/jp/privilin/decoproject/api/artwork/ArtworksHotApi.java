/*
 * Fetches a page of hot artworks for a user as a list of HotArtwork by building the request from a
 * Parameters object, sending a GET and mapping the JSON array with Jackson. The list, or a string
 * resource ID describing the failure, is wrapped in an AsyncTaskResult for the parent class to
 * pass to the ApiCallback. Parameters keeps the user ID fixed while its page can change between
 * calls, so one Parameters object can drive repeated calls for successive pages.
 */
package jp.privilin.decoproject.api.artwork;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.HotArtwork;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ホット作品リストを取得する APIの AsyncTask 実装.
 * 通信エラー時のハンドリングは親クラス同様に ApiCallback に委譲される.
 * @see {@linkplain ArtworksHotApi.Parameters パラメータ}
 */
public class ArtworksHotApi extends AbstractApi<List<HotArtwork>> {
	/**
	 * コンストラクタ.
	 * @param delegate API好評時の通信処理を移譲したコールバック.
	 * @param parameters API呼び出しに必要なパラメータ.
	 */
	public ArtworksHotApi(ApiCallback<List<HotArtwork>> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	/**
	 * Its values are read when the request runs, not at construction, so a page changed on this
	 * shared object before execution is the page that gets requested.
	 */
	private final Parameters mParameters;

	/**
	 * ホット作品リスト取得 APIを呼び出す.
	 */
	@Override
	protected AsyncTaskResult<List<HotArtwork>> doInBackground(Void... params) {

		AsyncTaskResult<List<HotArtwork>> result = null;

		try {

			StringBuilder requestUrl = new StringBuilder();

			// With uid "abc" and page 2 the query becomes hot2.json?uid=abc&page=2; the uid is
			// appended without URL encoding.
			requestUrl
					.append("http://www.deco-artworks.example")
					.append("/api/artworks/hot2.json?uid=")
					.append(mParameters.getUid())
					.append("&page=")
					.append(mParameters.getPage());

			Log.d(this.getClass().getSimpleName(), String.format("url:%s",  requestUrl.toString()));

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(requestUrl.toString()));

			// 実行
			HttpResponse response = client.execute(request);

			// ステータスコード取得
			int statusCode = response.getStatusLine().getStatusCode();

			if ( statusCode == 200 ) {

				ObjectMapper mapper = new ObjectMapper();
				// The anonymous TypeReference subclass keeps the generic element type, so Jackson
				// builds HotArtwork elements rather than plain maps.
				TypeReference<List<HotArtwork>> type = new TypeReference<List<HotArtwork>>(){};

				// レスポンスを解析
				List<HotArtwork> hotArtworks;
				try {
					hotArtworks = mapper.readValue(response.getEntity().getContent(), type);
				}
				finally {
					// The connection is released once reading the list has finished or failed.
					client.getConnectionManager().shutdown();
				}
				return new AsyncTaskResult<List<HotArtwork>>(hotArtworks);
			}
			else {
				client.getConnectionManager().shutdown();
				return new AsyncTaskResult<List<HotArtwork>>(R.string.SERVER_ERROR);
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<HotArtwork>>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<HotArtwork>>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<HotArtwork>>(R.string.IOException);
		}

		return result;
	}

	/**
	 * ホット作品リスト取得 API呼び出しに必要なパラメータを定義したインナークラス.
	 */
	public static class Parameters {

		/**
		 * The page is not checked, so zero or negative values are sent as given.
		 */
		public Parameters(String uid, int page) {
			this.uid = uid;
			this.page = page;
		}

		private final String uid;
		/**
		 * This is the only mutable field, and every read and write of it goes through a
		 * synchronized block on this instance, so threads see a consistent value.
		 */
		private int page;

		public String getUid() {
			return uid;
		}

		public void setPage(int page) {
			synchronized (this) {
				this.page = page;
			}
		}

		public int getPage() {
			synchronized (this) {
				return page;
			}
		}

		/**
		 * The increment runs under the lock, so two concurrent calls advance the page by two.
		 */
		public void nextPage() {
			synchronized (this) {
				page++;
			}
		}
	}

}
