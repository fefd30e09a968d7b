/*
 * Shares a test result through an app the user picks. clickShare disables the share button and
 * shows a chooser of apps that handle text/plain ACTION_SEND, and the list it returns maps each
 * dialog index to a ResolveInfo. Facebook gets the link through the SDK ShareDialog, and VKontakte
 * gets text only. Any other app gets the text plus a JPEG written to the external cache in the
 * background, started for result with SHARE so onActivityResult can delete the file.
 * onActivityResult must also forward each result to callbackManager for the Facebook dialog to
 * report back.
 */
package ru.oblerel.app.tests;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.activities.ShareActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;

public abstract class ShareFacebookActivity extends BaseActivityForTests {

    static MyLog L = new MyLog("ShareFacebookActivity");
    CallbackManager callbackManager;
    protected File tempImageFile;
    ShareDialog shareDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Request code that marks the image-share activity result, so only that result deletes the
     * temp file.
     */
    private static final int SHARE = 55;
    private View mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE) {
            if (tempImageFile != null && tempImageFile.exists()) {
                // The temp image is deleted once the receiving app returns, whatever the result
                // code.
                tempImageFile.delete();
            }
        }
        // Passes every result to the Facebook SDK, whose registered callback depends on it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    protected abstract String getPictureUrl();

    protected abstract String getDescription();

    protected abstract String getLink();

    public void clickShare(View v) {
        if (v != null) {
            mShareButton = v;
            mShareButton.setEnabled(false);
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Filled only at the end of clickShare; the listener reads it at click time, when it
        // already holds the entries the dialog shows.
        final List<ResolveInfo> list = new ArrayList<>();

        DialogInterface.OnClickListener listner = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an app re-enables the button, and cancelling the dialog does the same.
                if (mShareButton != null) {
                    mShareButton.setEnabled(true);
                }
                ResolveInfo info = list.get(which);
                startShareForResolveInfo(info, intent);
            }
        };

        list.addAll(Dialogs.showCustomIntentDialog(this, intent, listner, getString(R.string.share_title), getOnCancelDialogListener()));
    }

    protected DialogInterface.OnCancelListener getOnCancelDialogListener() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mShareButton != null) {
                    mShareButton.setEnabled(true);
                }
            }
        };
    }

    protected void startShareForResolveInfo(ResolveInfo info, final Intent intent) {
        // Apps are matched by substring on the lowercased package plus activity name; for example
        // "com.facebook.katana" contains "facebook".
        String appTitle = (info.activityInfo.packageName + info.activityInfo.name).toLowerCase();
        if (appTitle.contains("facebook")) {
            shareFB();
        } else {
            String appName = info.activityInfo.packageName;
            L.v(appName);
            intent.setPackage(info.activityInfo.packageName);
            String shareText = getDescription() + " " + getLink();
            boolean isVkontakte = appTitle.contains("vkontakte");
            if (isVkontakte) {
                // The greedy pattern removes everything from the first "(" to the last ")"; for
                // example "Quiz (10 questions) link" becomes "Quiz  link".
                shareText = shareText.replaceFirst("\\(.*\\)", "");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(intent);
            } else {
                if (appTitle.contains("twitter")) {
                    shareText = shareText.replaceFirst("\\(.*\\)", "");
                }
                if (appName.equals("com.android.mms")) {//Если это сообщение
                    // The messaging app gets an image type because an image stream is attached
                    // below.
                    intent.setType("image/jpg");
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                new AsyncTask<Void, Void, Boolean>() {
                    ProgressDialog pd;

                    @Override
                    protected void onPreExecute() {
                        // The theme constant is used only from API 14, and older devices get the
                        // default dialog.
                        if (Build.VERSION.SDK_INT < 14) {
                            pd = new ProgressDialog(ShareFacebookActivity.this);
                        } else {
                            pd = new ProgressDialog(ShareFacebookActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        }
                        pd.setMessage("Загрузка...");
                        pd.show();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // The image is written off the main thread, and the stream extra is added
                        // to the shared intent before onPostExecute starts it.
                        File file = getAsyncShareImage();
                        if (file != null) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Any exception from dismissing the dialog or starting the share is logged
                        // instead of thrown; a null file shows an error toast.
                        try {
                            pd.dismiss();
                            if (result.equals(true)) {
                                startActivityForResult(intent, SHARE);
                            } else {
                                Toast.makeText(ShareFacebookActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            L.e(ex, true);
                        }
                    }
                }.execute();
            }
        }
    }

    private void shareFB() {
        String title;
        // The title depends on whether this is a ShareActivity; otherwise it is "Пройди " followed
        // by TITLE_SCREEN.
        if (this instanceof ShareActivity) {
            title = "Мобильное приложение portal.example";
        } else {
            title = "Пройди " + TITLE_SCREEN;
        }
        // When the dialog cannot show link content, nothing is shared and no message is shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(getDescription())
                    .setContentUrl(Uri.parse(getLink()))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    protected abstract int getShareImageResId();

    /**
     * The image is written at JPEG quality 90 to a fixed name, so each share overwrites the
     * previous file. tempImageFile is set before the write, and any exception makes this return
     * null.
     */
    protected File getAsyncShareImage() {
        File resFile = null;
        Bitmap image = BitmapFactory.decodeResource(getResources(), getShareImageResId());
        tempImageFile = new File(getExternalCacheDir(), "temp_share_image.jpg");
        try {
            tempImageFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(tempImageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
            ostream.close();
            resFile = tempImageFile;
        } catch (Exception e) {
            L.e(e, false);
        }
        return resFile;
    }

    /**
     * A call with false must follow one with true, because it dismisses the existing dialog
     * without a null check.
     */
    public void showProgressDialog(boolean show) {
        if (!show) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.send_message));
            mProgressDialog.show();
        }
    }
}
