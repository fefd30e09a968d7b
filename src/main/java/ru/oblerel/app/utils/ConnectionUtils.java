/*
 * Static network helpers built on the application context. They cover a connectivity check that
 * gates the other calls, a mobile-or-other connection type, the device's account email, and a
 * public IP address. The IP is fetched from a backend and cached with its fetch time in shared
 * preferences. refreshIPinSharedPreferences uses that cached time to refetch at most once per ten
 * minutes, on its own thread.
 */
package ru.oblerel.app.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

public class ConnectionUtils {
    /** Type of connection is mobile. */
    public static final int GSM_INTERNET_CONNECTIONS = 1;
    /** Type of connection is not GSM (WiMax, WiFI, other). */
    public static final int OTHER_INTERNET_CONNECTIONS = 2;

    /**
     * Check network.
     * @return true - if network is available otherwise false
     */
    public static boolean isConnected(final Context cntx) {
        // A null context returns false.
        if (cntx != null) {
            final ConnectivityManager cm = (ConnectivityManager) cntx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // The active network is read three times; if it turns null between the calls, the
                // NullPointerException is swallowed and false is returned.
                return  cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected();
            } catch (NullPointerException e) { }
        }
        return false;
    }

    public static boolean isConnected() {
        return isConnected(MyApplication.contextApp);
    }

    public static int getCurrentConnectionType() {
        final NetworkInfo mobileInfo = ((ConnectivityManager) MyApplication.contextApp.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No mobile network info gives a null state, which counts as OTHER_INTERNET_CONNECTIONS,
        // as do all states other than connected or connecting.
        final NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return GSM_INTERNET_CONNECTIONS;
        } else {
            return OTHER_INTERNET_CONNECTIONS;
        }
    }

    /**
     * convert to string stream
     * @param is input stream
     * @return String
     */
    public static String convertStreamToString(final InputStream is) {
        // The \\A delimiter matches only at the start of input, so next returns the whole stream;
        // an empty stream yields an empty string.
        final Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static String getEmail(final Context context) {
        String email = "unknown";
        final Account[] accounts = AccountManager.get(context).getAccounts();
        // The last account name that looks like an email wins, except that the first one
        // containing gmail.com stops the loop; with no match, the result stays unknown.
        for (final Account account: accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                email = account.name;
                if (email.contains("gmail.com")) {
                    break;
                }
            }
        }
        return email;
    }

    public static String getIP() {
        String ipNetwork = null;
        InputStream in = null;
        try {
            if (isConnected(MyApplication.contextApp)) {
                final URL url = new URL("http://stat.backend.example/ip.php");
                final HttpURLConnection httpConnection =  (HttpURLConnection) url.openConnection();
                in = new BufferedInputStream(httpConnection.getInputStream());
                ipNetwork = convertStreamToString(in);
                // A body that is not exactly an IP address is replaced with 0.0.0.0.
                if (!Patterns.IP_ADDRESS.matcher(ipNetwork).matches()) {
                    MyLog.L.v("getIP ipNetwork=" + ipNetwork);
                    ipNetwork = "0.0.0.0";
                }
            }
        } catch (MalformedURLException e) {
            MyLog.L.e(e, false);
        } catch (IOException e) {
            MyLog.L.e(e, false);
        } finally {
            if (ipNetwork == null) {
                MyLog.L.w("No connect or null");
                ipNetwork = "0.0.0.0";
            }
            MyLog.L.i("ip address = " + ipNetwork);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MyLog.L.e(e, false);
                }
            }
        }
        MyApplication.getAppSharedPreferences().edit()
                .putLong("time_last_refresh_ip", System.currentTimeMillis())
                .putString("ip", ipNetwork).commit();
        MyLog.L.d("getIP=" + ipNetwork);
        return ipNetwork;
    }

    public static void refreshIPinSharedPreferences() {
        // A new thread keeps the network request off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long lastPefresh = MyApplication.getAppSharedPreferences()
                        .getLong("time_last_refresh_ip", 0);
                // 600,000 ms is ten minutes since the last stored fetch; a missing value of 0
                // always passes.
                if (System.currentTimeMillis() - lastPefresh >= 600000L) {
                    MyLog.L.d("refreshIPinSharedPreferences " + getIP());
                }
            }
        }).start();
    }

}
