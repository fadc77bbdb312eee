/*
 * Performs HTTP requests against a single URL fixed at construction. post_request sends an empty
 * POST and discards the reply, and getUrlContent2 reads the body through URLConnection into a
 * String. getUrlContent sends a GET through Apache HttpClient, accepts only status 200 and returns
 * the body bytes. The two HttpClient methods each build a new client with 30-second connect and
 * read timeouts and shut its connection manager down in finally, so no connection outlives a call.
 * Of the nested exception types, only ApiException is thrown here.
 */
package com.valdavio.pek.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkHelper {

	/**
	 * Static, so it is shared by all instances; getUrlContent sets it false on any failure, and
	 * nothing in this class sets it back to true.
	 */
	public static boolean networkStateGood = true;
	private static final String TAG = "**** NetWorkHelper ****";
	private static final int HTTP_STATUS_OK = 200; // 正常响应码。

	private static String sUserAgent = null;
	private String request_url = ""; // 数据获取地址

	/**
	 * Internal exception used to indicate problems while parsing API 自己定义的一些异常
	 */
	public static class ApiException extends Exception {
		private static final long serialVersionUID = 1L;

		public ApiException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ApiException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * 服务器返回的数据异常.
	 */
	public static class ParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public ParseException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	/**
	 * 文件异常
	 */
	public static class FileException extends Exception {
		private static final long serialVersionUID = 1L;

		public FileException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public FileException(String detailMessage) {
			super(detailMessage);
		}
	}

	public NetworkHelper(String url) {
		request_url = url;
	}

	public void post_request() throws ApiException {
		sUserAgent = "com/sw.company (Linux; Android)";
		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are in milliseconds, so 30000 is 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);// 30000

		HttpProtocolParams.setUserAgent(httpParameters, sUserAgent);
		HttpClient client = new DefaultHttpClient(httpParameters);

		HttpPost hp = new HttpPost(request_url);
		System.out.println("post url:" + request_url);

		try {
			client.execute(hp);
		} catch (Exception e) {
			// Only the exception's text is kept; the cause is not attached.
			throw new ApiException("Invalid response from server: "
					+ e.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}

	}

	public String getUrlContent2() throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		URL url = new URL(request_url);
		URLConnection connect = url.openConnection();
		// 获取返回输入流
		InputStream is = connect.getInputStream();
		// Bytes are gathered in 128-byte chunks and turned into text once, with the default
		// charset, so a multi-byte character split across chunks stays whole.
		byte[] buf = new byte[128];

		// 拷贝字节
		try {
			while (true) {
				int numread = is.read(buf);
				// read blocks until at least one byte arrives or returns -1 at end of stream, so
				// this test ends the loop only at end of stream.
				if (numread <= 0) {
					break;
				} else {

					content.write(buf, 0, numread);
				}
			}
		} finally {
			// Closing in finally releases the stream even if a read throws.
			is.close();
		}
		return content.toString();
	}

	public byte[] getUrlContent() throws ApiException {
		sUserAgent = "com/sw.company (Linux; Android)";
		if (sUserAgent == null) {
			throw new ApiException("User-Agent string must be prepared");
		}

		// Create client and set our specific user-agent string
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);// 30000

		HttpProtocolParams.setUserAgent(httpParameters, sUserAgent);
		HttpClient client = new DefaultHttpClient(httpParameters);

		HttpGet request = new HttpGet(request_url);

		HttpResponse response;
		byte[] data = null;
		try {
			response = client.execute(request);
			// Check if server response is valid
			StatusLine status = response.getStatusLine();
			// Any other code, including other 2xx codes, is rejected, and abort releases the
			// connection before throwing.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				request.abort();

				// This ApiException is caught by the catch below, so callers receive it wrapped as
				// the cause of a second ApiException, and networkStateGood is cleared as well.
				throw new ApiException("Invalid response from server: "
						+ status.toString());

			}

			// Pull content stream from response
			HttpEntity entity = response.getEntity();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// The whole body is buffered in memory before it is returned.
			entity.writeTo(content);
			content.close();
			data = content.toByteArray();

		} catch (Exception e) {
			networkStateGood = false;
			throw new ApiException("Problem communicating with url:"
					+ request_url, e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return data;
	}

}
