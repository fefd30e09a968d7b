/*
 * Builds and starts Android intents for sharing text or images, opening links and launching
 * screens named inside a URL. Sharing goes through the system chooser. The in-app launcher reads
 * the target class and up to five extras from the URL's query parameters, but first requires the
 * app version to meet the minimum given in the URL. When no activity can handle an intent, or
 * starting it fails, the user sees a toast rather than a crash.
 */
package ru.oblerel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.ui.Dialogs;

public class IntentUtils {

    public static final String SHARE_TEXT = "%s \n %s";
    static MyLog log=new MyLog("IntentUtils");

    public static void sharePost(Context context, Post post) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The post's title and numeric id are placed into a fixed link template, with a line break
        // between title and link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s \n http://news.example/m?na=%d&ref=android", post.getTitle(), post.getNid()));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    public static void createShareIntent(Context context, String text, String url){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s \n %s",text,url));
        context.startActivity(Intent.createChooser(shareIntent,context.getString(R.string.share)));
    }

    public static void createShareImageIntent(final Context context, final String text, final String url, String imageUrl, final int requestCode){
        final Uri[] bmpUri = new Uri[1];
        // The load is asynchronous, so this method returns before anything is shared. The chooser
        // opens only when the image finishes loading, and nothing happens if loading fails.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is saved into the device's media store so that other apps can read it
                // through the returned content URI.
                String pathOfBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(),loadedImage ,"title", null);
                bmpUri[0] = Uri.parse(pathOfBmp);
                Intent share = new Intent(Intent.ACTION_SEND);
                // trim() drops the surrounding spaces left by the format when text or url is
                // empty.
                share.putExtra(Intent.EXTRA_TEXT, String.format("%s \n %s", text, url).trim());
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri[0]);
                ((Activity)context).startActivityForResult(Intent.createChooser(share,context.getString(R.string.share)),requestCode);
            }
        });
    }

    @Deprecated
    public static void share(Context context, String text, File imageFile){
        String SHARE_ALL_TEXT = String.format("%s \n %s", text,"http://www.portal.example/test_br/index5.html").trim();
        try {
            final List<Intent> targetedShareIntents = new ArrayList<> ();
            final Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/jpeg");

            // Each activity that accepts a JPEG send gets its own targeted intent, bound to that
            // activity's package below.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
            // With no matching activities nothing is started and no message is shown.
            if (!resInfo.isEmpty()){
                for (ResolveInfo resolveInfo : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);

                    String nameAndPac = (resolveInfo.activityInfo.packageName + resolveInfo.activityInfo.name).toLowerCase ();

                    // Matching checks the lowercased package and activity name together. Targets
                    // that match get a text-only intent, and all others get the image file along
                    // with the text.
                    if (nameAndPac.contains("facebook")||nameAndPac.contains("ru.ok.android")){
                        targetedShare.setType("text/plain");
                        targetedShare.putExtra(Intent.EXTRA_TEXT,"http://www.portal.example/test_br/index5.html?extraText="+"\n"+"\n"+"Hey!\nThis is a neat pic!");
                    }else {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT,"for other apps");
                        targetedShare.setType("image/jpeg");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, SHARE_ALL_TEXT);
                        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    }

                    targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
                // The first target opens the chooser, the rest are offered as initial intents
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Попробуй поделись");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                context.startActivity(chooserIntent);
            }

        }
        catch (Exception e) {
            log.e(e,true);
        }

    }


    public static void createInAppIntent(Activity activity, String url){
        log.d("url="+url);
        try {
            Uri uri=Uri.parse(url);
            // A non-numeric minimum version makes parseInt throw inside isValidVersion, which the
            // outer catch turns into an error toast.
            if (!isValidVersion(activity, uri)){
                Dialogs.showDialogUpdateApp(activity);
                return;
            }
            final Intent intent=new Intent();
            String className;
            try {
                // The query parameter must hold a fully qualified class name. If it is absent,
                // Class.forName gets null, and the outer catch shows the error toast instead of
                // the update dialog.
                className=uri.getQueryParameter("android");
                intent.setClass(activity, Class.forName(className));
            } catch (ClassNotFoundException e) {
                log.e(e,false);
                Dialogs.showDialogUpdateApp(activity);
                return;
            }
            // Only keys data1 through data5 are copied, each as a String extra, and empty or
            // missing values are skipped.
            for (int i = 1; i <=5 ; i++) {
                String s="data"+i;
                String value=uri.getQueryParameter(s);
                log.i("key="+s+"/value="+value);
                if (!TextUtils.isEmpty(value))
                intent.putExtra(s,value);
            }
            // Only this one class name gets the extra boolean flag.
            if (className.equals("ru.renteno.app.mobileshop.internal.GoodsActivity")){
                intent.putExtra("from_push",true);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity,"Ошибка",Toast.LENGTH_SHORT).show();
            log.e(e,true);
        }
    }

    private static boolean isValidVersion(Activity act, Uri uri) {
        boolean result=true;
        // A missing parameter counts as valid, so URLs with no minimum version always pass. For
        // example, a value of 12 fails when the app's version is 10.
        String versString=uri.getQueryParameter("android_version");
        if (versString==null){
            log.w("isValidVersion: uri.getQueryParameter(android_version)=null");
        }else {
            int minVers=Integer.parseInt(versString);
            if (MyApplication.getVersionApp()<minVers)
                result=false;
        }
        return result;
    }

    public static void gotoSite(String url, Context context) {
        Uri address=Uri.parse(url);
        Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
        startIsValidIntent(openlinkIntent,context,"Подходящего приложения не найдено");
    }

    public static void startIsValidIntent(Intent intent, Context context, String toastMessage){
        // Checking resolution first avoids the exception startActivity throws when no app can
        // handle the intent. The catch still covers a launch failure after resolution.
        if (isValidIntent(intent,context)){
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                log.e(e,true);
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isValidIntent(Intent intent, Context context){
        // A null intent, or one that no installed activity handles, gives false.
        return intent!=null&&intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void checkStartPostActivity(){
    }
}
