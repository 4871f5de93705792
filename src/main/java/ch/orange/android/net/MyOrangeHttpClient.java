/*
 * HTTP client built on a PoolingClientConnectionManager, so each request from any thread leases
 * its own pooled connection instead of sharing a single one.
 */
package ch.orange.android.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The application's HTTP client. The tasks and the campaign download share it from several
 * threads, so its connections come from a pool.
 */
public class MyOrangeHttpClient extends DefaultHttpClient {

	public MyOrangeHttpClient(Context _context) {
		super(new PoolingClientConnectionManager());
	}
}
