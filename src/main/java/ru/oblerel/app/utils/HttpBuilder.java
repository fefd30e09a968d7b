/*
 * Collects request parameters in a map through chained add and set calls, then sends them to a URL
 * and returns the response body as a string, or parsed by Gson into one object or a list. Every
 * request goes through downloadUrl, which may first check connectivity, URL-encodes the map and
 * passes it to the GET or POST method chosen by the builder's flags. GET appends the encoded
 * string to the URL, and POST writes it as the request body. Failure at any step comes back as
 * null rather than as an exception. The builder's parameters, timeouts and flags stay set across
 * calls, so one instance sends the same parameters on every request it makes.
 */
package ru.oblerel.app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renteno.app.mobileshop.objects.User;

public class HttpBuilder {
    /**
     * Static, so every builder instance writes to the same log tag.
     */
    private static MyLog log=new MyLog("logHttp");
    /**
     * Keyed by parameter name, so adding a key twice keeps only the last value. HashMap order is
     * unspecified, so the order of pairs in the encoded query can vary.
     */
    private HashMap<String, Object> params = new HashMap<>();
    public static final byte GET=0;
    public static final byte POST=1;
    /**
     * Timeouts are in milliseconds and are applied to each connection opened by httpGet or
     * httpPost.
     */
    private int readTimeout =10000;
    private int connectTimeout =5000;
    private boolean isHttps;
    /**
     * Defaults to POST. Any byte other than GET or POST matches neither switch case in
     * downloadUrl, which then returns null.
     */
    private byte httpType=POST;
    /**
     * False until checkConnected() is called, and no method sets it back to false.
     */
    private boolean checkIsConnected;

    public String downloadUrl(String myUrl) {
        String result = null;
        log.d("URL : "+myUrl);
        // When the connectivity check is on and fails, result stays null and no request is sent.
        if (checkIsConnected&&!ConnectionUtils.isConnected()){
            log.d("No internet connection");
        }else {
            try {
                // Both HTTPS branches delegate to the plain methods. HttpURLConnection picks HTTPS
                // from the URL scheme itself, so this flag only chooses which overridable method
                // is called.
                if (isHttps){
                    switch (httpType){
                        case GET:
                            result =httpsGet(myUrl,getPostDataString(params));
                            break;
                        case POST:
                            result =httpsPost(myUrl,getPostDataString(params));
                            break;
                    }
                }else{
                    switch (httpType){
                        case GET:
                            result =httpGet(myUrl,getPostDataString(params));
                            break;
                        case POST:
                            result =httpPost(myUrl,getPostDataString(params));
                            break;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public HttpBuilder setIsHttps(boolean isHttps) {
        this.isHttps = isHttps;
        return this;
    }

    public HttpBuilder setTypeRequest(byte httpType) {
        this.httpType = httpType;
        return this;
    }

    public HttpBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpBuilder addIp(){
        // Sends the value stored under "ip" in the app's shared preferences, or the default shown
        // when none is stored.
        return addMap("ip", MyApplication.getAppSharedPreferences().getString("ip", "0.0.0.0"));
    }

    public HttpBuilder addAppVersion(){
        // Kept as the sent value when the package lookup fails.
        String versionApp="unknow";
        try {
            PackageManager pm=MyApplication.contextApp.getPackageManager();
            PackageInfo appInfo=pm.getPackageInfo(MyApplication.contextApp.getPackageName(),0);
            versionApp=appInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return addMap("app_version", versionApp);
    }

    public HttpBuilder addVersion() {
        // Sends an empty string if the package lookup fails.
        String code="";
        try {
            code = String.valueOf(MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return addMap("version", code);
    }

    public HttpBuilder addPlatformVersion(){
        return addMap("platform_version", Build.VERSION.RELEASE);
    }
    public HttpBuilder addAppName(){
        return addMap("app_name", MyApplication.contextApp.getPackageName());
    }

    public HttpBuilder addEmail(){
        return addMap("email", ConnectionUtils.getEmail(MyApplication.contextApp));
    }


    public HttpBuilder addUserId() {
        return addMap("user_id", MyApplication.getAppSharedPreferences().getString("oblerel_id2", "unknown"));
    }
    public HttpBuilder addAccessToken(){
        return addMap("access_token",User.getAccessToken());
    }
    public HttpBuilder addUid(){
        return addMap("uid",User.getUid());
    }
    public HttpBuilder addDeviceId(){
        return addMap("device_id",User.getDeviceId());
    }
    public HttpBuilder addPlatform(){
        // Stored as an Integer and turned into text only when the query is encoded.
        return addMap("platform",1);
    }

    public HttpBuilder addMapWithList(String key, Collection objects){
        // The collection is serialized to one JSON array string under a single key, so the server
        // receives it as one encoded parameter.
        params.put(key, new Gson().toJson(objects));
        return this;
    }
    public HttpBuilder addMap(String key, Object value){
        params.put(key, value);
        return this;
    }
    /**
     * <strong>listKey</strong> лист со строкой ключей
     * <strong>listValue</strong> лист со строкой значений (в том же порядке что и ключи)
     */
    public HttpBuilder addLists(List<Object> listKey, List<Object> listValue){
        // Checked before anything is stored, so a size mismatch leaves the map unchanged. Keys and
        // values are stored as their String.valueOf text, so a null element becomes the text
        // "null".
        if (listKey.size()!=listValue.size()){
            throw new IllegalArgumentException("SendPostResult.send(key, value): key.length!=value.length");
        }
        for (int i = 0; i < listKey.size(); i++) {
            params.put(String.valueOf(listKey.get(i)),String.valueOf(listValue.get(i)));
        }
        return this;
    }

    private String getPostDataString(HashMap<String, Object> params) throws UnsupportedEncodingException{
        String result;
        // An empty map gives "", so a GET request ends in a bare "?" and a POST sends an empty
        // body.
        if (params.size()==0){
            result="";
        }else {
            StringBuilder query = new StringBuilder();
            boolean first = true;
            StringBuilder text = new StringBuilder();
            text.append("Params :\n");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Writes "&" before every pair except the first. For example, {a=1, b=x y} gives
                // "a=1&b=x+y", since URLEncoder turns spaces into "+".
                if (first) first = false;
                else query.append("&");
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                query.append("=");
                // Values pass through String.valueOf, so a null value is sent as the text "null".
                query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                // the access token is masked in the log
                text.append(entry.getKey()).append(" = ").append("access_token".equals(entry.getKey()) ? "***" : String.valueOf(entry.getValue())).append("\n");
            }
            log.d(text.toString());
            result=query.toString();
        }
        return result;
    }

    protected String httpPost(String myUrl, String params){
        String result = "";
        URL url = null;
        try {
            url = new URL(myUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Opening the connection does no network I/O yet. The request is sent when the output
            // stream is requested and written below.
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        OutputStream os = null;
        long start=SystemClock.uptimeMillis();
        try {
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setDoInput(true);
            // Turning on output makes HttpURLConnection send the request as POST, because no
            // method is set explicitly.
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(params);
            writer.flush();
            // The body must be fully written and closed before getResponseCode, which completes
            // the request and reads the status.
            writer.close();
            os.close();
            int responseCode = connection.getResponseCode();
            log.d("Post Http code  = "+responseCode);
            // Both 200 and 300 are read as success. Any other status returns null, not the error
            // body.
            if (responseCode == HttpURLConnection.HTTP_OK||responseCode== HttpURLConnection.HTTP_MULT_CHOICE) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, so newlines in the response are dropped.
                    result += line;
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            log.e(e,true);
            result=null;
        } finally {
            // Runs on success and on failure alike, releasing the connection after the body has
            // been read or the request has failed.
            connection.disconnect();
        }
        long end=SystemClock.uptimeMillis();
        log.i("Response : "+result);
        return result;
    }

    protected String httpGet(String myUrl, String params){
        String result = "";
        URL url = null;
        long start=SystemClock.uptimeMillis();
        try {
            // The encoded parameters form the whole query string, so a URL that already has a
            // query gets a second "?".
            url = new URL(myUrl+"?"+params);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setReadTimeout(readTimeout);
                connection.setConnectTimeout(connectTimeout);
                connection.setDoInput(true);
                // Redirects are not followed, so a 3xx reply fails the 200-only check below and
                // the method returns null.
                connection.setInstanceFollowRedirects(false);
                int responseCode = connection.getResponseCode();
                log.d("GET Http code  = "+responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
                log.e(e,true);
                result=null;
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        long end=SystemClock.uptimeMillis();
        long time=end-start;
        log.i("Response : " + result);
        return result;
    }


    protected String httpsPost(String myUrl, String params){
        return httpPost(myUrl, params);
    }

    protected String httpsGet(String myUrl, String params){
        return httpGet(myUrl, params);
    }

    public HttpBuilder checkConnected() {
        checkIsConnected =true;
        return this;
    }

    /**
     * Runs downloadUrl on a background thread using the builder's configured request type, not
     * always POST. Returns null, and never calls the listener, when the connectivity check fails.
     */
    public AsyncTask<Void,Void,String> asyncPostDownloadUrl(final String url, final OnResponseListner onResponseListner){
        log.v("asyncDownload");
        AsyncTask<Void,Void,String> task;
        if (checkIsConnected&&!ConnectionUtils.isConnected()){
            log.w("SendPostResult.Bulder checkIsConected: isConnected = false");
            task=null;
        }else {
            task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // downloadUrl checks connectivity a second time here, so the connection could
                    // drop between the two checks and the listener would receive null.
                    return downloadUrl(url);
                }

                @Override
                protected void onPostExecute(String response) {
                    // onPostExecute runs on the main thread, so the listener can touch views. It
                    // receives null for any failed request.
                    if (onResponseListner != null) onResponseListner.onResponse(response);
                }
            }.execute();
        }
        return task;
    }

    public <E> List<E> getObjects(Class<E> classObject, String url){
        List<E> result;
        if (checkIsConnected&&!ConnectionUtils.isConnected()){
            log.w("SendPostResult.Bulder checkIsConected: isConnected = false");
            result=null;
        }else {
            // Reaches the same downloadUrl connectivity check again, so the outcome matches
            // calling downloadObjects directly except for the log message.
            result=downloadObjects(classObject, url);
        }
        return result;
    }

    public <E> List<E> downloadObjects(Class<E> classObject, String url){
        List<E> result=null;
        String resultString=downloadUrl(url);
        // A null or empty body returns null, so callers can tell "no data" apart from an empty
        // array, which gives an empty list.
        if (resultString!=null&&!resultString.isEmpty()){
            Gson gson=new Gson();
            JsonParser parser=new JsonParser();
            JsonElement element;
            JsonArray root;
            try {
                element=parser.parse(resultString);
                // Any top-level value that is not a JSON array, such as an object, throws here and
                // makes the whole call return null.
                root=element.getAsJsonArray();
            } catch (Exception e1) {
                log.e(e1,false);
                return null;
            }
            List<E>resultList=new ArrayList<E>();
            for (JsonElement e : root) {
                try {
                    // An element that fails to map to the class is logged and skipped, so the list
                    // can be shorter than the JSON array.
                    resultList.add(gson.fromJson(e, classObject));

                } catch (Exception e1) {
                    log.e(e1,false);
                }
            }
            result=resultList;
        }
        return result;
    }

    public <E> E getObject(Class<E> classObject, String url){
        E result;
        if (checkIsConnected&&!ConnectionUtils.isConnected()){
            log.w("isConnected = false");
            result=null;
        }else {
            result=downloadObject(classObject, url);
        }
        return  result;
    }

    public <E> E downloadObject(Class<E> classObject, String url){
        String resultString=downloadUrl(url);
        // A null response string makes Gson return null. Malformed JSON is caught below and also
        // gives null.
        Gson gson=new Gson();
        try {
            return gson.fromJson(resultString,classObject);
        } catch (Exception e) {
            log.e(e,false);
            return null;
        }
    }

    public interface OnResponseListner{
        void onResponse(String response);
    }
}
