/*
 * Fetches remote data over HTTP for other classes through four static helpers, each sending
 * Splash_Call_Activity.AD_USERAGENT as its User-Agent header. One helper downloads and decodes an
 * image with HttpURLConnection. The other three use the Apache HttpClient: two send a GET and one
 * sends a POST of form fields. No state is shared between calls, because each call builds its own
 * client and connection. Every helper catches all exceptions and returns null instead of throwing.
 */
package app.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionHandler {

	/**
	 * Downloads an image and decodes it into a bitmap.
	 * 
	 * @param imageURL
	 *            address of the image
	 * @return the decoded bitmap, or null on failure
	 */
	public static Bitmap get_AdsImagesFromUrl(String imageURL) {
		// Stays null if URL parsing, connecting or reading throws, and decodeStream also returns
		// null when the bytes are not a decodable image.
		Bitmap bitmap = null;
		try {
			URL my_imageURL = new URL(imageURL);
			HttpURLConnection con = (HttpURLConnection) my_imageURL
					.openConnection();
			con.setRequestProperty("User-Agent",
					Splash_Call_Activity.AD_USERAGENT);
			con.setDoInput(true);
			con.connect();
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the GET response body as one string, or null on any exception.
	 */
	public static String getAppDataFrmUrl(String url) {
		InputStream is = null;
		HttpClient client = new DefaultHttpClient();

		HttpGet http_get = new HttpGet(url);
		http_get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try {
			HttpResponse http_res = client.execute(http_get);
			HttpEntity entity = http_res.getEntity();
			is = entity.getContent();

			InputStreamReader inputStrReader = new InputStreamReader(is);
			BufferedReader buffered_Reader = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String bufferedStrChunk = null;

			// readLine drops line terminators and the lines are appended with nothing between
			// them, so a body of "a\nb" comes back as "ab".
			while ((bufferedStrChunk = buffered_Reader.readLine()) != null) {
				string_Builder.append(bufferedStrChunk);
			}
			return string_Builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Executes the GET and opens the content stream but never reads it, so every path returns
	 * null.
	 */
	public static String get_DataFrmUrl2(String url) {
		HttpResponse http_Response;
		HttpClient http_Client = new DefaultHttpClient();
		HttpGet http_Get = new HttpGet(url);
		http_Get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		InputStream is = null;
		try {
			http_Response = http_Client.execute(http_Get);

			HttpEntity _entity = http_Response.getEntity();

			is = _entity.getContent();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public static String sendAppPostData(String _url,
			HashMap<String, String> _param) {

		String result = null;

		InputStream input_Stream = null;

		HttpResponse http_Response;

		HttpClient http_Client = new DefaultHttpClient();

		HttpPost http_Post = new HttpPost(_url);
		http_Post.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try {

			// The capacity of 2 is only a sizing hint, and the list grows for larger maps. Pair
			// order follows HashMap iteration, not the order the caller inserted the keys.
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);

			Set<String> _keys = _param.keySet();
			Iterator<String> _iterator = _keys.iterator();

			while (_iterator.hasNext()) {

				String _key = _iterator.next();
				nameValues.add(new BasicNameValuePair(_key, _param.get(_key)));

			}

			// The pairs become a form-encoded body, so {a=1, b=x y} is sent as a=1&b=x+y, with the
			// pairs in whatever order they were added.
			http_Post.setEntity(new UrlEncodedFormEntity(nameValues));

			http_Response = http_Client.execute(http_Post);

			HttpEntity _entity = http_Response.getEntity();

			input_Stream = _entity.getContent();

			InputStreamReader inputStrReader = new InputStreamReader(
					input_Stream);

			BufferedReader bufferedReader = new BufferedReader(inputStrReader);

			StringBuilder string_Builder = new StringBuilder();

			String _line = null;

			while ((_line = bufferedReader.readLine()) != null) {
				string_Builder.append(_line);

			}

			return string_Builder.toString();

		} catch (Exception e) {

			// The exception is discarded, including the NullPointerException from a null _param,
			// and result is still null, so any failure returns null.
			e.getLocalizedMessage();

		}

		return result;
	}
}
