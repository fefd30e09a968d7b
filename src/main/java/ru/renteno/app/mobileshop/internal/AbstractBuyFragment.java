/*
 * Runs an order form: it fills the contact and address fields from the saved User profile, asks a
 * shipping endpoint for delivery options and payment methods, and then posts the order. Data moves
 * from User into the views, and from the views into a DeliveryDataSend that the subclass builds.
 * The radio group's tags feed deliveryType and deliveryPrice, which the order request sends. The
 * shared flags deliveryCounted and loadPhone keep the address watchers, the country-code spinner
 * and the calculation result in step. The expected order is: view created, delivery calculated, an
 * option checked (or none offered), then buy; an order that fails or is rejected is kept as an
 * offline order.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.DeliveryDataSend;
import ru.renteno.app.mobileshop.objects.DeliveryResponse;
import ru.renteno.app.mobileshop.objects.DeliveryUserInfoResponse;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import ru.renteno.app.mobileshop.objects.ShopResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.renteno.app.mobileshop.utils.ShopApplication;
import ru.oblerel.app.fragments.FullScreenProgressDialogFragment;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MaskedWatcher;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Subclasses supply the layout, header, product JSON, prices and history storage through the
 * abstract methods. The class itself is the order task's callback and the country-code spinner's
 * listener.
 */
public abstract class AbstractBuyFragment extends Fragment implements
		AsyncTaskWithCallback.AsyncTaskCallback<Void, ShopResponse>, AdapterView.OnItemSelectedListener {

	/**
	 * Delivery codes. clickBuy maps spinnerOldDelivery positions 0 to 3 to them in this order, and
	 * loadUserDeliveryData maps a saved code back to the same positions.
	 */
	public static final String TYPE_DELIVERY_B2CPL = "b2cpl";
	public static final String TYPE_DELIVERY_RUSSIANPOST = "russianpost";
	public static final String TYPE_DELIVERY_EMSPOST = "emspost";
	public static final String TYPE_DELIVERY_PICKUP = "pickup";

	/**
	 * Intent extra that onCreate reads into bonusValue; the order request sends that value as
	 * points.
	 */
	public static final String BONUS_DISCOUNT_VALUE = "bonus_discount_value";

	/**
	 * Null until a radio option is checked or clickBuy falls back to spinnerOldDelivery; it is
	 * sent as delivery_type.
	 */
	private String deliveryType = null;
	/**
	 * Postal code returned by the shipping calculation and sent with the order; empty until a
	 * calculation answers.
	 */
	private String postal_code = "";
	/**
	 * Payment id taken from the payment spinner, or TAG_PAYMENT_TYPE when the response offers no
	 * choice or reports a failed status; it stays null if no calculation has answered yet.
	 */
	private String paymentType = null;

	/**
	 * Cost of the checked delivery option, parsed from its radio tag; set to 0 when a calculation
	 * returns a failed status.
	 */
	private int deliveryPrice = 0;

	/**
	 * Set when an option is checked or the response offers none; cleared when the shown options
	 * are discarded.
	 */
	private boolean deliveryChecked = false;
	/**
	 * True once a calculation response is on screen. The address watchers use it to tell whether
	 * the shown options have gone stale.
	 */
	private boolean deliveryCounted = false;

	/**
	 * The delivery calculation most recently started, kept so onStop can cancel it and onStart can
	 * start it again.
	 */
	private AsyncTask<Void, Void, DeliveryResponse> task = null;

	/**
	 * Key under which AsyncTaskManager holds the order task; the same key destroys the task when
	 * the order ends.
	 */
	private static final int BUY_BASKET_TASK_ID = 554;

	private EditText mNameEditText;
	private EditText mPhoneEditText;
	private EditText mCountryEditText;
	private EditText mStreetEditText;
	private EditText mHouseEditText;
	private EditText mHouseIndexEditText;
	private EditText mApartmentEditText;
	private EditText mCommentEditText;
	Spinner spinner;
	private CheckBox checkBoxSms;
	Spinner spinnerOldDelivery;
	Spinner spinnerOldPayment;
	private Spinner deliverySpinner;
	private AutoCompleteTextView mCityEditText;
	private EditText mEmailEditText;
	private Button mBuyButton;
	private Button mDeliveryButton;
	private TextView mPickMessage;
	private TextView mMessageTextView;
	private TextView mTotalPriceTextView;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private TextView priceText1;
	private TextView priceText2;
	private TextView priceText3;
	private RelativeLayout priceGroup1;
	private RelativeLayout priceGroup2;
	private RelativeLayout priceGroup3;
	private LinearLayout deliveryLayout;
	private LinearLayout priceLayout;
	private TextView payTextView;

	/**
	 * Formats the phone field; onItemSelected swaps its mask for each country-code position.
	 */
	private MaskedWatcher maskedWatcher;

	/**
	 * Read once when the fragment is constructed; holds the history_count counter.
	 */
	final SharedPreferences sp = MyApplication.getAppSharedPreferences();

	/**
	 * Payment id sent when no payment method was chosen.
	 */
	private final String TAG_PAYMENT_TYPE = "other";
	/**
	 * Sent as order_type and stored in the offline copy; it must be set through setTAG_ORDER_TYPE
	 * before an order is placed, or the order carries null.
	 */
	private String TAG_ORDER_TYPE;

	MyLog L = new MyLog("AbstractBuyFragment");
	/**
	 * Set just before the country-code selection is restored, so that the next onItemSelected,
	 * which clears the phone, puts the saved phone back once.
	 */
	private boolean loadPhone;
	/**
	 * Built inside the order task before the request, so onFinish can store it if the order fails.
	 */
	private OfflineOrder offlineOrder;

	/**
	 * Bonus points from the launching intent; 0 when the extra is missing.
	 */
	int bonusValue = 0;

	public void setTAG_ORDER_TYPE(final String TAG_ORDER_TYPE) {
		this.TAG_ORDER_TYPE = TAG_ORDER_TYPE;
	}

	/**
	 * getIntExtra already returns 0 when the key is absent, so the extras check only skips the
	 * lookup when the intent carries no extras.
	 */
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity().getIntent().getExtras() != null) {
			bonusValue = getActivity().getIntent().getIntExtra(BONUS_DISCOUNT_VALUE, 0);
		}
	}

	/**
	 * Fragment's own onCreateView returns null, so a subclass must inflate a layout that holds
	 * every id findViews looks up.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// findViews must run first, because the loading below writes into the fields it assigns.
		findViews(view);
		setViewHeader(view);

		// On a fresh start the profile is fetched from the server and stored in User before the
		// fields are filled. After recreation the fields are filled straight from User.
		if (savedInstanceState == null) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The tag check stops a second progress dialog from being added when one is
					// already attached.
					if (getFragmentManager().findFragmentByTag("dialog_user_data") == null) {
						ProgressDialogFragment.createInstance("Получение данных...", null, false).show(
								getFragmentManager(), "dialog_user_data");
					}
				}

				@Override
				protected void onPostExecute(final Boolean isLoadSuccessful) {
					super.onPostExecute(isLoadSuccessful);
					ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag(
							"dialog_user_data");
					if (pdf != null) {
						pdf.dismiss();
					}
					// Runs whether or not the fetch succeeded; on failure the fields show whatever
					// User already held.
					loadUserDeliveryData();
				}

				@Override
				protected Boolean doInBackground(final Void... voids) {
					try {
						String response = new HttpBuilder().addAppName().addAccessToken().addDeviceId()
								.setIsHttps(true).downloadUrl("https://userdata.example/api/v34/user");
						// A null or empty response leaves the stored profile unchanged, yet it
						// still counts as success.
						if (response != null && !response.isEmpty()) {
							DeliveryUserInfoResponse deliveryUserInfoResponse = new Gson().fromJson(response,
									DeliveryUserInfoResponse.class);
							User.saveName(deliveryUserInfoResponse.getUserName());
							User.saveCity(deliveryUserInfoResponse.getUserCity());
							User.savePhone(deliveryUserInfoResponse.getUserPhone());
							User.saveDeliveryEmail(deliveryUserInfoResponse.getUserEmail());
							User.saveDeliveryCountryCode(deliveryUserInfoResponse.getUserCountryCode());
							User.saveDeliveryCode(deliveryUserInfoResponse.getUserCode());
						}
					} catch (Exception e) {
						// Any failure, including malformed JSON, is logged and reported as false.
						L.e(e, false);
						return false;
					}
					return true;
				}
			}.execute();
		} else {
			loadUserDeliveryData();
		}

		L.d("finish add");
	}

	/**
	 * Copies the saved profile from User into the form and selects the saved delivery code in
	 * spinnerOldDelivery.
	 */
	private void loadUserDeliveryData() {
		mNameEditText.setText(User.getName());

		L.d("PHONE  =  " + User.getPhone());
		mEmailEditText.setText(User.getDeliveryEmail());
		mCityEditText.setText(User.getCity());
		mStreetEditText.setText(User.getStreet());
		mCountryEditText.setText(User.getCountry());
		// Restoring the spinner selection makes onItemSelected clear the phone and reset the mask.
		// The flag makes that callback restore the saved phone afterwards.
		loadPhone = true;
		spinner.setSelection(User.getDeliveryCountryCode());
		mPhoneEditText.setText(User.getPhone());
		mHouseEditText.setText(User.getHouse());
		mHouseIndexEditText.setText(User.getHouseIndex());
		mApartmentEditText.setText(User.getApartment());

		// A switch on a String throws NullPointerException if the saved code is null. An unknown
		// code leaves the spinner where it is.
		switch (User.getDeliveryCode()) {
			case "b2cpl" :
				spinnerOldDelivery.setSelection(0);
				break;
			case "russianpost" :
				spinnerOldDelivery.setSelection(1);
				break;
			case "emspost" :
				spinnerOldDelivery.setSelection(2);
				break;
			case "pickup" :
				spinnerOldDelivery.setSelection(3);
				break;
		}
	}

	/**
	 * Binds every view and wires the listeners. The watchers below share deliveryCounted with
	 * checkDelivery and checkBuyButton to keep both buttons in step with the form.
	 */
	private void findViews(final View v) {
		mNameEditText = (EditText) v.findViewById(R.id.editText_name);
		mPhoneEditText = (EditText) v.findViewById(R.id.editText_phone);

		spinner = (Spinner) v.findViewById(R.id.spinner_country_code);

		// The country-code entries come from a string array; checkValid and onItemSelected switch
		// on their positions 0 to 3.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				ru.oblerel.app.R.array.phone_country_code_array, R.layout.country_code_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// The starting mask matches position 0; onItemSelected replaces it on each selection.
		maskedWatcher = new MaskedWatcher("(###) ###-##-##", mPhoneEditText);
		mPhoneEditText.addTextChangedListener(maskedWatcher);

		mCountryEditText = (EditText) v.findViewById(R.id.editText_country);
		payTextView = (TextView) v.findViewById(R.id.payTextView);

		spinnerOldDelivery = (Spinner) v.findViewById(R.id.spinner1);
		spinnerOldPayment = (Spinner) v.findViewById(R.id.spinner2);

		checkBoxSms = (CheckBox) v.findViewById(R.id.checkBox1);

		mCityEditText = (AutoCompleteTextView) v.findViewById(R.id.editText_city);
		mEmailEditText = (EditText) v.findViewById(R.id.editText_email);
		mStreetEditText = (EditText) v.findViewById(R.id.editText_street);
		mHouseEditText = (EditText) v.findViewById(R.id.editText_house);
		mHouseIndexEditText = (EditText) v.findViewById(R.id.editText_house_index);
		mApartmentEditText = (EditText) v.findViewById(R.id.editText_apartment);
		mCommentEditText = (EditText) v.findViewById(R.id.editText_comment);
		mPickMessage = (TextView) v.findViewById(R.id.shop__pick_message);
		mTotalPriceTextView = (TextView) v.findViewById(R.id.shop__totalPriceTextView1);

		deliveryLayout = (LinearLayout) v.findViewById(R.id.shop__delivery_layout);
		priceLayout = (LinearLayout) v.findViewById(R.id.shop__price_layout);
		deliverySpinner = (Spinner) v.findViewById(R.id.shop__delivery_spinner);

		radioButton1 = (RadioButton) v.findViewById(R.id.radio1);
		radioButton2 = (RadioButton) v.findViewById(R.id.radio2);
		radioButton3 = (RadioButton) v.findViewById(R.id.radio3);
		priceText1 = (TextView) v.findViewById(R.id.radio1_price);
		priceText2 = (TextView) v.findViewById(R.id.radio2_price);
		priceText3 = (TextView) v.findViewById(R.id.radio3_price);
		priceGroup1 = (RelativeLayout) v.findViewById(R.id.radio_group1_price);
		priceGroup2 = (RelativeLayout) v.findViewById(R.id.radio_group2_price);
		priceGroup3 = (RelativeLayout) v.findViewById(R.id.radio_group3_price);
		mMessageTextView = (TextView) v.findViewById(R.id.shop__message);
		radioGroup = (RadioGroup) v.findViewById(R.id.shop__delivery_radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				String deliveryPriceTag;
				// clearCheck also calls this listener with -1. No case matches, and the buy button
				// stays unclickable until an option is checked again.
				switch (checkedId) {
					// Each option reads its type and price from the tags set in
					// AsyncDataSendLoader.onPostExecute. The price tag must read as a decimal
					// integer, or Integer.valueOf throws.
					case R.id.radio1 :

						L.d("radio1 price" + radioButton1.getTag(R.id.radio_button_price).toString());
						L.d("radio1 type" + radioButton1.getTag(R.id.radio_button_type).toString());
						deliveryChecked = true;
						deliveryType = radioButton1.getTag(R.id.radio_button_type).toString();
						deliveryPriceTag = radioButton1.getTag(R.id.radio_button_price).toString();
						deliveryPrice = Integer.valueOf(deliveryPriceTag);
						// The subclass recomputes the total with this delivery price. The chosen
						// type and cost are saved so loadDelivery can check the same option again
						// after the next calculation.
						countTotalPrice(deliveryPrice);
						User.saveDeliveryType(deliveryType);
						User.saveDeliveryCost(deliveryPriceTag);
						break;
					case R.id.radio2 :
						L.d("radio2 price" + radioButton2.getTag(R.id.radio_button_price).toString());
						L.d("radio2 type" + radioButton2.getTag(R.id.radio_button_type).toString());
						deliveryChecked = true;
						deliveryType = radioButton2.getTag(R.id.radio_button_type).toString();
						deliveryPriceTag = radioButton2.getTag(R.id.radio_button_price).toString();
						deliveryPrice = Integer.valueOf(deliveryPriceTag);
						countTotalPrice(deliveryPrice);
						User.saveDeliveryType(deliveryType);
						User.saveDeliveryCost(deliveryPriceTag);
						break;
					case R.id.radio3 :
						L.d("radio3 price" + radioButton3.getTag(R.id.radio_button_price).toString());
						L.d("radio3 type" + radioButton3.getTag(R.id.radio_button_type).toString());
						deliveryChecked = true;
						deliveryType = radioButton3.getTag(R.id.radio_button_type).toString();
						deliveryPriceTag = radioButton3.getTag(R.id.radio_button_price).toString();
						deliveryPrice = Integer.valueOf(deliveryPriceTag);
						countTotalPrice(deliveryPrice);
						User.saveDeliveryType(deliveryType);
						User.saveDeliveryCost(deliveryPriceTag);
						break;
				}
				// Alpha is only visual; clickability is what gates clickBuy.
				setAlphaForView(mBuyButton, 1.0f);
				mBuyButton.setClickable(checkedId != -1);

			}
		});

		// The delivery button stays enabled even when it is dimmed, because clickDelivery runs its
		// own validation before calculating.
		mDeliveryButton = (Button) v.findViewById(R.id.button_delivery);
		mDeliveryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				clickDelivery();
			}
		});

		mBuyButton = (Button) v.findViewById(R.id.button_order_buy);
		// Looks active but stays unclickable until a delivery option is checked in the radio
		// group. setOnClickListener makes a view clickable, so it goes first.
		setAlphaForView(mBuyButton, 1.0f);
		mBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				clickBuy();
			}
		});
		mBuyButton.setClickable(false);

		mCountryEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (mCountryEditText.getText().length() > 0) {
					mCountryEditText.setError(null);
				}

				// The delivery button looks active only when name, phone, email, country and city
				// are all non-blank.
				if (checkDelivery()) {
					setAlphaForView(mDeliveryButton, 1.0f);
				} else {
					setAlphaForView(mDeliveryButton, 0.4f);
				}

				L.d("deliveryCounted Text changed " + deliveryCounted);

				// A change to the country makes the shown options stale. They are hidden, the
				// check is cleared, the button asks to recalculate, and the total falls back to no
				// delivery.
				if (deliveryCounted) {
					deliveryCounted = false;
					radioGroup.clearCheck();
					deliveryChecked = false;
					deliveryLayout.setVisibility(View.GONE);
					mDeliveryButton.setText("ПЕРЕСЧИТАТЬ ДОСТАВКУ");
					setAlphaForView(mDeliveryButton, 1.0f);
					mDeliveryButton.setEnabled(true);
					setAlphaForView(mBuyButton, 1.0f);
					countTotalPrice(0);
				}

				// The buy button's look depends only on name and phone.
				if (checkBuyButton()) {
					setAlphaForView(mBuyButton, 1.0f);
				} else {
					setAlphaForView(mBuyButton, 0.4f);
				}

			}
		});

		// Handled the same way as the country field: an edit clears its error, updates both
		// buttons, and discards any shown calculation.
		mCityEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (mCityEditText.getText().length() > 0) {
					mCityEditText.setError(null);
				}

				if (checkDelivery()) {
					setAlphaForView(mDeliveryButton, 1.0f);
				} else {
					setAlphaForView(mDeliveryButton, 0.4f);
				}

				L.d("deliveryCounted Text changed " + deliveryCounted);

				if (deliveryCounted) {
					deliveryCounted = false;
					radioGroup.clearCheck();
					deliveryChecked = false;
					deliveryLayout.setVisibility(View.GONE);
					mDeliveryButton.setText("ПЕРЕСЧИТАТЬ ДОСТАВКУ");
					setAlphaForView(mDeliveryButton, 1.0f);
					mDeliveryButton.setEnabled(true);
					setAlphaForView(mBuyButton, 1.0f);
					countTotalPrice(0);
				}

				if (checkBuyButton()) {
					setAlphaForView(mBuyButton, 1.0f);
				} else {
					setAlphaForView(mBuyButton, 0.4f);
				}
			}
		});

		// An edit to the name, phone or email never discards a shown calculation. Once options are
		// shown, it only keeps the delivery button dimmed.
		mNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (mNameEditText.getText().length() > 0) {
					mNameEditText.setError(null);
				}

				if (checkDelivery() && !deliveryCounted) {
					setAlphaForView(mDeliveryButton, 1.0f);
				} else {
					setAlphaForView(mDeliveryButton, 0.4f);
				}
				if (checkBuyButton()) {
					setAlphaForView(mBuyButton, 1.0f);
				} else {
					setAlphaForView(mBuyButton, 0.4f);
				}
			}
		});

		mPhoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Unlike the name watcher, this one leaves any error on the phone field in place.
				if (checkDelivery() && !deliveryCounted) {
					setAlphaForView(mDeliveryButton, 1.0f);
				} else {
					setAlphaForView(mDeliveryButton, 0.4f);
				}
				if (checkBuyButton()) {
					setAlphaForView(mBuyButton, 1.0f);
				} else {
					setAlphaForView(mBuyButton, 0.4f);
				}

			}
		});

		mEmailEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (checkDelivery() && !deliveryCounted) {
					setAlphaForView(mDeliveryButton, 1.0f);
				} else {
					setAlphaForView(mDeliveryButton, 0.4f);
				}

				if (checkBuyButton()) {
					setAlphaForView(mBuyButton, 1.0f);
				} else {
					setAlphaForView(mBuyButton, 0.4f);
				}
			}
		});

	}

	/**
	 * Same reset that the address watchers perform, except that the button label asks the user to
	 * choose a delivery method instead of recalculating.
	 */
	public void resetDelivery() {
		deliveryCounted = false;
		deliveryChecked = false;
		radioGroup.clearCheck();
		deliveryLayout.setVisibility(View.GONE);
		mDeliveryButton.setText("ВЫБРАТЬ СПОСОБ ДОСТАВКИ");
		setAlphaForView(mDeliveryButton, 1.0f);
		mDeliveryButton.setEnabled(true);
		setAlphaForView(mBuyButton, 1.0f);
		countTotalPrice(0);
	}

	/**
	 * Only the name, phone and email format are checked before a calculation; the address fields
	 * are not required here.
	 */
	public void clickDelivery() {
		if (checkValid()) {
			CountDelivery();
		}
	}

	/**
	 * From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial executor.
	 * Naming the thread pool keeps this calculation from queuing behind other tasks.
	 */
	private void CountDelivery() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task = new AsyncDataSendLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task = new AsyncDataSendLoader().execute();
		}
	}

	/**
	 * Posts the form's delivery data to the shipping endpoint and rebuilds the delivery options
	 * and the payment spinner from the answer. A null result stands for no answer or JSON that
	 * cannot be parsed.
	 */
	class AsyncDataSendLoader extends AsyncTask<Void, Void, DeliveryResponse> {

		/**
		 * Kept as a field so the spinner listener can look up the Payment at a given position.
		 */
		ArrayAdapter<DeliveryResponse.Payment> paymentAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Tagged so that onPostExecute and onStop can find and dismiss it.
			FullScreenProgressDialogFragment.newInstance().show(getFragmentManager(), "delivery");
		}

		@Override
		protected DeliveryResponse doInBackground(final Void... params) {

			DeliveryResponse response;
			// getDeliveryDataSend runs here, on the background thread.
			DeliveryDataSend d = getDeliveryDataSend();
			L.d("Город  " + d.getCity());
			L.d("Квартира  " + d.getApartment());
			L.d("Дом  " + d.getHouse());
			L.d("Корпус  " + d.getHousing());
			L.d("Улица  " + d.getStreet());
			L.d("ORDER_TYPE " + d.getOrder_type());
			Gson gson = new Gson();
			try {
				String data = gson.toJson(d);
				L.d("Post data:  " + data);
				String res = new HttpBuilder().checkConnected().addAppName().addVersion().addAppVersion()
						.addPlatform().addMap("data", data)
						.setIsHttps(true).downloadUrl("https://orders.example/api/v15/calculate_shipping_cost");
				L.d("delivery response " + res);
				try {
					// JSON errors are caught separately so they are logged with their own cause;
					// both paths end in null.
					response = new Gson().fromJson(res, DeliveryResponse.class);
				} catch (JsonSyntaxException e) {
					response = null;
					L.e(e, true);
				}

			} catch (Exception e) {
				L.e(e, true);
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(final DeliveryResponse d) {
			super.onPostExecute(d);
			FullScreenProgressDialogFragment dialog = (FullScreenProgressDialogFragment) getFragmentManager()
					.findFragmentByTag("delivery");
			if (dialog != null) {
				dialog.dismiss();
			}

			if (d != null) {
				L.d("d  " + d.getStatus());
				// Kept for the order request even when the status is not ok.
				postal_code = d.getPostal_code();
				// Disabled until an address watcher or resetDelivery enables the button again.
				setAlphaForView(mDeliveryButton, 0.4f);
				mDeliveryButton.setEnabled(false);
				int deliveryCount = d.getDeliveryCount();
				// getStatus must not be null here. Any status other than ok shows the server
				// message in place of prices.
				if (d.getStatus().equals("ok")) {
					L.d("Status ok");
					mMessageTextView.setVisibility(View.GONE);
					priceLayout.setVisibility(View.VISIBLE);
					// The adapter reports two fewer items than the list holds, so the last two
					// never appear as rows. With five methods, size is 3, rows 0 to 2 are listed,
					// and selection is set to index 3.
					if (d.getPayment_methods().size() > 2) {
						final int size = d.getPayment_methods().size() - 2;

						paymentAdapter = new ArrayAdapter<DeliveryResponse.Payment>(getActivity(),
								android.R.layout.simple_spinner_item, d.getPayment_methods()) {

							@Override
							public int getCount() {
								return size;
							}
						};

						paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						deliverySpinner.setAdapter(paymentAdapter);
						deliverySpinner.setSelection(size);
						deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(final AdapterView<?> adapterView, final View view,
									final int position, final long id) {
								// getChildAt(0) is the view that shows the current selection; its
								// text is greyed.
								TextView item = (TextView) adapterView.getChildAt(0);
								item.setTextColor(Color.rgb(102, 102, 102));
								DeliveryResponse.Payment payment = paymentAdapter.getItem(position);
								// The preselected "title" entry is only a prompt; until a method is
								// picked the fallback type is sent.
								paymentType = "title".equals(payment.getId()) ? TAG_PAYMENT_TYPE : payment.getId();
							}

							@Override
							public void onNothingSelected(final AdapterView<?> adapter) {

							}
						});
						deliverySpinner.setVisibility(View.VISIBLE);
						payTextView.setVisibility(View.GONE);
					} else {
						// With two or fewer methods no choice is offered, and the fallback id is
						// used.
						deliverySpinner.setVisibility(View.GONE);
						payTextView.setVisibility(View.VISIBLE);
						paymentType = TAG_PAYMENT_TYPE;
					}

					// deliveryCount decides how many of the three radio slots are filled. A count
					// above 3 matches no case and leaves the slots as they were.
					switch (deliveryCount) {
						// No options to pick from, so the buy button becomes clickable at once.
						case 0 :
							L.d("Count 0");
							mPickMessage.setVisibility(View.GONE);
							radioButton1.setVisibility(View.GONE);
							radioButton2.setVisibility(View.GONE);
							radioButton3.setVisibility(View.GONE);
							priceGroup1.setVisibility(View.GONE);
							priceGroup2.setVisibility(View.GONE);
							priceGroup3.setVisibility(View.GONE);
							setAlphaForView(mBuyButton, 1.0f);
							mBuyButton.setClickable(true);
							deliveryChecked = true;
							break;
						// A single option is checked automatically. Its tags are set first because
						// setChecked fires the group listener, which reads them to set the price
						// and the total.
						case 1 :
							L.d("Count 1");
							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton1.setChecked(true);
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.GONE);
							radioButton3.setVisibility(View.GONE);
							priceText1.setText(String.valueOf(d.getDelivery(0).getDelivery_cost()));
							priceGroup1.setVisibility(View.VISIBLE);
							priceGroup2.setVisibility(View.GONE);
							priceGroup3.setVisibility(View.GONE);
							deliveryChecked = false;
							break;
						// With two or three options none is checked here. The buy button stays
						// unclickable until the user picks one or loadDelivery checks the saved
						// option.
						case 2 :
							L.d("Count 2");

							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton2.setText(d.getDelivery(1).getDelivery_name());
							radioButton2.setTag(R.id.radio_button_type, d.getDelivery(1).getDelivery_type());
							radioButton2.setTag(R.id.radio_button_price, d.getDelivery(1).getDelivery_cost());
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.GONE);
							priceText1.setText(String.valueOf(d.getDelivery(0).getDelivery_cost()));
							priceText2.setText(String.valueOf(d.getDelivery(1).getDelivery_cost()));
							priceGroup1.setVisibility(View.VISIBLE);
							priceGroup2.setVisibility(View.VISIBLE);
							priceGroup3.setVisibility(View.GONE);
							deliveryChecked = false;
							break;
						case 3 :
							L.d("Count 3");
							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton2.setText(d.getDelivery(1).getDelivery_name());
							radioButton2.setTag(R.id.radio_button_type, d.getDelivery(1).getDelivery_type());
							radioButton2.setTag(R.id.radio_button_price, d.getDelivery(1).getDelivery_cost());
							radioButton3.setText(d.getDelivery(2).getDelivery_name());
							radioButton3.setTag(R.id.radio_button_type, d.getDelivery(2).getDelivery_type());
							radioButton3.setTag(R.id.radio_button_price, d.getDelivery(2).getDelivery_cost());
							priceText1.setText(String.valueOf(d.getDelivery(0).getDelivery_cost()));
							priceText2.setText(String.valueOf(d.getDelivery(1).getDelivery_cost()));
							priceText3.setText(String.valueOf(d.getDelivery(2).getDelivery_cost()));
							priceGroup1.setVisibility(View.VISIBLE);
							priceGroup2.setVisibility(View.VISIBLE);
							priceGroup3.setVisibility(View.VISIBLE);
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.VISIBLE);
							deliveryChecked = false;
							break;
					}

					deliveryLayout.setVisibility(View.VISIBLE);
				} else {
					// On a failed status, the options are still filled from the response, but the
					// price texts and price groups are left untouched.
					L.d("Status failed");

					paymentType = TAG_PAYMENT_TYPE;
					deliveryPrice = 0;
					priceLayout.setVisibility(View.GONE);
					mMessageTextView.setText(d.getMessage());
					mMessageTextView.setVisibility(View.VISIBLE);
					deliverySpinner.setVisibility(View.GONE);

					switch (deliveryCount) {
						case 0 :
							L.d("Count 0");
							mPickMessage.setVisibility(View.GONE);
							radioButton1.setVisibility(View.GONE);
							radioButton2.setVisibility(View.GONE);
							radioButton3.setVisibility(View.GONE);
							setAlphaForView(mBuyButton, 1.0f);
							mBuyButton.setClickable(true);
							deliveryChecked = true;
							break;
						case 1 :
							L.d("Count 1");
							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton1.setChecked(true);
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.GONE);
							radioButton3.setVisibility(View.GONE);
							deliveryChecked = false;
							break;
						case 2 :
							L.d("Count 2");
							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton2.setText(d.getDelivery(1).getDelivery_name());
							radioButton2.setTag(R.id.radio_button_type, d.getDelivery(1).getDelivery_type());
							radioButton2.setTag(R.id.radio_button_price, d.getDelivery(1).getDelivery_cost());
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.GONE);
							deliveryChecked = false;
							break;
						case 3 :
							L.d("Count 3");
							mPickMessage.setVisibility(View.VISIBLE);
							radioButton1.setText(d.getDelivery(0).getDelivery_name());
							radioButton1.setTag(R.id.radio_button_type, d.getDelivery(0).getDelivery_type());
							radioButton1.setTag(R.id.radio_button_price, d.getDelivery(0).getDelivery_cost());
							radioButton2.setText(d.getDelivery(1).getDelivery_name());
							radioButton2.setTag(R.id.radio_button_type, d.getDelivery(1).getDelivery_type());
							radioButton2.setTag(R.id.radio_button_price, d.getDelivery(1).getDelivery_cost());
							radioButton3.setText(d.getDelivery(2).getDelivery_name());
							radioButton3.setTag(R.id.radio_button_type, d.getDelivery(2).getDelivery_type());
							radioButton3.setTag(R.id.radio_button_price, d.getDelivery(2).getDelivery_cost());
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.VISIBLE);
							deliveryChecked = false;
							break;
					}
					deliveryLayout.setVisibility(View.VISIBLE);
				}
				// Checks the option saved from the last choice again if the new response offers it
				// at the same cost; deliveryCounted is set only after that.
				loadDelivery();
				deliveryCounted = true;
			} else {
				L.d("Not loaded");
				// No usable response: the toast tells a missing connection apart from any other
				// failure.
				if (!ConnectionUtils.isConnected()) {
					Toast.makeText(getActivity(), ru.oblerel.app.R.string.no_connection, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), ru.oblerel.app.R.string.error, Toast.LENGTH_SHORT).show();
				}

			}

			// Runs on every outcome, with or without a response.
			setAlphaForView(mBuyButton, 1.0f);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A delivery calculation cancelled when the screen stopped runs again.
		if (task != null && task.isCancelled()) {
			CountDelivery();
		}
	}

	/**
	 * A cancelled AsyncTask never reaches onPostExecute, so the progress dialog is removed here.
	 * dismissAllowingStateLoss is used because the fragment's state may already be saved by now.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			FullScreenProgressDialogFragment dialog = (FullScreenProgressDialogFragment) getFragmentManager()
					.findFragmentByTag("delivery");
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Called on the background thread by AsyncDataSendLoader; Gson serializes the result into the
	 * data field.
	 */
	protected abstract DeliveryDataSend getDeliveryDataSend();

	/**
	 * Validates the form, then hands an order task to AsyncTaskManager. The result comes back
	 * through onFinish.
	 */
	public void clickBuy() {
		L.d("deliveryCounted " + deliveryCounted);
		L.d("deliveryChecked " + deliveryChecked);
		if (checkValid()) {
			AsyncTaskWithCallback<Void, ShopResponse> task = new AsyncTaskWithCallback<Void, ShopResponse>() {

				private String countryCode;
				private String name;
				private String comment;
				private String phone;
				private int sms;
				private String country;
				private String street;
				private String apartment;
				private String city;
				private String email;
				private String house;
				private String houseIndex;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					if (getFragmentManager().findFragmentByTag("dialog") == null) {
						ProgressDialogFragment.createInstance("Оформление заказа...", null, false).show(
								getFragmentManager(), "dialog");
					}

					// View values are read here, on the main thread, and kept in fields so that
					// doInBackground never touches the views.
					countryCode = spinner.getSelectedItem().toString();
					// The placeholder item means no country code is sent.
					if (countryCode.equals("+...")) {
						countryCode = "";
					}
					name = mNameEditText.getText().toString();
					email = mEmailEditText.getText().toString();
					comment = mCommentEditText.getText().toString();
					phone = mPhoneEditText.getText().toString();
					country = mCountryEditText.getText().toString();
					street = mStreetEditText.getText().toString();
					house = mHouseEditText.getText().toString();
					apartment = mApartmentEditText.getText().toString();
					city = mCityEditText.getText().toString();
					houseIndex = mHouseIndexEditText.getText().toString();
					sms = checkBoxSms.isChecked() ? 1 : 0;

					// The old spinner's selection (the saved delivery code) is sent only when no
					// option is checked in the radio group.
					if (radioGroup.getCheckedRadioButtonId() == -1) switch (spinnerOldDelivery.getSelectedItemPosition()) {
						case 0 :
							deliveryType = TYPE_DELIVERY_B2CPL;
							break;
						case 1 :
							deliveryType = TYPE_DELIVERY_RUSSIANPOST;
							break;
						case 2 :
							deliveryType = TYPE_DELIVERY_EMSPOST;
							break;
						case 3 :
							deliveryType = TYPE_DELIVERY_PICKUP;
							break;
					}
				}

				@Override
				protected ShopResponse doInBackground(final Void... params) {
					ShopResponse sr;
					publishProgress((Void) null);

					// Built before the request, so the order survives for offline storage if the
					// request fails or is rejected. The phone is the country code joined to the
					// masked text, not stripped.
					offlineOrder = new OfflineOrder(TAG_ORDER_TYPE, name, email, comment, getProductJson(), countryCode
							+ phone, String.valueOf(sms), User.getUserId(), User.getDeviceId(), User.getUid(), city,
							paymentType, deliveryType, getTotalPrice(0), getOrderProducts());

					// deliveryType, paymentType, deliveryPrice and postal_code come from the
					// delivery step, and bonusValue goes out as points.
					String res = new HttpBuilder().checkConnected().addMap("order_type", TAG_ORDER_TYPE)
							.addMap("name", name).addMap("email", email)
							.addMap("comment", comment).addMap("products", getProductJson())
							.addMap("phone", countryCode + phone)
							.addMap("payment", paymentType)
							.addMap("points", bonusValue)
							.addMap("sms_notification", sms).addUserId().addDeviceId().addUid().addIp()
							.addPlatform().addAppVersion().addVersion().addAppName()
							.addMap("delivery_type", deliveryType)
							.addMap("delivery_cost", deliveryPrice)
							.addMap("delivery_postal_code", postal_code)
							.addMap("delivery_country", country)
							.addMap("delivery_street", street)
							.addMap("delivery_house", house)
							.addMap("delivery_apartment", apartment).addMap("delivery_city", city)
							.addMap("delivery_housing", houseIndex).setTypeRequest(HttpBuilder.POST)
							.setIsHttps(true).downloadUrl("https://orders.example/api/v15/order");
					L.d("Shop response " + res);
					try {
						sr = new Gson().fromJson(res, ShopResponse.class);
					} catch (JsonSyntaxException e) {
						sr = null;
						L.e(e, true);
					}

					try {
						// The contact data is posted back to the profile endpoint only after an
						// accepted order, with the phone reduced to letters and digits. Failures
						// there are logged and do not change the result.
						if (sr != null && sr.isCorrectResponse()) {
							new HttpBuilder().addAppName().addAccessToken().addDeviceId()
									.addMap("delivery_city", city).addMap("delivery_user_name", name)
									.addMap("delivery_email", email).addMap("delivery_phone", clearString(phone))
									.addMap("delivery_code", deliveryType)
									.addMap("delivery_country_code", countryCode)
									.addMap("payment_code", "cod")
									.setTypeRequest(HttpBuilder.POST)
									.downloadUrl("https://userdata.example/api/v34/user/save");
						}
					} catch (Exception e) {
						L.e(e, false);
					}

					return sr;
				}
			};

			// The manager runs the task with this fragment as its callback; the same id is
			// destroyed once the order ends.
			AsyncTaskManager.getInstance().init(BUY_BASKET_TASK_ID, task, this);
		}
	}

	/**
	 * Called twice per order, once for the offline copy and once for the request, both off the
	 * main thread.
	 */
	protected abstract String getProductJson();

	/**
	 * The products of this order as the offline copy keeps them: the basket's, unless the form orders others.
	 */
	protected java.util.List<ru.renteno.app.mobileshop.objects.Basket.Product> getOrderProducts() {
		return Shop.getInstance().getBasket().getProducts();
	}

	@Override
	public void onProgressUpdate(final Void... values) {
	}

	/**
	 * A null response, JSON that cannot be parsed, or a response whose isCorrectResponse is false
	 * all take the offline path below.
	 */
	@Override
	public void onFinish(final ShopResponse shopResponse) {

		ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
		if (pdf != null) {
			pdf.dismiss();
		}

		if (shopResponse != null && shopResponse.isCorrectResponse()) {

			// The revenue is the subclass total with a delivery price of 0.
			AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_PURCHASE_EVENT_TOKEN");
			adjustEvent.setRevenue(getTotalPrice(0), "RUB");
			Adjust.trackEvent(adjustEvent);

			// A second event is tracked when the last recorded analytics screen is the messages
			// screen.
			if (ShopApplication.getAppSharedPreferences()
					.getString("analytics_screen", "Unknown Screen")
					.equals("Сообщения")) {
				Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_MESSAGES_PURCHASE_EVENT_TOKEN"));
			}

			// A true status counts as a placed order. A name equal to тест or test, in any letter
			// case, is kept out of analytics and history.
			if (shopResponse.status) {

				if (!getNameText().toLowerCase().equals("тест") && !getNameText().toLowerCase().equals("test")) {
					sendOnClickEventApp();
					GA.trackScreenView("Успешно оформили покупку");
					addToHistoryDb(shopResponse.order_number);
				}

				// history_count goes up for every placed order, test names included.
				int currentHistoryCount = sp.getInt("history_count", 0);
				sp.edit().putInt("history_count", currentHistoryCount + 1).apply();
			}

			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle(shopResponse.title).setMessage(shopResponse.message)
					.setIcon(android.R.drawable.ic_menu_info_details).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// The finished task is destroyed before the activity closes.
							AsyncTaskManager.getInstance().destroy(BUY_BASKET_TASK_ID, true);

							getActivity().supportInvalidateOptionsMenu();

							getActivity().finish();
						}
					}).show();
		} else {
			// The order built in doInBackground is stored for later sending. It enters the history
			// with order number 0, since the server assigned none.
			Shop shop = Shop.getInstance();
			shop.getDatabase().addOfflineOrder(offlineOrder);

			int currentHistoryCount = sp.getInt("history_count", 0);
			sp.edit().putInt("history_count", currentHistoryCount + 1).apply();
			addToHistoryDb(0);

			Dialogs.showCustomSingleButtonDialog(getActivity(), "Заказ добавлен в историю заказов",
					"Процедура оформления будет завершена после подтверждения с сервера",
					getString(android.R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							switch (which) {
								case DialogInterface.BUTTON_POSITIVE :
									getActivity().supportInvalidateOptionsMenu();
									getActivity().finish();
									dialog.cancel();
									break;
							}
						}
					});

			AsyncTaskManager.getInstance().destroy(BUY_BASKET_TASK_ID, true);
		}

	}

	/**
	 * Called in onViewCreated right after findViews.
	 */
	protected abstract void setViewHeader(View view);

	/**
	 * Called after a placed order unless the name is a test name.
	 */
	protected abstract void sendOnClickEventApp();

	/**
	 * Receives the server's order number, or 0 for an order kept offline.
	 */
	protected abstract void addToHistoryDb(int orderNumber);

	/**
	 * Called with the checked option's price, and with 0 whenever the shown options are discarded.
	 */
	protected abstract void countTotalPrice(int deliveryPrice);

	/**
	 * Only the first radio whose type tag equals the saved type is considered, and it is checked
	 * only if its price tag also equals the saved cost. Example: saved russianpost at 300 with
	 * radio2 tagged russianpost at 300 checks radio2; if radio2 is at 350, nothing is checked.
	 */
	private void loadDelivery() {
		if (radioButton1.getTag(R.id.radio_button_type) != null
				&& radioButton1.getTag(R.id.radio_button_type).toString().equals(User.getDeliveryType())) {
			L.d("radio button1 load by type");
			if (radioButton1.getTag(R.id.radio_button_price).toString().equals(User.getDeliveryCost())) {
				L.d("radio button1 same cost");
				radioButton1.setChecked(true);
			}
		} else if (radioButton2.getTag(R.id.radio_button_type) != null
				&& radioButton2.getTag(R.id.radio_button_type).toString().equals(User.getDeliveryType())) {
			L.d("radio button2 load by type");
			if (radioButton2.getTag(R.id.radio_button_price).toString().equals(User.getDeliveryCost())) {
				L.d("radio button2 same cost");
				radioButton2.setChecked(true);
			}
		} else if (radioButton3.getTag(R.id.radio_button_type) != null
				&& radioButton3.getTag(R.id.radio_button_type).toString().equals(User.getDeliveryType())) {
			L.d("radio button3 load by type");
			if (radioButton3.getTag(R.id.radio_button_price).toString().equals(User.getDeliveryCost())) {
				L.d("radio button3 same cost");
				radioButton3.setChecked(true);
			}
		}
	}

	/**
	 * Each field counts only if it is non-blank after trimming. The result only dims or highlights
	 * the delivery button.
	 */
	private boolean checkDelivery() {
		boolean result = false;
		EditText[] mustBeFilled = new EditText[] { mNameEditText, mPhoneEditText, mEmailEditText, mCountryEditText,
				mCityEditText };
		for (EditText et : mustBeFilled) {
			if (TextUtils.isEmpty(et.getText().toString().trim())) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Only name and phone must be non-blank. The result sets the buy button's alpha, never its
	 * clickability.
	 */
	private boolean checkBuyButton() {
		boolean result = false;
		EditText[] mustBeFilled = new EditText[] { mNameEditText, mPhoneEditText };
		for (EditText et : mustBeFilled) {
			if (TextUtils.isEmpty(et.getText().toString().trim())) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Reads the same five values as checkDelivery, but from User; each must be non-null, and the
	 * email and phone must also match the platform patterns.
	 */
	private boolean isDeliveryData() {
		boolean result = false;
		String[] mustBeFilled = new String[] { User.getName(), User.getPhone(), User.getDeliveryEmail(),
				User.getCountry(), User.getCity() };
		for (String field : mustBeFilled) {
			if (TextUtils.isEmpty(field.trim())) {
				return result;
			}
		}

		if (Patterns.EMAIL_ADDRESS.matcher(User.getDeliveryEmail()).matches()) {
			result = Patterns.PHONE.matcher(User.getPhone()).matches();

		}
		return result;
	}

	/**
	 * Checks run in order: name, phone, phone length for the chosen code, then email. The first
	 * failure sets an error, moves focus there and returns false.
	 */
	private boolean checkValid() {
		boolean result = false;
		EditText[] mustBeFilled = new EditText[] { mNameEditText, mPhoneEditText };
		for (EditText et : mustBeFilled) {
			if (TextUtils.isEmpty(et.getText().toString().trim())) {
				et.setError("Поле должно быть заполнено");
				et.requestFocus();
				return result;
			}
		}

		int phoneLength = mPhoneEditText.getText().toString().trim().length();
		L.d("Phone length = " + phoneLength);
		// Each minimum is the full length of that position's mask from onItemSelected. (###)
		// ###-##-## is 15 characters and (##) ###-##-## is 14, while position 3 accepts 6 or more
		// of its up to 15 digits.
		switch (spinner.getSelectedItemPosition()) {
			case 0 :
				if (phoneLength < 15 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches()) {
					mPhoneEditText.setError("Проверьте правильность номера");
					mPhoneEditText.requestFocus();
					return result;
				}
				break;
			case 1 :
				if (phoneLength < 14 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches()) {
					mPhoneEditText.setError("Проверьте правильность номера");
					mPhoneEditText.requestFocus();
					return result;
				}
				break;
			case 2 :
				if (phoneLength < 14 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches()) {
					mPhoneEditText.setError("Проверьте правильность номера");
					mPhoneEditText.requestFocus();
					return result;
				}
				break;
			case 3 :
				if (phoneLength < 6 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches()) {
					mPhoneEditText.setError("Проверьте правильность номера");
					mPhoneEditText.requestFocus();
					return result;
				}
				break;
		}
		User.saveDeliveryCountryCode(spinner.getSelectedItem().toString());
		CharSequence email = mEmailEditText.getText();
		// An empty email is accepted, and only a non-empty one must match the pattern. When it
		// fails, the phone country code has already been saved above.
		if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			mEmailEditText.setError("Проверьте правильность почты");
			mEmailEditText.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Unlike checkValid, this also requires the email. The boolean results of User.savePhone and
	 * User.saveDeliveryEmail decide whether the phone and email pass; the name is saved before
	 * either check.
	 */
	public boolean checkUserInfo() {
		boolean result = false;
		EditText[] mustBeFilled = new EditText[] { mNameEditText, mPhoneEditText, mEmailEditText };
		for (EditText et : mustBeFilled) {
			if (TextUtils.isEmpty(et.getText().toString().trim())) {
				et.setError("Поле должно быть заполнено");
				et.requestFocus();
				return result;
			}
		}

		User.saveName(mNameEditText.getText());
		if (!User.savePhone(mPhoneEditText.getText())) {
			mPhoneEditText.setError("Проверьте правильность номера");
			mPhoneEditText.requestFocus();
		} else {
			CharSequence email = mEmailEditText.getText();
			if (TextUtils.isEmpty(email) || User.saveDeliveryEmail(email)) {
				result = true;
			} else {
				mEmailEditText.setError("Проверьте правильность почты");
				mEmailEditText.requestFocus();
			}
		}

		return result;
	}

	/**
	 * Called with 0 both for the offline copy and for the revenue event.
	 */
	protected abstract int getTotalPrice(int deliveryPrice);

	/**
	 * Picks a plural form by Russian rules: 11 to 19 take many; otherwise a last digit of 1 takes
	 * one, 2 to 4 take few, and the rest take many. Examples: 21 gives "21 one", 112 gives "112
	 * many" (remainder 12), 23 gives "23 few". Zero and negative numbers always get many.
	 */
	public String getTermination(final int num, final String one, final String few, final String many) {
		final int value = num % 100;
		StringBuilder builder;
		L.d(value);
		if (value > 10 && value < 20) {
			builder = new StringBuilder();
			builder.append(num);
			builder.append(" ").append(many);
			return builder.toString();
		}
		final int value2 = num % 10;
		L.d(value2);
		switch (value2) {
			case 1 :
				builder = new StringBuilder();
				builder.append(num);
				builder.append(" ").append(one);
				return builder.toString();
			case 2 :
			case 3 :
			case 4 :
				builder = new StringBuilder();
				builder.append(num);
				builder.append(" ").append(few);
				return builder.toString();
			default :
				builder = new StringBuilder();
				builder.append(num);
				builder.append(" ").append(many);
				return builder.toString();
		}
	}

	/**
	 * These getters return the raw field text; the phone keeps its mask characters.
	 */
	public String getNameText() {
		return mNameEditText.getText().toString();
	}

	public String getPhoneText() {
		return mPhoneEditText.getText().toString();
	}

	public String getCountryText() {
		return mCountryEditText.getText().toString();
	}

	public String getCityText() {
		return mCityEditText.getText().toString();
	}

	public String getEmailText() {
		return mEmailEditText.getText().toString();
	}

	public String getStreetText() {
		return mStreetEditText.getText().toString();
	}

	public String getHouseText() {
		return mHouseEditText.getText().toString();
	}

	public String getHouseIndexText() {
		return mHouseIndexEditText.getText().toString();
	}

	public String getApartmentText() {
		return mApartmentEditText.getText().toString();
	}

	public void setTotalPriceText(final String totalCost) {
		mTotalPriceTextView.setText(totalCost);
	}

	/**
	 * The last checked option's price, or 0 after a failed-status calculation.
	 */
	public int getDeliveryPrice() {
		return deliveryPrice;
	}

	/**
	 * A zero-length AlphaAnimation with fillAfter holds the view at the given alpha and, unlike
	 * View.setAlpha, does not need API level 11.
	 */
	private void setAlphaForView(final View v, final float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Attached only to the country-code spinner. Each selection clears the phone because the mask
	 * changes with it; position 3 shows a centered + instead of the item text and accepts up to 15
	 * digits.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
		L.d("PHONE CLEAR position = " + pos);
		mPhoneEditText.setText("");
		switch (pos) {
			case 0 :
				maskedWatcher.setMask("(###) ###-##-##");
				break;
			case 1 :
				maskedWatcher.setMask("(##) ###-##-##");
				break;
			case 2 :
				maskedWatcher.setMask("(##) ###-##-##");
				break;
			case 3 :
				TextView item = (TextView) parent.getChildAt(0);
				item.setText("+");
				item.setGravity(Gravity.CENTER_HORIZONTAL);
				maskedWatcher.setMask("###############");
				break;
		}
		// Only loadUserDeliveryData sets this flag, so only the restored selection brings back the
		// saved phone.
		if (loadPhone) {
			loadPhone = false;
			mPhoneEditText.setText(User.getPhone());
		}
		mPhoneEditText.setEnabled(true);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// The phone stays uneditable while no country code is selected.
		mPhoneEditText.setEnabled(false);
	}

	/**
	 * Saves before calling super, while the views still hold the user's input; the phone is stored
	 * without its mask characters.
	 */
	@Override
	public void onDestroyView() {
		saveUserData();
		super.onDestroyView();
	}

	private void saveUserData() {
		L.d("Save user Data");
		User.saveName(mNameEditText.getText());
		User.saveCity(mCityEditText.getText());
		User.saveCountry(mCountryEditText.getText());
		User.saveStreet(mStreetEditText.getText());
		User.saveHouse(mHouseEditText.getText());
		User.saveHouseIndex(mHouseIndexEditText.getText());
		User.saveApartment(mApartmentEditText.getText());
		User.savePhone(clearString(mPhoneEditText.getText().toString()));
		User.saveDeliveryCountryCode(spinner.getSelectedItem().toString());
		CharSequence email = mEmailEditText.getText();
		User.saveDeliveryEmail(email);
	}

	/**
	 * Keeps only ASCII letters and digits: (912) 345-67-89 becomes 9123456789.
	 */
	private String clearString(final String string) {
		return string.replaceAll("[^a-zA-Z0-9]", "");
	}
}
