package com.alvabex.tv.plugin.library.common.utility.hook;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.Build;

import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ConnectionHelper {
    public static List<String> pathWhitelist = new ArrayList<String>(){{
        add("/video/fplay/1/");
    }};

    private static HashSet<String> hostWhitelist;
    public static boolean useAuthIpAddress = false;

    private static URLConnection openConnectionWithProxy(URL targetUrl) {
        try {
            if (PluginSettings.inst().mEnableUrlReplaceHost.enable()) {
                String targetUrlStr = targetUrl.toString();
                try {
                    try {
                        String filteredEnv = NetHostProxyUtils.filterEnvironment(targetUrlStr, 0);
                        targetUrlStr = filteredEnv;
                    } catch (Throwable throwable) {
                        URI targetUri = URIUtils.safeCreateUri(targetUrlStr);
                        String host = targetUri.getHost();
                        targetUri.getPath();

                        if (getHostWhitelist().contains(host)) {
                            targetUrlStr = NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), targetUrlStr);
                            if (ChannelUtils.isHttpOnlyChannel()) {
                                String replace = targetUrlStr.replaceFirst("^https://", "http://");
                                targetUrlStr = replace;
                            }
                        } else {
                            return applyAuthSsl((URLConnection) targetUrl.openConnection());
                        }
                    }

                    return applyAuthSsl((URLConnection) (new URL(targetUrlStr)).openConnection());
                } catch (Exception throwable) {
                    return applyAuthSsl((URLConnection) targetUrl.openConnection());
                }
            }

            return applyAuthSsl((URLConnection) targetUrl.openConnection());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static synchronized HashSet<String> getHostWhitelist() {
        if (hostWhitelist == null) {
            hostWhitelist = new HashSet<>();

            hostWhitelist.add(("log.alpha-api.example"));
            hostWhitelist.add(("applog.alpha-api.example"));
            hostWhitelist.add(("lf.alpha-api.example"));
            hostWhitelist.add(("ichannel.alpha-api.example"));
            hostWhitelist.add(("security.alpha-api.example"));
            hostWhitelist.add(("ib.alpha-api.example"));

            hostWhitelist.add(("mon.alpha-api.example"));
            hostWhitelist.add("mssdk.alpha-api.example");
            hostWhitelist.add("monsetting.beta-api.example");

            hostWhitelist.add(("mon.beta-api.example"));
            hostWhitelist.add(("isub.alpha-api.example"));
            hostWhitelist.add(("abtest-ch.alpha-api.example"));

            hostWhitelist.add(NetHostProxyUtils.getHost());
            hostWhitelist.add(("gecko.alpha-api.example"));
            hostWhitelist.add(("mssdk.gamma-corp.example"));
            hostWhitelist.add(("mon.delta-api.example"));
            hostWhitelist.add(("log.delta-api.example"));
            hostWhitelist.add(("applog.delta-api.example"));
            hostWhitelist.add(("rtlog.delta-api.example"));

            hostWhitelist.addAll(PluginSettings.inst().mAppHostMapping.get());
        }
        return hostWhitelist;
    }

    public static URLConnection applyAuthSsl(final URLConnection urlConnection) {
        try {
            if (PluginSettings.inst().mBestvAuthIgnoreHttps.enable()
                && urlConnection != null
                && urlConnection.getURL() != null) {
                String urlString = urlConnection.getURL().toString();
                if (urlString.contains("https://auth-a.partner-tv.example/partnerapi/auth")
                        || urlString.contains("https://auth-b.partner-tv.example/partnerapi/auth")) {
                    if (useAuthIpAddress) {
                        String modifiedUrl = "https://" + PluginSettings.inst().mBestvAuthIPAddress.get() + "/partnerapi/auth";
                        if (urlString.contains("https://auth-a.partner-tv.example/partnerapi/auth")) {
                            urlString = urlString.replaceFirst("https://auth-a.partner-tv.example/partnerapi/auth", modifiedUrl);
                        } else if (urlString.contains("https://auth-b.partner-tv.example/partnerapi/auth")) {
                            urlString = urlString.replaceFirst("https://auth-b.partner-tv.example/partnerapi/auth", modifiedUrl);
                        }
                        HttpsURLConnection newURLConnection = (HttpsURLConnection) openConnectionWithProxy(new URL(urlString));
                        newURLConnection.setSSLSocketFactory(new AuthHostSslSocketFactory());
                        newURLConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                        newURLConnection.setRequestProperty("Host", "auth-a.partner-tv.example");
                        return newURLConnection;
                    } else {
                        TrustManager[] trustAllCerts = new TrustManager[]{
                                new TrustAllManager()
                        };
                        SSLContext sc = SSLContext.getInstance("SSL");
                        sc.init(null, trustAllCerts, new java.security.SecureRandom());
                        SSLSocketFactory ssl = sc.getSocketFactory();

                        HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
                        conn.setSSLSocketFactory(ssl);
                        conn.setHostnameVerifier(new AllowAllHostnameVerifier());
                        return conn;
                    }
                }
            }

            return urlConnection;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class AuthHostSslSocketFactory extends SSLSocketFactory {

        @Override
        public Socket createSocket(String host, int port) {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getInsecure(10000, new SSLSessionCache(AbsPluginApplication.getInst()));
            SSLSocket sslSocket = (SSLSocket) sf.createSocket(s, "auth-a.partner-tv.example", port, autoClose);
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    Method setHostnameMethod = sslSocket.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(sslSocket, "auth-a.partner-tv.example");
                } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                    //do nothing if it doesn't exist
                }
            } else {
                sf.setUseSessionTickets(sslSocket, true);
                sf.setHostname(sslSocket, "auth-a.partner-tv.example");
            }

            sslSocket.startHandshake();
            return sslSocket;
        }
    }

    public static class AllowAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
        }
    }
}
