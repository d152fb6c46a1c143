/*
 * Static entry points for the app's HTTP calls. POST requests go through one lazily created
 * HttpClient, whose thread pool runs them. GET requests use a separate OkHttp client that checks
 * certificates against the system defaults, and uploads use a third client on TaskRunner's
 * executor. The static headers list is shared state: postWithOptionalAuth fills it with a bearer
 * token, defaultHeaders returns it whenever it is non-empty, and cancelAll empties it after
 * cancelling tracked requests. GET and upload URLs pass through buildUrl and then toServer, which
 * can redirect them to the host named by the app.server system property.
 */
package app.http;

import android.net.Uri;

import app.db.DoctorDao;

import d.j.a.a.session.UserSession;

import app.util.DisplayUtils;
import app.util.TaskRunner;
import app.util.text.TextHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

	// 公共请求头
	public static ArrayList<RequestParam> headers = new ArrayList<>();
	/**
	 * Created by getInstance on first use; post, postWithOptionalAuth and cancelAll all reach it
	 * through getInstance.
	 */
	public static HttpClient client;

	/**
	 * Built once by getSslClient and reused for every get call; it stays null if that setup threw.
	 */
	public static OkHttpClient sslClient;

	//文件上传
	public static OkHttpClient uploadClient;

	/**
	 * For each tracked future still alive, a queued AsyncHttpRequest is first removed from the
	 * pool's queue so it never starts, and then the future is cancelled with interruption allowed.
	 * If walking the map throws, the exception is printed and the map and shared headers are still
	 * cleared. After that, plain post calls fall back to the Content-Type default.
	 */
	public static void cancelAll() {
		HttpClient hc = getInstance();
		Iterator iterator = hc.requestsByContext.entrySet().iterator();
		try {
			while (iterator.hasNext()) {
				Map.Entry meta = (Map.Entry) iterator.next();
				List<WeakReference<Future<?>>> refFutures = (List<WeakReference<Future<?>>>) meta.getValue();
				for (WeakReference<Future<?>> futureWeakReference : refFutures) {
					Future<?> future = futureWeakReference.get();
					// A future already garbage-collected leaves a null referent and is skipped.
					if (future != null) {
						if (future instanceof AsyncHttpRequest) {
							AsyncHttpRequest request = (AsyncHttpRequest) future;
							//管道清除
							hc.executor.remove(request);
						}
						//停止发送
						future.cancel(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		hc.requestsByContext.clear();
		if (headers != null) {
			headers.clear();
		}
	}


	/**
	 * 文件上传
	 */
	public static void upload(final String url, final MainThreadResponseHandler responseHandler, final String path) {
		// The upload runs synchronously inside this runnable, and TaskRunner.executor supplies the
		// background thread. onSuccess and onFailure are called directly on that thread, not
		// posted through the handler's looper.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Created on the first upload and reused afterwards, with 60-second read and write
				// timeouts.
				if (uploadClient == null) {
					uploadClient = new OkHttpClient.Builder()
							.writeTimeout(60, TimeUnit.SECONDS)
							.readTimeout(60, TimeUnit.SECONDS).build();

				}
				File file = new File(path);
				// The builder takes a random UUID as the multipart boundary so it will not appear in
				// the file bytes.
				RequestBody fileBody = RequestBody.create(MediaType.get("multipart/form-data"), file);
				MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
						.addFormDataPart("file", file.getName(), fileBody).build();
				Request request = new Request.Builder()
						.header("Authorization", TextHelper.newBuilder("Bearer ").append(UserSession.getInstance().token).toString())
						.url(buildUrl(url)).post(body).tag(path).build();
				Call call = uploadClient.newCall(request);
				Response response = null;
				try {
					response = call.execute();
					// A non-2xx status closes the response and reports failure with a null error
					// and empty text. An IOException from the call or from reading the body
					// reports that exception instead.
					if (!response.isSuccessful()) {
						response.close();
						responseHandler.onFailure(null, "");
					} else {
						responseHandler.onSuccess(response.body().string());
					}

				} catch (IOException e) {
					responseHandler.onFailure(e, "");
					e.printStackTrace();
				}

			}
		};

		TaskRunner.executor.execute(runnable);

	}

	/**
	 * Submits under a null context, and cancelAll still finds such requests under the
	 * WeakHashMap's null key. The headers sent are whatever defaultHeaders returns at this moment.
	 */
	public static void post(final String url, final ResponseHandler responseHandler, final String body) {
		getInstance().submit(null, url, defaultHeaders(), responseHandler, body);
	}

	/**
	 * 带token信息
	 */
	public static void postWithOptionalAuth(final String url, final ResponseHandler responseHandler, final String body, boolean authenticate) {
		//需要鉴权时设置请求头
		if (authenticate) {
			// An empty token triggers a reload of the saved doctor from the database, which needs
			// DoctorDao.init to have run. If the session is still not logged in, the method
			// returns without sending anything or calling the handler.
			if (DisplayUtils.isEmpty((UserSession.getInstance().token))) {
				DoctorDao.getInstance().loadDoctor();
			}
			if (!UserSession.isLoggedIn()) {
				return;
			}

			RequestParam[] tArray = new RequestParam[1];
			// For a token abc the header value becomes "Bearer abc".
			RequestParam requestParam = new RequestParam("Authorization", TextHelper.newBuilder("Bearer ").append(UserSession.getInstance().token).toString());
			tArray[0] = requestParam;
			int length = tArray.length;
			ArrayList<RequestParam> arrayList = new ArrayList<>();
			int i = 0;
			while (i < length) {
				arrayList.add(tArray[i]);
				i++;
			}
			// The shared list is replaced, not appended to, so afterwards it holds only this
			// Authorization entry. defaultHeaders then returns it for this request and for later
			// plain post calls, which no longer get the Content-Type default.
			headers.clear();
			//请求头存储
			headers.addAll(arrayList);
			HttpClient requestClient = getInstance();
			requestClient.headers.clear();

			for (RequestParam requestParams : arrayList) {
				requestClient.headers.add(requestParams);
			}

		}
		// Both branches reach this call. Without authentication, the headers are whatever an
		// earlier call left in the shared list, or the Content-Type default.
		getInstance().submit(null, url, defaultHeaders(), responseHandler, body);
	}


	public static void get(final String url, final ResponseHandler responseHandler, RequestParam... requestParams) {
		Call call;
		try {
			// enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run
			// there and not on the main thread.
			call = getSslClient().newCall(new Request.Builder().url(buildUrl(url, requestParams)).build());
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					if (responseHandler != null) {
						responseHandler.onFailure(e, "请求失败");
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// An error status is a failure, as for uploads; the response is closed either way.
					if (responseHandler != null && response.isSuccessful()) {
						String results = response.body().string();
						responseHandler.onSuccess(results);
					} else {
						response.close();
						if (responseHandler != null) {
							responseHandler.onFailure(null, "请求失败");
						}
					}
				}
			});
		} catch (Exception e) {
			// Errors while building the call are reported through onFailure, such as an invalid
			// URL or a null client left by a failed getSslClient.
			e.printStackTrace();
			if (responseHandler != null) {
				responseHandler.onFailure(e, "请求失败");
			}
			return;
		}
	}

	/**
	 * Returns the live shared list itself whenever it has entries. Only when it is empty does it
	 * return a new list holding just Content-Type: application/json.
	 */
	public static ArrayList<RequestParam> defaultHeaders() {
		if (headers != null && headers.size() > 0) {
			return headers;
		}
		String digestInput = TextHelper.concatThree(null, "1234566", Long.toString(System.currentTimeMillis()));
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(digestInput.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuilder stringBuilder = new StringBuilder();
			int length = digest.length;
			int i = 0;
			while (i < length) {
				String toHexString = Integer.toHexString(digest[i] & 255);
				if (toHexString.length() == 1) {
					stringBuilder.append('0');
				}
				stringBuilder.append(toHexString);
				i++;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		ArrayList<RequestParam> defaults = new ArrayList<>();
		defaults.add(new RequestParam("Content-Type", "application/json"));            //默认的请求头信息
		return defaults;
	}

	/**
	 * Synchronized so that concurrent first calls create a single HttpClient; it also restores the
	 * headers list if it was set to null.
	 */
	public static synchronized HttpClient getInstance() {
		if (client == null) {
			client = new HttpClient();
		}
		if (headers == null) {
			headers = new ArrayList<>();
		}
		return client;
	}

	/**
	 * Each call builds a fresh SSLContext and trust manager, but they are used only while
	 * sslClient is still null; later calls return the existing client. Passing null to
	 * TrustManagerFactory.init selects the platform's default trust store.
	 */
	public static synchronized OkHttpClient getSslClient() {
		if (headers == null) {
			headers = new ArrayList<>();
		}
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());

			SSLSocketFactory ssl = sc.getSocketFactory();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);


			if (sslClient == null) {

				OkHttpClient.Builder builder = new OkHttpClient.Builder();

				builder.callTimeout(20,
								TimeUnit.SECONDS);
				builder.readTimeout(20, TimeUnit.SECONDS);
				builder.writeTimeout(20, TimeUnit.SECONDS);
				// The first trust manager is cast to X509TrustManager, which OkHttp requires
				// together with the socket factory.
				builder.sslSocketFactory(ssl, (X509TrustManager) tmf.getTrustManagers()[0]);

				sslClient = builder.build();
			}

		} catch (KeyManagementException | KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null if an exception occurred before the first client was built.
		return sslClient;
	}

	/**
	 * Names and values are URL-encoded; for example, a and b with base u give u?a=1&b=2, and a
	 * value "x y" is sent as x%20y. With no params the base is returned unchanged.
	 */
	public static String buildUrl(String baseUrl, RequestParam... params) {
		StringBuffer buffer = new StringBuffer();
		if (params != null && params.length > 0) {
			buffer.append(baseUrl + "?");
			// first keeps the "&" separator off the first pair.
			boolean first = true;
			int i = 0;
			while (true) {
				int length = params.length;

				if (i >= length) {
					break;
				}
				RequestParam param = params[i];
				//第一个参数之后用&连接
				if (!first) {
					buffer.append(TextHelper.newBuilder("&").append(Uri.encode(param.getName())).append("=").append(Uri.encode(param.getValue())).toString());
				} else {
					buffer.append(Uri.encode(param.getName()) + "=" + Uri.encode(param.getValue()));
					first = false;
				}
				i++;
			}
		} else {
			buffer.append(baseUrl);
		}
		return toServer(buffer.toString());
	}

	/**
	 * With the system property app.server set (e.g. http://127.0.0.1:18080), the scheme, host and
	 * port of the URL are replaced by it, path and query kept; unset, the URL stays as written.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("app.server");
		HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
		HttpUrl parsed = target == null ? null : HttpUrl.parse(url);
		// parsed is null when app.server is unset, is empty or does not parse as a URL, and also
		// when url itself cannot be parsed. In each of these cases url is returned unchanged.
		if (parsed == null) {
			return url;
		}
		return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
	}

}
