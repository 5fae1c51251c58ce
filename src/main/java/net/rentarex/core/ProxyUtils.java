/*
 * Builds an HTTP proxy from the http.proxyHost and http.proxyPort system properties for
 * HttpClient.openConnection, or returns null.
 */
package net.rentarex.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyUtils {

	// the system HTTP proxy is only used on mobile networks
	public static Proxy getSystemProxy(Context context) {
		Proxy proxy = null;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or a non-mobile one, yields null, so the caller connects directly.
		if ((info == null) || (info.getType() != ConnectivityManager.TYPE_MOBILE)) {
			return proxy;
		}
		String port = System.getProperty("http.proxyPort");
		int portVal = -1;
		// The port must be non-empty and all digits, or it stays -1 and no proxy is made. Example:
		// a host set with port "8080" gives a proxy on 8080, while "80a" gives null.
		if (TextUtils.isEmpty(port) == false
				&& TextUtils.isDigitsOnly(port)) {
			portVal = Integer.valueOf(port);
		}

		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host) == false && portVal > 0) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, portVal));
		}
		return proxy;
	}
}
