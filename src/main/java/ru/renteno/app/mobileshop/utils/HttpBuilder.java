package ru.renteno.app.mobileshop.utils;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.renteno.app.mobileshop.objects.User;

public class HttpBuilder {
	private static final String LOG_TAG = "logHttp";

	/**
	 * Поля способа отправки запроса
	 */
	public static final byte GET = 0x00;
	public static final byte POST = 0x01;

	/**
	 * Хранилище значений для отправки
	 */
	private HashMap<String, Object> params = new HashMap<>();

	private boolean isHttps;
	private byte httpType = POST;
	private int readTimeout = 10000;
	private int connectTimeout = 5000;

	/**
	 * Метод отправки запроса и последующий возврат данных
	 * @param url URL адрес для отправки запроса
	 * @return string Возвращаемые данные
	 */
	public String downloadUrl(String url) {
		String string = null;
		Log.d(LOG_TAG, "URL : "+url);
		try {

			// An httpType other than GET or POST matches no case and the method returns null.
			if (isHttps) {
				switch (httpType) {
					case GET:
						string = httpsGet(url, getPostDataString(params));
						break;
					case POST:
						string = httpsPost(url, getPostDataString(params));
						break;
				}
			} else {
				switch (httpType) {
					case GET:
						string = httpGet(url, getPostDataString(params));
						break;
					case POST:
						string = httpPost(url, getPostDataString(params));
						break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * HTTPS
	 * Метод формирования запроса
	 * @param isHttps true if https
	 * @return HttpBuilder
	 */
	public HttpBuilder setIsHttps(boolean isHttps) {
		this.isHttps = isHttps;
		return this;
	}

	/**
	 * GET / POST
	 * Метод формирования запроса
	 * @param c byte code
	 * @return HttpBuilder
	 */
	public HttpBuilder setTypeRequest(byte httpType) {
		this.httpType = httpType;
		return this;
	}

	/**
	 * Значение получения данных таймаута
	 * @param readTimeout int timeout
	 * @return HttpBuilder
	 */
	public HttpBuilder setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	/**
	 * Значение таймаута соединения
	 * @param connectTimeout int timeout
	 * @return HttpBuilder
	 */
	public HttpBuilder setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public HttpBuilder addPlatformVersion() {
		return addMap("platform_version", Build.VERSION.RELEASE);
	}

	public HttpBuilder addAccessToken() {
		return addMap("access_token", User.getAccessToken());
	}

	public HttpBuilder addUid() {
		return addMap("uid", User.getUid());
	}

	public HttpBuilder addDeviceId() {
		return addMap("device_id", User.getDeviceId());
	}

	public HttpBuilder addPlatform() {
		return addMap("platform", 1);
	}

	public HttpBuilder addMapWithList(String key, Collection objects) {
		params.put(key, new Gson().toJson(objects));
		return this;
	}

	/**
	 * Добавление значений к запросу
	 * @param key Название передаваемого поля на запрос
	 * @param content значение
	 * @return HttpBuilder
	 */
	public HttpBuilder addMap(String key, Object content) {
		params.put(key, content);
		return this;
	}

	/**
	 * Формирование полученных данных в строку
	 * @param params Данные для отправки
	 * @return String Строка
	 * @throws UnsupportedEncodingException Исключения
	 */
	private String getPostDataString(HashMap<String, Object> params) throws UnsupportedEncodingException
	{
		// With no params the GET URL still gets a trailing "?".
		if (params.size() == 0) {
			return "";
		} else {
			StringBuilder result = new StringBuilder();
			StringBuilder log = new StringBuilder();
			log.append("Params: \n");
			boolean first = true;
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (first) first = false;
				else {
					result.append("&");
				}
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result.append("=");
				// Values go through String.valueOf, so a null value is sent as the text "null";
				// params is a HashMap, so field order in the encoded string is not fixed.
				result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				// токен доступа в лог не пишется
				log.append(entry.getKey()).append(" = ").append("access_token".equals(entry.getKey()) ? "***" : String.valueOf(entry.getValue())).append("\n");
			}
			Log.d(LOG_TAG, log.toString());
			return result.toString();
		}
	}


	/**
	 * Интерфейс обработки ответа сервера
	 */
	public interface OnResponseListner {
		void onResponse(String response);
	}

	/**
	 * Отправка запроса в отдельном потоке с созданием колбека
	 * @param url заданный URL адрес
	 * @param onResponseListner обработчик ответа сервера
	 * @return AsyncTask
	 */
	public AsyncTask<Void, Void, String> asyncSendHttps(final String url, final OnResponseListner onResponseListner) {
		Log.v(LOG_TAG, "asyncSendHttps");
		// The listener runs in onPostExecute and receives null on any failure or non-200 status.
		return new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return downloadUrl(url);
			}

			@Override
			protected void onPostExecute(String result) {
				if (onResponseListner != null) {
					onResponseListner.onResponse(result);
				}
			}
		}.execute();
	}

	public HttpBuilder checkConnected() {
		this.checkIsConnected = true;
		return this;
	}

	private boolean checkIsConnected;

	/**
	 * Отправка POST запроса для HTTPS
	 * (выполняется так же, как для HTTP)
	 * @param requestURL URL адрес
	 * @param params параметры
	 * @return String Возвращаемые данные
	 */
	protected String httpsPost(String requestURL, String params)
	{
		// No separate HTTPS handling exists; the scheme in the URL decides what openConnection
		// returns.
		return httpPost(requestURL, params);
	}

	/**
	 * Отправка POST запроса для HTTP
	 * @param requestURL URL адрес
	 * @param params параметры
	 * @return String Возвращаемые данные
	 */
	protected String httpPost(String requestURL, String params)
	{
		String response = "";

		HttpURLConnection conn;
		long startNow;

		startNow = SystemClock.uptimeMillis();

		try {
			URL url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		try {
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Opening the output stream makes HttpURLConnection send a POST, since doOutput is
			// set. The body must be fully written and closed before getResponseCode.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(params);

			writer.flush();
			writer.close();
			os.close();

			int responseCode=conn.getResponseCode();

			// Only 200 counts as success; any other status returns null. An exception thrown after
			// the connection opens is logged and null is returned.
			if (responseCode == HttpURLConnection.HTTP_OK) {
		        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        String line;
		        while ((line=br.readLine()) != null) {
		            // readLine strips line breaks, so a multi-line body comes back joined with no
		            // separators.
		            response+=line;
		        }
			}
			else {
		        response = null;
			}
		} catch (Exception e) {
			response = null;
			if (e.getMessage() != null) {
				Log.e(LOG_TAG, e.getMessage());
			} else {
				Log.e(LOG_TAG, "message null");
			}

		} finally {
			conn.disconnect();
		}

		long endNow = SystemClock.uptimeMillis();

		long c = endNow - startNow;

		Log.i(LOG_TAG, "Response : "+response);

		return response;
	}

	/**
	 * Отправка GET запроса для HTTP
	 * @param requestURL URL адрес
	 * @param params параметры
	 * @return String Возвращаемые данные
	 */
	protected String httpGet(String requestURL, String params)
	{
		String response = "";
		HttpURLConnection conn;
		long startNow;

		startNow = SystemClock.uptimeMillis();

		try
		{
			// Params are appended to the URL as a query string, so they end up in the request
			// line.
			URL url = new URL(requestURL+"?"+params);
			conn = (HttpURLConnection) url.openConnection();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		try
		{
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);

			conn.setDoInput(true);

			int responseCode=conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
		        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        String line;
		        while ((line=br.readLine()) != null) {
		            response+=line;
		        }
			}
			else {
		        response = null;
			}
		}
		catch (Exception e)
		{
			response = null;
			if (e.getMessage() != null) {
				Log.e(LOG_TAG, e.getMessage());
			} else {
				Log.e(LOG_TAG, "message null");
			}
		} finally {
			conn.disconnect();
		}

		long endNow = SystemClock.uptimeMillis();

		long c = endNow - startNow;

		Log.i(LOG_TAG, "Response : "+response);

		return response;
	}

	/**
	 * Отправка GET запроса для HTTPS
	 * (выполняется так же, как для HTTP)
	 * @param requestURL URL адрес
	 * @param params параметры
	 * @return String Возвращаемые данные
	 */
	protected String httpsGet(String requestURL, String params)
	{
        return httpGet(requestURL, params);
	}
}
