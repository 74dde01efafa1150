/*
 * Downloads a page as one string over HttpURLConnection, sending a desktop browser User-agent. Any
 * failure logs the error and returns null; an empty body gives "".
 */
package org.elrelor.android.transilien.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Web link service
 */
public class HttpClientService {

	/**
	 * Returns null on a bad URL or a failed connection, and leaves output null if reading throws.
	 */
	private String get(final String urlAsString) {

		String output = null;
		HttpURLConnection connection = null;
		try {
			/* Prepares connection */
			final URL url = new URL(urlAsString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.84 Safari/537.36");
		} catch (final IOException e) {
			e.printStackTrace();
			return output;
		}

		try {
			/* Reads content */
			final InputStream in = new BufferedInputStream(connection.getInputStream());
			// "\\A" matches only at the start of input, so the next token is the whole stream,
			// read with the platform default charset.
			final Scanner s = new Scanner(in).useDelimiter("\\A");
			output = s.hasNext() ? s.next() : "";
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when reading fails, closing the connection each time.
			connection.disconnect();
		}

		return output;
	}

	public String downloadTrafic() {
		// The system property trafic.url, when set, replaces the default address.
		final String source = System.getProperty("trafic.url", "https://www.transilien.com/fr/info-trafic/temps-reel");
		return get(source);
	}

	
}
