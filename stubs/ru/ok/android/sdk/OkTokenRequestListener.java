// Stand-in for the Odnoklassniki SDK (ru.ok.android.sdk): the answer to an OK sign-in.
package ru.ok.android.sdk;

public interface OkTokenRequestListener {

    void onSuccess(String token);

    void onError();

    void onCancel();
}
