/*
 * Builds and sends a form-encoded POST to a path under the server base and returns the whole
 * response body as text. The two-argument constructor stores the path and seeds the parameter map
 * with a type and a refresh flag; callers add more through add() before calling send(). send()
 * writes the map, then the login, the Base64 password and the device language from the application
 * data into the body. It gets the client from the application and sets its user agent from the
 * device and app version. URI errors become TechnicalException and I/O errors NetworkException.
 */
package ch.orange.android.net;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.util.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.encoding.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpAccess {
	private static final String LOG_TAG = "HttpAccess";
	private String url;
	/**
	 * HashMap gives no fixed order, so parameter order in the body varies; adding the same key
	 * twice keeps only the last value.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Default constructor.
	 */
	public HttpAccess() {
	}

	/** Constructor.
	 *
	 * @param _url
	 * @param _refresh
	 */
	public HttpAccess(String _url, boolean _refresh) {
		this.url = _url;
		add(Const.PARAM_TYPE, "json");
		add(Const.PARAM_IS_REFRESH, _refresh);
	}
	
	/**
	 * Send the request to the server and return the corresponding body
	 *
	 * @param _application
	 *
	 * @return the body of the server
	 *
	 * @throws TechnicalException
	 * @throws NetworkException
	 */
	public String send(Application _application) throws TechnicalException,
			NetworkException {
		StringBuffer lignesCodeHTML = new StringBuffer("");
		BufferedReader brReader = null;
		HttpPost httpPost = new HttpPost();

		try {
			URI uri = new URI(Const.SERVER + url);

			httpPost.setURI(uri);
			// The parameters, credentials included, go in the form body, out of the URL
			StringEntity entity = new StringEntity(addParams(_application));
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			Log.i(LOG_TAG, url);

			HttpClient httpClient = getHttpClient(_application);
			HttpResponse response = httpClient.execute(httpPost);
			InputStream input = response.getEntity().getContent();
			brReader = new BufferedReader(new InputStreamReader(input));
			// Each line is appended with a newline, so line endings come back as \n and non-empty
			// text always ends with one, e.g. a body of a\r\nb returns a\nb\n.
			String ligneCodeHTML = brReader.readLine();
			while(ligneCodeHTML != null)	{
				lignesCodeHTML.append(ligneCodeHTML);
				lignesCodeHTML.append("\n");
				ligneCodeHTML = brReader.readLine();
			}
		} catch (URISyntaxException e) {
			throw new TechnicalException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			// The reader is closed on both success and failure; an error while closing is only
			// logged, so it cannot replace the result or an earlier exception.
			if (brReader != null) {
				try {
					brReader.close();
				} catch (IOException ex) {
					Log.e(LOG_TAG, ex.getMessage(), ex);
				}
			}
		}

		return lignesCodeHTML.toString();
	}

	/**
	 * Return the HttpClient object.
	 *
	 * @param _application
	 * @return the HttpClient
	 */
	public HttpClient getHttpClient(Application _application) {
		// The client comes from the application object rather than being created here, and the
		// user agent below is written into its parameters on every call.
		HttpClient client = ((MyOrangeApplication) _application).getHttpClient();
		
		HttpParams httpParameters = client.getParams();

		// The user agent is four fields joined by pipes: manufacturer|model|release|app version.
		HttpProtocolParams.setUserAgent(httpParameters, Build.MANUFACTURER + "|" + Build.MODEL
				+ "|" + Build.VERSION.RELEASE + "|"
				+ ((MyOrangeApplication) _application).getVersion());
		return client;
	}

	/**
	 * Add parameter to the request.
	 *
	 * @param _key
	 * @param _value
	 */
	public void add(String _key, Object _value){
		params.put(_key, _value);
	}

	/**
	 * Build the string params to put into the request.
	 *
	 * @param _application
	 *
	 * @return the params in the request required by the server
	 */
	private String addParams(Application _application) {
		StringBuffer buf = new StringBuffer("");


		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Keys and values are written as their toString form, so the refresh flag appears as
			// true or false; each pair ends with & so the fixed fields below can follow.
			buf.append(e.getKey() + "=" + e.getValue() + "&");
		}

		Map<String, Object> data = ((MyOrangeApplication) _application).getData();

		// Login and password are read from the shared application data; if either entry is absent,
		// encoding it throws a NullPointerException.
		buf.append(Const.PARAM_LOGIN + "=" + URLEncoder.encode((String) (data.get(Const.USER_LOGIN))) + "&");
		// The password bytes are Base64-encoded and then URL-encoded, because Base64 output can
		// contain +, / and =.
		buf.append(Const.PARAM_PASSWORD + "="
				+ URLEncoder.encode(Base64
						.encode(((String) (data.get(Const.USER_PASSWORD))).getBytes()))
				+ "&");
		// The language code goes last with no trailing &, e.g. a device set to French ends the
		// body with fr.
		buf.append(Const.PARAM_LANG + "=" + Locale.getDefault().getLanguage());

		return buf.toString();
	}
}
