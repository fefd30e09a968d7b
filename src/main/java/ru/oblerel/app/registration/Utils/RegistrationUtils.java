package ru.oblerel.app.registration.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.registration.AccountActivity;

public class RegistrationUtils {


    public static final int REQUEST_NEWS = 0;
    public static final int REQUEST_COUPONS = 1;
    public static final int REQUEST_BONUS = 2;
    public static final int REQUEST_PROFILE = 3;
    public static final int REQUEST_HISTORY = 4;
    public static final int REQUEST_FAVORITE = 5;
    public static final int REQUEST_MY_COUPONS = 6;
    public static final int REQUEST_SINGLE_COUPONS = 7;
    public static final int REQUEST_SUBSCRIPTION = 8;
    public static final int REQUEST_USER_FORM = 9;
    public static final int REQUEST_SEND_MESSAGE = 10;

    public static boolean isEmailValid(String email) {

        return email.contains("@");
    }

    public static boolean isPasswordValid(String password) {
        if (password.length() > 4) {
            return true;
        } else {
            return false;
        }
    }

    public static void showRegisterAlert(final Context context, final String titleAnalytics) {
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.registration_text_title));
        ad.setIcon(android.R.drawable.ic_menu_info_details);
        ad.setMessage(context.getString(R.string.registration_text));
        ad.setPositiveButton(context.getString(R.string.registration_text_login), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (titleAnalytics != null) {

                }
                Intent intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
            }
        });
        ad.setNegativeButton(context.getString(R.string.registration_text_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (titleAnalytics != null) {

                }
                dialog.cancel();
            }
        });
        final AlertDialog alert = ad.create();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        alert.show();
        TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
        msgTxt.setTextSize(14);
        msgTxt.setGravity(Gravity.CENTER);
    }

    public static void showRegisterAlertWithMessage(final Context context, String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.registration_text_title));
        ad.setIcon(android.R.drawable.ic_menu_info_details);
        ad.setMessage(message);
        ad.setPositiveButton(context.getString(R.string.registration_text_login), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
            }
        });
        ad.setNegativeButton(context.getString(R.string.registration_text_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = ad.create();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        alert.show();
        TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
        msgTxt.setTextSize(14);
        msgTxt.setGravity(Gravity.CENTER);
    }

    public static void showFirstRegisterAlert(final Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.registration_first_title));
        ad.setIcon(android.R.drawable.ic_menu_info_details);
        ad.setMessage(context.getString(R.string.registration_first_text));
        ad.setPositiveButton(context.getString(R.string.registration_first_positive), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
            }
        });
        ad.setNegativeButton(context.getString(R.string.registration_first_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = ad.create();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        alert.show();
        TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
        msgTxt.setTextSize(14);
        msgTxt.setGravity(Gravity.CENTER);
    }

    public static void showRegisterAlertWithCode(final Context context, final int requestCode) {
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.registration_text_title));
        ad.setIcon(android.R.drawable.ic_menu_info_details);
        ad.setMessage(context.getString(R.string.registration_text));
        ad.setPositiveButton(context.getString(R.string.registration_text_login), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(context, AccountActivity.class);
                ((Activity)context).startActivityForResult(intent, requestCode);
            }
        });
        ad.setNegativeButton(context.getString(R.string.registration_text_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = ad.create();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        alert.show();
        TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
        msgTxt.setTextSize(14);
        msgTxt.setGravity(Gravity.CENTER);
    }
}
