/*
 * Searches goods on the server in a background loader. It sends a GET request carrying the app
 * name, platform, version and a "filter[search]" parameter with the text. It streams the JSON
 * array reply into Goods objects with Gson. The result is null when the download returns null or
 * parsing throws, and an empty list for an empty array.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.Goods;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class SearchGoodsAsyncLoader extends AsyncTaskLoader<ArrayList<Goods>>{
	
	MyLog L = new MyLog("SearchGoodsAsyncLoader");
	private String searchText;
	
	public SearchGoodsAsyncLoader(Context context,String searchText) {
		super(context);
		this.searchText = searchText;
	}

	@Override
	public ArrayList<Goods> loadInBackground() {
		ArrayList<Goods> goodsArrayList = new ArrayList<>();
		String jsonResponse = new HttpBuilder()
		.addAppName()
		.addPlatform()
		.addVersion()
		.addMap("filter[search]", searchText)
		.setTypeRequest(HttpBuilder.GET)
		.downloadUrl("http://store.example/api/v15/products");
		if (jsonResponse != null) {
			L.w("Goods Loaded");
			try {
				InputStream is = new ByteArrayInputStream(jsonResponse.getBytes("UTF-8"));
				JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
				// The reply must be a top-level JSON array; any other shape throws here and the
				// loader returns null.
				reader.beginArray();
				while (reader.hasNext()) {
					Goods p = new Gson().fromJson(reader, Goods.class);
					goodsArrayList.add(p);
				}
				L.w("Goods parsed");
			} catch (Exception e) {
				L.w("Goods shop Error");
				goodsArrayList = null;
			}	
		}else{
			L.w("Goods not Loaded");
			goodsArrayList = null;
		}	
		return goodsArrayList;
	}

}
