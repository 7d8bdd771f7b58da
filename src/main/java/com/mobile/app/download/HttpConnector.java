/*
 * Builds a fixed test download task and opens HTTP or HTTPS connections for the downloader. Each
 * connection gets common headers and 30-second timeouts, and redirects are followed.
 */
package com.mobile.app.download;

import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.indiapp.common.util.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpConnector {

	public static String TEST_DOWNLOAD_URL = "http://downloads.example/sample.apk";

	public static DownloadTaskInfo createTestTask()
	{
		// The test task uses type 0, so DownloadPaths places it in the APK folder and names it
		// from its package name.
		DownloadTaskInfo taskInfo = new DownloadTaskInfo();
		taskInfo.setUniqueId(TEST_DOWNLOAD_URL);
		taskInfo.setDownloadUrl(TEST_DOWNLOAD_URL);
		taskInfo.setDownloadType(0);

		taskInfo.setFileName("DU Battery Saver(Power Doctor)");
		taskInfo.setPackageName("com.dianxinos.dxbs");
		taskInfo.setServerMd5("7a2e1c08afea1564b4d34c0fd4fd1194");

		taskInfo.setActionType(0);

		return taskInfo;
	}



	public static boolean sslTrustEnabled = false;

	final static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
		public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Asking for identity encoding stops the platform from transparently gzipping the body, so the
     * reported content length matches the bytes read.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
    	HttpURLConnection conn;
    	if (isHttpsUrl(url)) {
    		// use the platform's certificate and hostname checks
    		conn = (HttpsURLConnection) url.openConnection();
    	} else {
    		conn = (HttpURLConnection) url.openConnection();
    	}

    	// encoding header
    	conn.setRequestProperty("Accept-Encoding", "identity");

    	// ua header
    	conn.addRequestProperty("User-Agent", DeviceInfo.getUserAgent());


    	// Accept header
    	conn.addRequestProperty("Accept", "text/xml,text/javascript,text/html,*/*");

    	// timeout
    	conn.setReadTimeout(30000);
    	// Connecting and each read both wait at most 30 000 ms.
    	conn.setConnectTimeout(30000);

    	conn.setInstanceFollowRedirects(true);
    	conn.setDoInput(true);

    	conn.setRequestProperty("Connection", "Keep-Alive");

        return conn;
    }

    private static boolean isHttpsUrl(URL url) {
        return url.toString().toLowerCase().startsWith("https");
    }
}
