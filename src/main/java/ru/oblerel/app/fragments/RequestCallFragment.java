package ru.oblerel.app.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MaskedWatcher;
import ru.oblerel.app.utils.MyApplication;

/**
 * Окно ввода номера телефона для заказа обратного звонка
 */
public class RequestCallFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Boolean>
{
	/**
	 * The same id is used to start, finish and destroy the single callback request.
	 */
	private final int REQUEST_LOADER_ID = 1;
	private ProgressBar progressBar;
	private Button requestButton;
	private EditText mPhoneEditText;
	private Spinner spinner;
	private TextView errorText;
	private MaskedWatcher maskedWatcher;
	/**
	 * True only until the first spinner selection, so the saved phone is filled in once.
	 */
	private boolean loadPhone = true;

	/**
	 * При создании диалога мы убираем заголовок и разрешаем закрывать диалог нажатием вне его
	 * @param savedInstanceState сохраненное в {@link Bundle} состояние фрагмента
	 * @return диалог
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Dialog dialog =  super.onCreateDialog(savedInstanceState);
		// The no-title feature must be requested before the dialog content is set, which is why it
		// is done here rather than in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Создаем представление фрагмента и устанавливаем все необходимые настройки
	 * @param inflater индекфлатер
	 * @param container ViewGroup для фрагмента
	 * @param savedInstanceState сохраненное в {@link Bundle} состояние фрагмента
	 * @return возвращает представление фрагмента
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.request_dialog_fragment, container, false);

		final View closeButton = rootView.findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		requestButton = (Button) rootView.findViewById(R.id.button_request);
		requestButton.setOnClickListener(this);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		errorText = (TextView) rootView.findViewById(R.id.error_message);
		spinner = (Spinner) rootView.findViewById(R.id.spinner_country_code);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.phone_country_code_array, R.layout.country_code_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Setting the selection triggers onItemSelected, which sets the mask for that code and
		// loads the saved phone.
		spinner.setSelection(User.getDeliveryCountryCode());

		mPhoneEditText = (EditText) rootView.findViewById(R.id.editText_phone);
		maskedWatcher = new MaskedWatcher("(###) ###-##-##", mPhoneEditText); //номер телефона без кода страны
		mPhoneEditText.addTextChangedListener(maskedWatcher);
		return rootView;
	}

	/**
	 * Обрабатываем нажатие на кнопки
	 * В зависимости от нажатой кнопки выполняем определенную функцию
	 * @param v нажатая на экране вью
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.close_button:
			{
				dismiss();
				break;
			}
			case R.id.button_request:
			{
				if (isPhoneValid())
				{
					// forceLoad is needed because an AsyncTaskLoader with no cached result does
					// not start on initLoader alone.
					getLoaderManager().initLoader(REQUEST_LOADER_ID, Bundle.EMPTY, this).forceLoad();
				}
			}
		}
	}

	/**
	 * Проверяем номер телефона на правильность и возвращаем ответ
	 * Выводим сообщение об ошибке, если номер не правильный
	 * Проверяем поле на заполненность (на клик по кнопке)
	 * @return bollean, "правильно ли заполнено поле"
	 */
	public boolean isPhoneValid()
	{
		// The minimum lengths count the mask characters: with mask "(###) ###-##-##" a full number
		// gives 15 characters, and "(##) ###-##-##" gives 14.
		boolean result = false;
		if(!TextUtils.isEmpty(mPhoneEditText.getText().toString().trim()))
		{
			final int phoneLength = mPhoneEditText.getText().toString().trim().length();
			Log.d("OneClickDialog", "Phone length = " + phoneLength);
			// The cases follow the order of the country code array and the masks set in
			// onItemSelected.
			switch (spinner.getSelectedItemPosition())
			{
				case 0:
				{
					if (phoneLength < 15 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())
					{
						mPhoneEditText.setError("Проверьте правильность номера");
						mPhoneEditText.requestFocus();
						return result;
					}
					break;
				}
				case 1:
				{
					if (phoneLength < 14 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())
					{
						mPhoneEditText.setError("Проверьте правильность номера");
						mPhoneEditText.requestFocus();
						return result;
					}
					break;
				}
				case 2:
				{
					if (phoneLength < 14 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())
					{
						mPhoneEditText.setError("Проверьте правильность номера");
						mPhoneEditText.requestFocus();
						return result;
					}
					break;
				}
				case 3:
				{
					// The free-form code only needs 6 characters, since its mask has no fixed
					// layout.
					if (phoneLength < 6 || !Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())
					{
						mPhoneEditText.setError("Проверьте правильность номера");
						mPhoneEditText.requestFocus();
						return result;
					}
					break;
				}
			}
			result = true;
		}
		else
		{
			mPhoneEditText.setError("Поле должно быть заполнено");
			mPhoneEditText.requestFocus();
			return result;
		}
		return result;
	}

	/**
	 * @return выбранный код страны и введенный номер телефона для отправки на сервер
	 */
	private String getPhone()
	{
		String cCode = spinner.getSelectedItem().toString();
		// The "+..." item stands for a code typed by the user, so no prefix is added.
		if(cCode.equals("+..."))
			cCode = "";
		return cCode+mPhoneEditText.getText().toString();
	}

	/**
	 * Выбор кода страны
	 * @param parent список кодов
	 * @param view вью для отображения
	 * @param position позиция в списке
	 * @param id id выбранного элемента
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Clearing comes before the mask change so text formatted with the old mask is not kept.
		mPhoneEditText.setText("");
		switch (position)
		{
			case 0:
				maskedWatcher.setMask("(###) ###-##-##"); //номер телефона без кода страны
				break;
			case 1:
				maskedWatcher.setMask("(##) ###-##-##");
				break;
			case 2:
				maskedWatcher.setMask("(##) ###-##-##")
				;break;
			case 3:
				// For the free code the spinner's shown item is replaced with "+" so the user
				// types the whole number.
				final TextView t = (TextView)parent.getChildAt(0);
				t.setText("+");
				t.setGravity(Gravity.CENTER_HORIZONTAL);
				maskedWatcher.setMask("###############");
				break;
		}
		if(loadPhone)
		{
			loadPhone = false;
			// Runs after the mask is set so the saved phone is formatted with the mask of the
			// selected code.
			mPhoneEditText.setText(User.getPhone()); //номер телефона без кода страны
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{}

	/**
	 * Показываем ProgressBar и скрываем сообщение об ошибке (в зависимости от типа лоадера). Создаем лоадер и возвращаем его
	 * @param id id лоадера
	 * @param args все, что передано для создания лоадера
	 * @return возвращает лоадер
	 */
	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args)
	{
		AsyncTaskLoader<Boolean> loader = null;
		switch(id)
		{
			case REQUEST_LOADER_ID:
			{
				// The button stays disabled until onLoadFinished, so a second tap cannot start
				// another request while one is running.
				requestButton.setEnabled(false);
				errorText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				loader = new AsyncTaskLoader<Boolean>(getActivity())
				{
					@Override
					public Boolean loadInBackground()
					{
						final String jsonStr = new HttpBuilder().addAppName()
							.addDeviceId().addUid().addPlatform().addMap("phone", getPhone()).downloadUrl("https://shop.example/api/v15/back_call");
						// A missing or unparsable response gives null here and counts as failure.
						final Status status = new Gson().fromJson(jsonStr, Status.class);
						if (status != null)
						{
							return status.isStatus();
						}
						return false;
					}
				};
				break;
			}
		}
		return loader;
	}

	/**
	 * Проверяем результат работы лоадера:
	 * в зависимости от его результата заказываем обратный звонок
	 * и скрываем сообщение о результате и прогресс бар
	 * @param loader типом загрузчика, id
	 * @param data результат загрузки - true/false
	 */
	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data)
	{
		requestButton.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		switch (loader.getId())
		{
			case REQUEST_LOADER_ID:
				if (data)
				{
					final Map<String, Object> eventValue = new HashMap<>();
					AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "CallBack", eventValue);
					GA.trackEvent("Магазин", "Заказали обратный звонок", null);

					//закрываем окно ввода номера
					new Handler().post(new Runnable()
					{
						@Override
						public void run()
						{
							dismiss();
						}
					});
				}
				else
				{
					errorText.setVisibility(View.VISIBLE);
				}
				break;
		}
		// The loader is destroyed so that the next tap creates a fresh request rather than
		// returning the cached result.
		getLoaderManager().destroyLoader(REQUEST_LOADER_ID);
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader)
	{

	}

	/**
	 * Gson fills the status field from the response JSON by name.
	 */
	private class Status
	{
		private boolean status;

		public boolean isStatus()
		{
			return status;
		}
	}
}
