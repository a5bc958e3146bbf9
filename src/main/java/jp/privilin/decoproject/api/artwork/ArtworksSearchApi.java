/*
 * Searches artworks and returns a list of ArtworkSearchResult. It builds the match query from a
 * Parameters object (counterpart type, user, page, tag words, locale, and an optional date range
 * and sort), sends a GET and maps the JSON array with Jackson. Each outcome becomes an
 * AsyncTaskResult holding the list or an error string resource ID for the parent to deliver to the
 * ApiCallback. Parameters mixes fixed fields with a mutable page, words and counterpart type, and
 * setSort returns a fresh object starting at page 1, so callers must keep the returned instance.
 */
package jp.privilin.decoproject.api.artwork;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.ArtworkSearchResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 作品リストを取得する APIの AsyncTask 実装.
 * 通信エラー時のハンドリングは親クラス同様に ApiCallback に委譲される.
 * @see {@linkplain ArtworksSearchApi.Parameters パラメータ}
 */
public class ArtworksSearchApi extends AbstractApi<List<ArtworkSearchResult>> {
	/**
	 * コンストラクタ.
	 * @param delegate API好評時の通信処理を移譲したコールバック.
	 * @param parameters API呼び出しに必要なパラメータ.
	 */
	public ArtworksSearchApi(ApiCallback<List<ArtworkSearchResult>> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	private final Parameters mParameters;
	/* (非 Javadoc)
	 * 作品リスト取得 APIを呼び出す.
	 */
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	@Override
	protected AsyncTaskResult<List<ArtworkSearchResult>> doInBackground(Void... params) {

		AsyncTaskResult<List<ArtworkSearchResult>> result = null;

		try {
			StringBuilder requestUrl = new StringBuilder();

			// getEncodedWords may throw UnsupportedEncodingException, which is an IOException and
			// so ends in the IOException catch.
			requestUrl
					.append("http://www.deco-artworks.example")
					.append("/api/artworks/match.json")
					.append("?counterpart_type=")
					.append(mParameters.getCounterpartTypeString())
					.append("&uid=")
					.append(mParameters.getUid())
					.append("&page=")
					.append(mParameters.getPage())
					.append("&tag=")
					.append(mParameters.getEncodedWords())
					.append("&locale=")
					.append(mParameters.getLocale());
			// Each date bound is optional and is sent alone if the other is null; dates are
			// formatted as yyyy-MM-dd in the device's default time zone, and the formatter is
			// built only when at least one bound is set.
			if (mParameters.getStartDate() != null || mParameters.getEndDate() != null) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				if (mParameters.getStartDate() != null) requestUrl.append("&start_date=").append(dateFormat.format(mParameters.getStartDate()));
				if (mParameters.getEndDate() != null) requestUrl.append("&end_date=").append(dateFormat.format(mParameters.getEndDate()));
			}
			if (mParameters.getSort() != null) {
				// The enum name is lowercased, so HOTTEST is sent as sort=hottest; a null sort
				// leaves the parameter out.
				requestUrl
						.append("&sort=")
						.append(mParameters.getSort().toString().toLowerCase());
			}

			Log.d(this.getClass().getSimpleName(), String.format("url:%s",  requestUrl.toString()));

			HttpClient client = new DefaultHttpClient();
			// The client is created before this try so that the finally below shuts it down on
			// every exit, including both returns, a bad URI and a failed parse.
			try {
			HttpGet request = new HttpGet();
			request.setURI(new URI(requestUrl.toString()));

			// 実行
			HttpResponse response = client.execute(request);

			// ステータスコード取得
			int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
				case 200:
					ObjectMapper mapper = new ObjectMapper();
					JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, ArtworkSearchResult.class);

					// レスポンスを解析
					List<ArtworkSearchResult> stamps = mapper.readValue(response.getEntity().getContent(), type);

					return new AsyncTaskResult<List<ArtworkSearchResult>>(stamps);

				// 404 falls through to default, so every status other than 200 yields
				// SERVER_ERROR.
				case 404:
				default:
					return new AsyncTaskResult<List<ArtworkSearchResult>>(R.string.SERVER_ERROR);
			}
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<ArtworkSearchResult>>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<ArtworkSearchResult>>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<ArtworkSearchResult>>(R.string.IOException);
		}
		return result;
	}

	/**
	 * 作品リスト取得 API呼び出しに必要なパラメータを定義したインナークラス.
	 */
	public static class Parameters {

		/**
		 * No argument is checked; words and counterpartType must be non-null before the request
		 * runs, because getEncodedWords and getCounterpartTypeString dereference them.
		 */
		public Parameters(String uid, String locale, String words, SortType sort, Date startDate, Date endDate, int page, CounterpartType counterpartType) {
			this.uid = uid;
			this.locale = locale;
			this.words = words;
			this.sort = sort;
			this.startDate = startDate;
			this.endDate = endDate;
			this.page = page;

			this.counterpartType =  counterpartType;
		}

		/**
		 * Returns this when the sort is unchanged. Otherwise it returns a new instance with the
		 * page reset to 1 and all other fields carried over, so a changed sort restarts paging
		 * while the old object stays as it was.
		 */
		public Parameters setSort(SortType sort) {
			if (sort != this.sort) {
				return new Parameters(this.uid, this.locale, this.words, sort, this.startDate, this.endDate, 1, this.counterpartType);
			} else {
				return this;
			}
		}

		private final String uid;
		private final String locale;
		private String words;
		private final SortType sort;
		private final Date startDate, endDate;
		/**
		 * Guarded by synchronized blocks in its accessors, while words and counterpartType are
		 * read and written without a lock.
		 */
		private int page;

		private CounterpartType counterpartType;

		public String getUid() {
			return uid;
		}

		public String getLocale() {
			return locale;
		}

		public String getWords() {
			return words;
		}

		public String getEncodedWords() throws UnsupportedEncodingException {
			// Spaces are replaced, so "red cat" becomes "red_cat", and the result is URL-encoded
			// as UTF-8; null words throw NullPointerException.
			return URLEncoder.encode(this.words.replace(" ", "_"), "UTF-8");
		}

		public SortType getSort() {
			return sort;
		}

		public Date getStartDate() {
			return startDate;
		}

		public Date getEndDate() {
			return endDate;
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

		public void nextPage() {
			synchronized (this) {
				page++;
			}
		}

		public void setWords(String words) {
			this.words = words;
		}

		public void setCounterpartType(CounterpartType counterpartType) {
			this.counterpartType = counterpartType;
		}

		/**
		 * Maps the enum to the server's capitalised name. A null counterpartType makes the switch
		 * throw NullPointerException, and the initial "Stamp" is what remains for any constant
		 * without a case.
		 */
		public String getCounterpartTypeString() {
			String string = "Stamp";
			switch (this.counterpartType) {
				case STAMP: string = "Stamp"; break;
				case SELFIE: string = "Selfie"; break;
			}
			return string;
		}
	}

	public static enum SortType {
		HOTTEST,
		LATEST;
	}

	public static enum CounterpartType {
		STAMP,
		SELFIE;
	}
}
