/*
 * Reports network connectivity by asking the system ConnectivityManager for every network and
 * checking each NetworkInfo's type name and connected state. hasConnected accepts a network of
 * either type "WIFI" or "MOBILE", while the other two methods each test one type. The methods
 * share no state and read the current state on every call.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class UtilsNetwork {

    /**
     * Only this method guards against a null context, and it returns false in that case.
     */
    public static boolean hasConnected(Context context){
        if(context == null)
            return false;

        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The NetworkInfo objects are gathered first; getNetworkInfo can give null for a network
        // the system no longer knows, hence the null checks below.
        List<NetworkInfo> networkInfos = new ArrayList<>();
        for(Network network : connectivityManager.getAllNetworks()){
            networkInfos.add(connectivityManager.getNetworkInfo(network));
        }

        boolean hasWifiConnected = false;
        boolean hasRadioConnected = false;
        for(NetworkInfo networkInfo : networkInfos){
            if(networkInfo != null && networkInfo.isConnected()){
                // Type names are compared ignoring case; networks of any other type, such as
                // ethernet or VPN, don't count as connected here.
                if(networkInfo.getTypeName().equalsIgnoreCase("WIFI")){
                    hasWifiConnected = true;
                }
                if(networkInfo.getTypeName().equalsIgnoreCase("MOBILE")){
                    hasRadioConnected = true;
                }
            }
        }

        // True when at least one connected network is Wi-Fi or mobile.
        if(hasWifiConnected || hasRadioConnected)
            connected = true;

        return connected;
    }

    public static boolean hasConnectedWifi(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<NetworkInfo> networkInfos = new ArrayList<>();
        for(Network network : connectivityManager.getAllNetworks())
            networkInfos.add(connectivityManager.getNetworkInfo(network));

        boolean hasWifiConnected = false;
        for(NetworkInfo networkInfo : networkInfos){
            // The loop doesn't stop early; the result is true if any entry in the list is a
            // connected Wi-Fi network.
            if(networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected())
                hasWifiConnected = true;
        }

        return hasWifiConnected;
    }

    public static boolean hasConnectedMobile(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<NetworkInfo> networkInfos = new ArrayList<>();
        for(Network network : connectivityManager.getAllNetworks())
            networkInfos.add(connectivityManager.getNetworkInfo(network));

        boolean hasMobileConnected = false;
        for(NetworkInfo networkInfo : networkInfos){
            if(networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected())
                hasMobileConnected = true;
        }

        return hasMobileConnected;
    }

}
