package ru.oblerel.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.fragments.RequestCallFragment;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.IntentUtils;

/**
 * Контакты магазина: телефон, звонок оператору и заказ обратного звонка.
 */
public class ContactsActivity extends BaseActivityForTests implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_contacts);
        findViewById(R.id.shop_contacts_call).setOnClickListener(this);
        findViewById(R.id.shop_contacts_request_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_contacts_call) {
            IntentUtils.startIsValidIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + getString(R.string.shop_contacts_phone_number))), this,
                    getString(R.string.shop_contacts_no_dialer));
        } else if (v.getId() == R.id.shop_contacts_request_call) {
            new RequestCallFragment().show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Контакты магазина";
    }
}
