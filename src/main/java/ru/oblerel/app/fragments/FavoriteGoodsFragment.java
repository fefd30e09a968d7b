/*
 * Shows the user's favorite goods as a list, loaded by a background task in two requests: first
 * the favorite ids, which are cached in shared preferences, then the goods for those ids, which go
 * to the list adapter. The view, adapter and first task are created once and reused, so returning
 * to the fragment does not reload. A load with no ids inflates an empty-state layout, and a failed
 * load offers a retry dialog. After a load, onResume filters and reorders the loaded goods against
 * the cached ids without a new request. Tapping a row opens the goods screen with that item as
 * JSON.
 */
package ru.oblerel.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.internal.FavoriteGoodsListAdapter;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class FavoriteGoodsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Refers to the loader while it runs; onPostExecute and onCancelled set it back to null.
     */
    FavoriteGoodsAsyncLoader mFavGoodsTask;
    FavoriteGoodsListAdapter mFavoriteGoodsListAdapter;
    private ListView mListView;
    private View rootView;
    MyLog logger = new MyLog("FavoriteGoodsFragment");
    GifAnimatedView gifAnimatedProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onCreateView binds it, and it keeps its goods when
        // the view is reused.
        mFavoriteGoodsListAdapter = new FavoriteGoodsListAdapter(
                getActivity());

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //if we have view, we don't need to make new one
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.favorite_list_layout, container,
                    false);
            mListView = (ListView)rootView.findViewById(R.id.fav_goods_list);
            mListView.setAdapter(mFavoriteGoodsListAdapter);
            mListView.setOnItemClickListener(this);
            gifAnimatedProgress = (GifAnimatedView)rootView.findViewById(R.id.gifProgressBar);
            // Starts loading only on the first view creation; later calls return the same rootView
            // with the adapter's existing goods.
            mFavGoodsTask = new FavoriteGoodsAsyncLoader();
            mFavGoodsTask.execute((Void) null);
        }
        return rootView;
    }

    /**
     * Gson target for the favorites response; the initializer gives an empty list when Gson builds
     * the object through its no-arg constructor, but the field can still end up null, hence the
     * null check in doInBackground.
     */
    public static class GoodsIdResponse {
        public ArrayList<Integer> favorite_goods_ids;

        {
            favorite_goods_ids = new ArrayList<>();
        }

        /**
         * Produces bracketed, comma-separated text, e.g. ids 5 and 12 give "[5, 12]"; the same
         * text is sent as the filter value and stored as the cache that onResume parses back as a
         * JSON list.
         */
        public String getString() {
            return Arrays.toString(favorite_goods_ids.toArray());
        }
    }

    /**
     * Blocking network call, so it runs only from doInBackground; returns null when there is no
     * response or parsing fails, and an empty list for an empty JSON array.
     */
    private ArrayList<Goods> loadGoods(GoodsIdResponse goodsId) {
        ArrayList<Goods> goodsArrayList = new ArrayList<>();
        HttpBuilder http = new HttpBuilder();
        String out = http.addAppName().addPlatform().addVersion().addMap("filter[goods_id]", goodsId.getString()).
                setTypeRequest(HttpBuilder.GET).
        downloadUrl("http://catalog.example/api/v15/products");
        if (out != null) {
            logger.w("Goods Loaded");
            try {
                // The response is streamed through a JsonReader so the top-level array is read one
                // element at a time, each becoming a Goods.
                InputStream in = new ByteArrayInputStream(out.getBytes("UTF-8"));
                JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                // Throws if the response is not a JSON array, which ends in the catch below and a
                // null result.
                reader.beginArray();
                while (reader.hasNext()) {
                    Goods goods = new Gson().fromJson(reader, Goods.class);
                    goodsArrayList.add(goods);
                }
                reader.endArray();
                reader.close();

            } catch (Exception e) {
                logger.e(e, true);
                logger.w("Goods shop Error");
                // Null marks failure, so onPostExecute shows the retry dialog instead of an empty
                // list.
                goodsArrayList = null;
            }

        }
        else {
            logger.w("Goods not Loaded");
            goodsArrayList = null;
        }

        return goodsArrayList;
    }

    /**
     * Runs the favorites and goods requests one after the other; a null result means failure or no
     * favorites, and emptyGoods tells which.
     */
    private class FavoriteGoodsAsyncLoader extends AsyncTask<Void, Void, ArrayList<Goods>> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         */
        private boolean emptyGoods;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifAnimatedProgress.setVisibility(View.VISIBLE);
            emptyGoods = false;
        }

        @Override
        protected ArrayList<Goods> doInBackground(Void... params) {
            ArrayList<Goods> goods = null;
            HttpBuilder httpBuilder = new HttpBuilder();
            // A null or empty response leaves goods null with emptyGoods false, which leads to the
            // error dialog.
            String response = httpBuilder.checkConnected().addAccessToken().addDeviceId().addAppName().downloadUrl("https://metrics.example/api/v34/favorites/goods");
            if (response != null && !response.isEmpty()) {
                try {
                    GoodsIdResponse goodsIdResponse = new Gson().fromJson(response, GoodsIdResponse.class);
                    // A missing or zero-length list counts as empty.
                    if (goodsIdResponse.favorite_goods_ids == null || goodsIdResponse.favorite_goods_ids.size() == 0) {
                        emptyGoods = true;
                    } else {
                        String favNids = goodsIdResponse.getString();
                        // Stored before the goods request, so the cache holds the server ids even
                        // when loadGoods then fails; commit writes synchronously, which this
                        // background thread allows.
                        MyApplication.getAppSharedPreferences().edit().putString("favorite_goods_cache", favNids).commit();
                        goods = loadGoods(goodsIdResponse);
                    }
                } catch (Exception e) {
                    // A parse failure also leaves goods null and emptyGoods false, so the user
                    // gets the retry dialog.
                    logger.e(e, false);
                }
            }
            return goods;
        }

        @Override
        protected void onPostExecute(final ArrayList<Goods> success) {
            mFavGoodsTask = null;
            gifAnimatedProgress.setVisibility(View.GONE);
            // Null when the fragment was detached while the task ran; then only the progress view
            // is hidden.
            if (getActivity() != null) {
                if (success != null) {
                    logger.d("Goods size " + success.size());
                    mFavoriteGoodsListAdapter.setGoods(success);
                    // Enables the cache-based filtering in onResume.
                    isLoadFavoriteGoods = true;
                } else {
                    // Reached on failure; the positive button starts a new loader because an
                    // AsyncTask instance can execute only once.
                    if (!emptyGoods)
                        Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.cancel();
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        mFavGoodsTask = new FavoriteGoodsAsyncLoader();
                                        mFavGoodsTask.execute((Void) null);
                                        break;
                                }

                            }
                        });
                    else {
                        try {
                            // The fragment's root view gets the empty layout appended with
                            // attachToRoot true; a failed cast or inflate is logged and the list
                            // stays as it is.
                            ViewGroup container = (ViewGroup) getView();
                            getActivity().getLayoutInflater().inflate(R.layout.no_goods_favorite, container, true);
                            // Keeps onResume from inflating a second copy of the empty layout.
                            mEmptyViewShown = true;
                            isLoadFavoriteGoods = true;
                        }
                        catch(Exception e) {
                            logger.e(e, false);
                        }
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Runs in place of onPostExecute when the task is cancelled, so the same cleanup is
            // repeated here.
            mFavGoodsTask = null;
            gifAnimatedProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        String jsonGoods = null;
        try {
            // Gson turns the clicked adapter item into JSON; any failure leaves jsonGoods null and
            // nothing is opened.
            jsonGoods = new Gson().toJson(adapterView.getAdapter().getItem(position));
        }catch (Exception e) {
            logger.e(e, false);
        }
        if (jsonGoods != null) {
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            // The goods screen receives the whole item as JSON under src_goods, together with
            // from_cache set to true.
            intent.putExtra("from_cache", true);
            intent.putExtra("src_goods", jsonGoods);
            // The new screen scales up from the bounds of the tapped row.
            Bundle bundle = ActivityOptionsCompat
                    .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, bundle);
        }
    }

    /**
     * Set after a load that returned goods or no ids; until then onResume skips filtering.
     */
    boolean isLoadFavoriteGoods;
    private boolean mEmptyViewShown;

@Override
public void onResume() {
    super.onResume();
    GA.trackScreenView("Избранные товары");
    if (isLoadFavoriteGoods) {
        logger.d("on resume isload");
        try {
            // Falls back to an empty JSON list, which filters every loaded goods out.
            String favNids = MyApplication.getAppSharedPreferences().getString("favorite_goods_cache", "[]");
            ArrayList<Goods> goods = mFavoriteGoodsListAdapter.getAllGoods();
            ArrayList<Goods> favGoods = new ArrayList<>();
            if (favNids != null) {
                // keep only loaded goods whose ids are still in the cached favorites, in cached order
                Type type = new TypeToken<List<Integer>>() {
                }.getType();
                List<Integer> goodsIds = new Gson().fromJson(favNids, type);
                // For each cached id in order, every loaded goods with that id is added; e.g.
                // cache "[12, 5]" and loaded ids 5, 7, 12 give 12, 5, with 7 dropped.
                for (int i=0;i<goodsIds.size();i++) {
                    for (Goods goods1: goods) {
                        if (goods1.getId() == goodsIds.get(i)) {
                            favGoods.add(goods1);
                        }
                    }
                }
                mFavoriteGoodsListAdapter.setGoods(favGoods);
                try {
                    // Shows the empty layout once, when filtering removed every goods and it was
                    // not already shown.
                    if (!mEmptyViewShown && mFavoriteGoodsListAdapter.getAllGoods() != null && mFavoriteGoodsListAdapter.getCount() == 0) {
                        ViewGroup container = (ViewGroup) getView();
                        getActivity().getLayoutInflater().inflate(R.layout.no_goods_favorite, container, true);
                        mEmptyViewShown = true;
                    }
                } catch (Exception e) {
                    logger.e(e, false);
                }
            }
        } catch (Exception e) {
            // A malformed cache throws before setGoods, so the list keeps its current goods.
            MyLog.L.e(e, false);
        }
    }
}

}
