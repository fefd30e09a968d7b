/*
 * Shows the shop basket as a list, keeps the total cost and the applied bonus in step with
 * quantity changes and deletions, and leads on to checkout. Quantity changes, deletions and every
 * resume reset the bonus to zero through updateBonusCount, which then recomputes the total via
 * refreshCost. The bonus button fetches the user's points on a background task and opens a dialog;
 * BasketActivity hands its chosen amount back to updateBonusCount. Checkout first makes sure the
 * app is initialized, initializing the user on a background task if needed. It then starts
 * BuyBasketActivity for a result and closes the basket when checkout succeeds.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.analytics.ECommerceAnalytics;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.User;
import ru.renteno.app.mobileshop.views.BasketAdapter;
import ru.renteno.app.mobileshop.views.CounterView;
import ru.oblerel.app.PersonalAccount.activities.PromotionChoseCouponActivity;
import ru.oblerel.app.PersonalAccount.fragments.DialogBonusFragment;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

/**
 * Also acts as the click listener for the checkout, coupon and bonus buttons; see onClick.
 */
public class BasketFragment extends ListFragment implements View.OnClickListener {

    /**
     * код запроса экрана оформления заказа, проверяется в onActivityResult()
     */
    private static final int REQUEST_BUY = 11;

    /**
     * адаптер нашей корзины, хранит в себе и отображает все Product в списке
     */
    private BasketAdapter mAdapter;
    /**
     * контейнер самой корзины
     */
    private Basket mBasket;
    MyLog l = new MyLog("InvalidateTest");
    /**
     * TextView общей стоимости всех продуктов за вычетом бонусов
     */
    private TextView mAllCostTextView;
    /**
     * TextView для отображения количества использованных бонусов
     */
    private TextView mBonusTextView;

    /**
     * Sum of product costs before the bonus is subtracted. refreshCost sets it, and it is handed
     * to the bonus dialog as the amount the bonus applies to.
     */
    private int costWithoutBonus = 0;

    /**
     * Bonus amount currently subtracted from the total and sent to checkout; zero until
     * updateBonusCount receives another value.
     */
    private int mBonusCount = 0;
    /**
     * общий обработчик изменения количества каждого товара
     * передается адаптеру списка
     */
    private CounterView.OnCountClickListener mOnCountListener = new CounterView.OnCountClickListener() {
        @Override
        public void onCountClick(CounterView counterPurchasesView, int newValue) {
            //достаем из тега счетчика объект продукта
            Basket.Product p = (Basket.Product) counterPurchasesView.getTag();

            // Zero is not stored: the counter goes back to 1 and removal is left to the delete
            // dialog, which sets qty to 0 itself if confirmed.
            if (newValue == 0) {
                counterPurchasesView.setCount(1);
                //показываем диалог удаления продукта из корзины
                showDeleteDialog(p);
            } else {
                // записываем в продукт новое кол-во и пересчитываем стоимость
                p.qty = newValue;
                // Any quantity change drops the applied bonus to zero and recomputes the cost
                // through refreshCost.
                updateBonusCount(0);

            }
        }
    };

    /**
     * слушатель кнопки удаления: в теге view хранится позиция продукта в списке
     */
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be an Integer position within the adapter, and the item there must be a
            // Basket.Product.
            Basket.Product product = (Basket.Product) getListAdapter().getItem((Integer) v.getTag());
            showDeleteDialog(product);
        }
    };
    /**
     * Time of the last accepted button click in elapsedRealtime milliseconds, shared by all
     * buttons handled in onClick.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_fragment_basket, container, false);
        l.d("BasketActivity OnCreateView");
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // получаем нашу основную корзину
        Basket b = Shop.getInstance().getBasket();
        //проверяем, не пуста ли она
        if (b.getProducts().isEmpty()) {
            // корзина пуста - скрываем панель с итогами
            v.findViewById(R.id.shop__linearLayout1).setVisibility(View.GONE);
            // With an empty basket, mBasket, mAdapter and the text views stay null; onResume and
            // onSaveInstanceState check for this and skip their work.
            v.findViewById(R.id.view1).setVisibility(View.GONE);

        } else {
            // продукты есть

            //отдаем корзину
            mBasket = b;
            // Quantity changes from each row's counter go to mOnCountListener.
            mAdapter = new BasketAdapter(getActivity(), mOnCountListener);
            //отдаем слушатель удаления
            mAdapter.setDeleteListener(mDeleteListener);
            // отдаем адаптер списку
            setListAdapter(mAdapter);

            mAllCostTextView = (TextView) v.findViewById(ru.oblerel.app.R.id.textView1);
            mBonusTextView = (TextView) v.findViewById(R.id.textView4);
            //слушатель кнопки оформления заказа
            v.findViewById(R.id.button1).setOnClickListener(this);
            // Coupons and bonuses are offered only to an authorized user; otherwise their buttons,
            // the divider and the paid-points row are hidden.
            if (User.isAuth()) {
                //устанавливаем слушатель на кнопки купонов и бонусов
                v.findViewById(R.id.button_coupons).setOnClickListener(this);
                v.findViewById(R.id.button_bonus).setOnClickListener(this);
            } else {
                v.findViewById(R.id.basket_buttons).setVisibility(View.GONE);
                v.findViewById(R.id.view1).setVisibility(View.GONE);
                v.findViewById(R.id.paid_points).setVisibility(View.GONE);
            }
            l.d("BasketActivity Oncreated");

        }
    }

    /**
     * вычисляем стоимость всей покупки, то есть всех продуктов
     */
    private void refreshCost() {
        //накапливаем результат
        int cost = 0;
        //перебираем продукты корзины
        for (Basket.Product p : mBasket.getProducts()) {
            //получаем стоимость этого продукта
            int productCost = p.getTotalCost();

            // A negative product cost counts as zero, and the sum is clamped too, so the total
            // before the bonus never goes below zero.
            if (productCost < 0) productCost = 0;
            //и суммируем
            cost += productCost;
        }

        if (cost < 0) cost = 0;
        // Products costing 300 and 200 with a 100 bonus store 500 here and show 400 as the cost.
        costWithoutBonus = cost;
        //устанавливаем общую стоимость за вычетом бонусов
        mAllCostTextView.setText(getActivity().getString(ru.oblerel.app.R.string.price, cost-mBonusCount));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mBasket is null when the basket was empty on creation, so nothing is saved then.
        if (mBasket != null) {
            // сохраняем корзину
            mBasket.save();
        }
    }

    protected void showDeleteDialog(final Basket.Product p) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setMessage(getActivity().getString(R.string.shop__delete_from_basket_message,
                p.name));
        // Cancel has no listener and simply closes the dialog, leaving the product in place; a
        // counter that hit zero was already reset to 1.
        adb.setNegativeButton(android.R.string.cancel, null);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming removes the product from both the list and the basket, then drops the
                // bonus; once the last product goes, the screen is left through onBackPressed.
                p.qty = 0;
                mAdapter.remove(p);
                mBasket.removeProduct(p);
                updateBonusCount(0);
                if (mAdapter.getCount() == 0) {
                    //корзина опустела - уходим с экрана
                    getActivity().onBackPressed();

                }
            }
        });
        adb.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the checkout started in openBuy closes the basket; a
        // cancelled checkout leaves it open.
        if (requestCode == REQUEST_BUY && resultCode == Activity.RESULT_OK) {
            //оформление завершилось успешно - закрываем корзину
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // защита от повторных нажатий чаще раза в секунду
        if (android.os.SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // Clicks within 1000 ms of the last accepted one are ignored on every button;
            // elapsedRealtime does not change with the wall clock.
            l.d("onClick return");
            return;
        } else {
            // Only accepted clicks update the time, so a stream of fast taps still lets one
            // through about once a second.
            mLastClickTime = android.os.SystemClock.elapsedRealtime();
            l.d("onClick ok");
        }

        switch (v.getId()) {

            case R.id.button1:
                // кнопка оформления заказа:
                // сначала нужно проверить, проинициализировано ли приложение

                if (LaunchManager.isInitApp()) {

                    //если все в порядке, то переходим к этапу покупки
                    openBuy();
                } else {
                    // иначе сначала инициализируем пользователя

                    init();

                }

                break;

            case R.id.button_coupons:
                startActivity(new Intent(getActivity(), PromotionChoseCouponActivity.class));
                break;

            case R.id.button_bonus:
                // кнопка бонусов

                //показываем диалог загрузки
                if (getFragmentManager().findFragmentByTag("dialog") == null) {
                    // The loading dialog is added only if none tagged dialog exists; that tag is
                    // also what the task's result handler and onPause dismiss.
                    ProgressDialogFragment p = ProgressDialogFragment.createInstance("Отправка...", null, false);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(p, "dialog");
                    ft.commitAllowingStateLoss();
                }

                //запрашиваем с сервера сумму бонусов и скидку пользователя
                new AsyncTask<Void, Void, Boolean>() {

                    // Defaults kept when the response lacks sum or discount: zero points and a
                    // discount of 1.
                    int bonus = 0, discount = 1;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // Any exception raised while dismissing the loader or showing the next
                        // dialog is logged instead of propagating.
                        try {

                            //закрываем диалог загрузки
                            ProgressDialogFragment pdf = (ProgressDialogFragment)
                                    getFragmentManager().findFragmentByTag("dialog");
                            if (pdf != null) {
                                pdf.dismiss();
                            }

                            if (aBoolean) {
                                // если удалось получить бонусы

                                DialogBonusFragment dialogBonusFragment = DialogBonusFragment.newInstance(bonus, discount, costWithoutBonus);
                                // The dialog gets the points, the discount and costWithoutBonus.
                                // BasketActivity implements its change listener and forwards a
                                // chosen count to updateBonusCount.
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.add(dialogBonusFragment, "dialogBonusFragment");
                                ft.commitAllowingStateLoss();
                            } else {
                                // A failure to fetch or parse the points shows the internet
                                // dialog, whose listener only cancels it on the negative button.
                                Dialogs.showSingleButtonInternetDialog(getActivity(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        dialog.cancel();
                                                        break;
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            MyLog.L.e(e, false);
                        }
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        Boolean b;
                        try {
                            // Runs on a worker thread; the request carries the access token, app
                            // name and device id, and any exception from the download or the JSON
                            // parsing ends as false.
                            String response = new HttpBuilder()
                                    .addAccessToken()
                                    .addAppName()
                                    .addDeviceId()
                                    .downloadUrl("https://stat.shopapi.example/api/v34/points/sum");
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("sum")) {
                                bonus = jo.getInt("sum");
                            }
                            if (jo.has("discount")) {
                                discount = jo.getInt("discount");
                            }
                            b = true;
                        } catch (Exception e) {
                            b = false;
                        }
                        return b;
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    private void init() {
        // Shown with the tag dialog so that onPostExecute and onPause can find and dismiss it.
        ProgressDialogFragment.createInstance("Оформление заказа...", null, false).show(getFragmentManager(), "dialog");
        // Unlike the bonus request started with execute(), this task runs on the thread pool
        // executor, so it is not queued behind tasks on the serial executor.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b;
                //инициализируем пользователя
                if (!InitUserManager.init(null)) {
                    //инициализация не удалась
                    MyLog.L.d("not initialize");
                    // InitUserManager.init runs on the worker thread; a false result turns into
                    // the registration prompt below.
                    b = false;
                } else {
                    b = true;
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The basket was left (or turned and made anew): nothing to continue from, as with the bonus task.
                if (!isAdded()) return;
                ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
                if (pdf != null) {
                    pdf.dismiss();
                }
                super.onPostExecute(result);
                // A failed initialization offers registration instead of checkout; success
                // continues straight to openBuy.
                if (!result) {
                    // не удалось - предлагаем зарегистрироваться
                    RegistrationUtils.showRegisterAlert(getActivity(), null);
                } else {
                    //если же все хорошо, то переходим к оформлению
                    openBuy();
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * переход к оформлению заказа
     */
    private void openBuy() {
        //аналитика перехода корзина - покупка
        ECommerceAnalytics.checkoutFromBasket();
        // The current bonus is passed as bonus_discount_value. Starting for a result from the
        // fragment routes the outcome back to this fragment's onActivityResult with REQUEST_BUY.
        Intent mIntent = new Intent(getActivity(), BuyBasketActivity.class);
        //передаем скидку бонусами
        mIntent.putExtra("bonus_discount_value", mBonusCount);
        //ждем результат оформления
        startActivityForResult(mIntent, REQUEST_BUY);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are Basket.Product items, each opened in its product card.
        startShop((Basket.Product) getListView().getItemAtPosition(position));
    }


    /**
     * если выбрали продукт, то запускаем полное описание продукта
     */
    private void startShop(Basket.Product itemAtPosition) {
        Intent intent = new Intent(getActivity(), GoodsActivity.class);
        // ADD_RATE and basket are both passed as true, with the product id as a string under data1
        // and the main rubric under rubric_id.
        intent.putExtra("ADD_RATE", true);
        intent.putExtra("basket", true);

        //передаем идентификатор товара
        intent.putExtra("data1", String.valueOf(itemAtPosition.nid));
        //идентификатор раздела
        intent.putExtra("rubric_id", itemAtPosition.rubric_main);
        //открываем карточку товара
        startActivity(intent);
    }


    @Override
    public void onPause() {
        // Closes a loading dialog tagged dialog when leaving, so none stays over the screen; a
        // task finishing later then finds no dialog to dismiss.
        ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (pdf != null) {
            pdf.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the basket was empty on creation. Otherwise coupons are refreshed and the
        // bonus is reset to zero each time the screen returns, for example from the coupon or
        // product screen, before the list is redrawn.
        if (mAdapter != null) {
            Shop.getInstance().getBasket().updateCoupons();
            updateBonusCount(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with 0 after basket changes and on resume, and with the dialog's amount from
     * BasketActivity. It shows the bonus, then refreshCost subtracts it: a count of 150 on a 1000
     * total shows 150 as bonus and 850 as cost.
     */
    public void updateBonusCount(int count) {
        mBonusCount = count;
        mBonusTextView.setText(getActivity().getString(ru.oblerel.app.R.string.price, String.valueOf(count)));
        refreshCost();
    }
}
