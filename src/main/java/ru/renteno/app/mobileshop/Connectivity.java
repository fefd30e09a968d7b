/*
 * Reports the state of the device's active network through ConnectivityManager. Each query fetches
 * the active NetworkInfo again, treats null or not-connected as no connection, and then tests its
 * type. isConnectedFast goes further and uses isConnectionFast to map type and subtype to a
 * readable label with a rough throughput range.
 */
package ru.renteno.app.mobileshop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Connectivity {

    public static NetworkInfo getNetworkInfo(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which is why every caller below checks for
        // null before using it.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedInternet(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Returns true only for a connected Wi-Fi network; a connected mobile or other network
        // returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns a label rather than a boolean: "Unknown" when there is no connected network,
     * otherwise the text chosen by isConnectionFast.
     */
    public static String isConnectedFast(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null && networkInfo.isConnected())
           return isConnectionFast(networkInfo.getType(), networkInfo.getSubtype());
        else return "Unknown";
    }

    /**
     * Works from raw type and subtype constants, so it needs no live network; the subtype is read
     * only for mobile networks.
     */
    public static String isConnectionFast(int type, int subType){
        // Every branch below overwrites this, so the empty string is never returned.
        String connection = "";
        if(type==ConnectivityManager.TYPE_WIFI)
            connection = "WiFi";
        else if(type==ConnectivityManager.TYPE_MOBILE){
            // Example: TYPE_MOBILE with NETWORK_TYPE_LTE yields "LTE ~ 10+ Mbps", while a mobile
            // subtype that is not listed falls to default and yields "Unknown".
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    connection = "1xRTT ~50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    connection = "CDMA ~ 14-64 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    connection = "EDGE ~ 50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    connection = "EVDO_0 ~ 400-1000 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    connection = "EVDO_A ~ 600-1400 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    connection = "GPRS ~ 100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    connection = "HSPDA ~ 2-14 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    connection = "HSPA ~ 700-1700 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    connection = "HSUPA ~ 1-23 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    connection = "UMTS ~ 400-7000 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    connection = "EHRPD ~ 1-2 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    connection = "EVDO_B ~ 5 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    connection = "HSPAP ~ 10-20 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    connection = "IDEN ~25 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    connection = "LTE ~ 10+ Mbps";
                    break;
                default:
                    connection = "Unknown";
            }
        }
        else{
            // Any type other than Wi-Fi or mobile lands here, with a label distinct from the
            // "Unknown" used for a missing network or an unlisted subtype.
            connection = "Unknown connection type";
        }
        return connection;
    }
}
