/*
 * Carries out the native side of commands that a web page sends through JsHandler. It opens mail,
 * SMS, dialer, browser, social and modal screens through intents, copies text, forwards tracking
 * events, and keeps one set of issue photos. The single shared instance holds that photo map and
 * the fragment last passed to selectImage, so photos picked through any handler land in the same
 * map. The photo flow runs in order: selectImage launches the picker, handleResult shrinks the
 * chosen image, sends it as Base64 to the page and stores it under a generated key,
 * deleteImageData or clearImageData drop entries, and pzaeGetIssue uploads every stored photo and
 * drops the set.
 */
package com.belrito.zsdk.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.api.PostTask;
import com.belrito.zsdk.api.UploadBitmapTask;
import com.belrito.zsdk.gui.MobileActivity;
import com.belrito.zsdk.gui.MobileWebFragment;
import com.belrito.zsdk.utils.ConstantsSDK;
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil;
import com.belrito.zsdk.utils.PermissionUtils;
import com.belrito.zsdk.utils.Res;
import com.belrito.zsdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public final class CmdDashboard {

    private static final String TAG = CmdDashboard.class.getSimpleName();

    private static CmdDashboard INSTANCE = null;
    /**
     * Photos picked for the current issue, keyed by the same index string sent to the page. The
     * map is null until the first photo is added and is set back to null after pzaeGetIssue
     * uploads with a non-zero id.
     */
    private HashMap<String,Bitmap> issuePhotos;
    /**
     * Fragment whose page receives the getImageData script. It is set only by selectImage, so
     * handleResult depends on selectImage having run first.
     */
    private MobileWebFragment webFragment;

    private CmdDashboard() {
    }

    /**
     * Creates the one shared instance on the first call. Every later call returns the same object,
     * and so the same photo map and stored fragment.
     */
    public static CmdDashboard getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new CmdDashboard();
        }
        return INSTANCE;
    }


    /**
     * Handles a picker result. Only REQUEST_CODE_PICKER with RESULT_OK is processed; any other
     * request or a cancellation is ignored. The image is shrunk, encoded as JPEG at quality 100,
     * Base64 encoded and passed to the page's getImageData with a new key. It is then stored under
     * that key so later delete or upload commands can find it. Any failure is only printed to the
     * log.
     */
    public void handleResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        if (requestCode == ConstantsSDK.REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK) {
            try{
                Bitmap bmp = getCompressedBitmapFromUri(intent.getData());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // NO_WRAP keeps the Base64 text on a single line, which the single-quoted
                // JavaScript string literal built below needs.
                final String base64Image = Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);

                // The key is "img" followed by the current time in epoch milliseconds, so the page
                // and the map refer to the same photo by this string.
                String index = "img" +  Calendar.getInstance().getTimeInMillis();
                String script = String.format("getImageData('%s', '%s');",base64Image, index);
                webFragment.invokeJavascript(script);

                if (issuePhotos == null) {
                    issuePhotos = new HashMap<>();
                }
                issuePhotos.put(index,bmp);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads support_email from the JSON and opens a mailto: view intent for it. A missing key or a
     * failed launch ends in the error toast.
     */
    void pzaeOpenContact(Activity activity, String params) {
        Log.i(TAG, "pzaeOpenContact:" + params);
        try {
            JSONObject jsonObj = new JSONObject(params);
            String supportEmail = jsonObj.getString("support_email");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + supportEmail));
            activity.startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the messaging app with the JSON body prefilled through the sms_body extra and the
     * MMS/SMS MIME type; no recipient is set.
     */
    void pzaeSendSMS(Activity activity, String params) {
        Log.i(TAG, "pzaeSendSMS:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            String shareBody = jsonObj.getString("body");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", shareBody);
            activity.startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

	/**
	 * Builds an ACTION_SEND email from the JSON subject and body. The body is treated as HTML and
	 * turned into styled text by Html.fromHtml, and the user picks the mail client from a chooser.
	 */
	void pzaeSendEmail(Activity activity, String params) {
        Log.i(TAG, "pzaeSendEmail:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            String subjectText = jsonObj.getString("subject");
            String bodyText = jsonObj.getString("body");

            Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));
            activity.startActivity(Intent.createChooser(sendIntent, "Choose an email client from..."));

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Open a webpage in the browser, for links that cannot be opened in the application
     * @param activity
     * @param params: - JSON holding the link to open
     */
    public void pzaeOpenBrowser(Activity activity, String params){
        Log.i(TAG, "pzaeOpenBrowser:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            // Only the url key is read here; the private overload performs the launch and shows
            // its own error toast.
            Uri urlText = Uri.parse(jsonObj.getString("url"));
            pzaeOpenBrowser(activity, urlText);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Open link in the browser to use if the desired link cannot be opened in the application
     * @param activity
     * @param url
     */
    private void pzaeOpenBrowser(Activity activity, Uri url) {
        Log.i(TAG, "pzaeOpenBrowser:" + url);
        try {

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, url);
            activity.startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    public void libraryOpenFBFanpage(final Activity activity, String params) {
        Log.i(TAG, "pzaeOpenFanPage:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            String pageID= jsonObj.getString("pageid");
            String callbackUrl = null;
            if(jsonObj.has("callbackUrl"))
                callbackUrl= jsonObj.getString("callbackUrl");

            // isSocial defaults to false when absent, so the reload broadcast is sent by default.
            final boolean isSocial  = jsonObj.has("isSocial")?jsonObj.getBoolean("isSocial"):false;

            try {
                // getPackageInfo throws when the package is not installed, which sends control to
                // the browser fallback below.
                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageID));
                activity.startActivity(fb);
            } catch (Exception e) {
                Uri url= Uri.parse("https://m.facebook.com/profile.php?id=" + pageID);
                pzaeOpenBrowser(activity, url);
            }

            if(!TextUtils.isEmpty(callbackUrl)){

                // A callback path without a host is prefixed with the fixed API host before
                // posting.
                if(!Utils.hasDomain(callbackUrl)){
                    callbackUrl = "https://api.publisher.example"+callbackUrl;
                }

                new PostTask(activity, callbackUrl, null,false, new PostTask.Callback() {
                    @Override
                    public void onSuccess(final String response) {
                        if (!isSocial) {
                            // Only receivers registered with LocalBroadcastManager inside this
                            // process get this reload broadcast.
                            Intent sendIntent = new Intent("com.belrito.zsdk.broadcast");
                            sendIntent.putExtra("category", "reload");

                            LocalBroadcastManager.getInstance(activity).sendBroadcast(sendIntent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable ex) {

                    }
                }).execute();
            }

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

    public void librarypzaeOpenGroup(Activity activity, String params) {
        Log.i(TAG, "pzaeOpenGroup:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            String groupID = jsonObj.getString("groupid");

            try {
                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + groupID));
                activity.startActivity(fb);

            } catch (Exception e) {
                Uri url = Uri.parse("https://facebook.com/groups/" + groupID);
                pzaeOpenBrowser(activity, url);

            }

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Opens MobileActivity with KEY_DATA set to a one-element array whose action is the given url.
     * For example, url "/help" gives [{'action':'/help'}].
     */
    public void pzaeOpenModal(Activity activity, String params) {
        Log.i(TAG, "pzaeOpenModal:" + params);
        try {
            JSONObject jsonObj = new JSONObject(params);
            String url = jsonObj.getString("url");

            Intent sendIntent = new Intent(activity, MobileActivity.class);

            sendIntent.putExtra(MobileActivity.KEY_DATA,"[{'action':'"+ url+"'}]");

            activity.startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * ACTION_DIAL only fills the dialer with tel:number and leaves placing the call to the user.
     */
    void pzaeMakePhoneCall(Activity activity, String params) {
        Log.i(TAG, "pzaeMakePhoneCall:" + params);
        try {

            JSONObject jsonObj = new JSONObject(params);
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + jsonObj.getString("number")));
            activity.startActivity(callIntent);

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Copies the trimmed data value to the clipboard, then shows the copied toast. Below Honeycomb
     * it uses the older text ClipboardManager; on later versions it uses ClipData. Leading and
     * trailing spaces in data are dropped.
     */
    void pzaeCopyToClipboard(Activity activity, String params) {
        try {
            int sdk = android.os.Build.VERSION.SDK_INT;
            JSONObject jsonObj = new JSONObject(params);
            String data = jsonObj.getString("data").trim();

            if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(data);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("clipboard", data);
                clipboard.setPrimaryClip(clip);
            }

            Toast.makeText(activity, Res.string(activity, R.string.copied), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();

        }
    }





    /**
     * Once the page reports a non-zero issue id, uploads each stored photo to the issue image URL
     * with ?id= appended, then drops the whole set. The id arrives as a string and goes through
     * Long.parseLong, so a non-numeric value ends in the error toast. An id of 0 keeps the photos
     * for a later call. Only the bitmaps are sent, not their keys.
     */
    public void pzaeGetIssue(final Activity activity, MobileWebFragment webFragment, String  params){
        Log.i(TAG, "pzaeGetIssue:" + params);

        try{
            JSONObject jsonObj = new JSONObject(params);
            long id =  Long.parseLong(jsonObj.getString("id"));

            if (id != 0) {
                if (issuePhotos != null) {

                    for (java.util.Map.Entry<String, Bitmap> entry : issuePhotos.entrySet()) {
                        String key = entry.getKey();
                        Bitmap value = entry.getValue();

                        new UploadBitmapTask(ConstantsSDK.URL_UPLOAD_ISSUE_IMAGE+ "?id="+id,value).execute();
                    }
                }
                // Setting the field to null rather than clearing it means the next picked photo
                // starts a new map.
                issuePhotos = null;
            }

        }catch (Exception e){
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Removes the photo whose key equals index. A missing index gives an empty string, which
     * matches no stored key, so nothing is removed. When no photos are stored it returns before
     * parsing params.
     */
    public void deleteImageData(Activity activity, MobileWebFragment webFragment, String  params){
        Log.i(TAG, "deleteImageData:" + params);
        if(issuePhotos == null){
            return;
        }

        if(issuePhotos.isEmpty()){
            return;
        }

        try{
            JSONObject jsonObj = new JSONObject(params);
            String id = jsonObj.optString("index");

            if(issuePhotos.containsKey(id)){
                issuePhotos.remove(id);
            }

            Log.d(TAG,"issue photo size:"+ issuePhotos.size());

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Empties the photo set without uploading anything; JsHandler calls it for pzaeGetError.
     */
    public void clearImageData(Activity activity){
        Log.d(TAG,"clearImageData");
        if(issuePhotos == null ){
            return;
        }

        if(issuePhotos.isEmpty()){
            return;
        }

        issuePhotos.clear();
    }

    /**
     * Opens the gallery picker for one more issue photo, or shows a blocking alert when more than
     * two photos are stored. With 2 stored the picker opens and a third can be added; with 3
     * stored the alert appears. The fragment is remembered for handleResult. Without read storage
     * permission it only requests it and opens no picker, so the page must send the command again
     * after the grant.
     */
    public void selectImage(final Activity activity, MobileWebFragment webFragment, String  params){
        try {

            Log.d(TAG,"selectImage: "+ params);



            if(issuePhotos != null && issuePhotos.size() > 2){


                AlertDialog.Builder alert= new AlertDialog.Builder(activity);
                alert.setMessage( activity.getString(R.string.alert_image_validate));

                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                Dialog errorDialog = alert.create();
                // Non-cancelable, so back presses and outside taps do not close the alert; only
                // the Ok button does.
                errorDialog.setCancelable(false);
                errorDialog.show();
                return;
            }



            this.webFragment = webFragment;

            boolean hasReadStoragePermission = PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!hasReadStoragePermission) {
                PermissionUtils.requestPermission(Library.currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (hasReadStoragePermission) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");

                activity.startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose photo"), ConstantsSDK.REQUEST_CODE_PICKER);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resolves the picked content URI to a file path through the DATA column, reads only the image
     * size, then decodes a downsampled copy. On any failure, such as no path for the URI, it
     * returns a blank white 100x100 bitmap instead, so handleResult still sends and stores an
     * image.
     */
    private Bitmap getCompressedBitmapFromUri(Uri data){
        Bitmap bitmap;

        try{
            String[] file = {MediaStore.Images.Media.DATA};
            Cursor cursor = Library.currentActivity.managedQuery(data, file, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imgPath = cursor.getString(column_index);

            // Read only the image bounds, no bitmap is returned
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns no bitmap and fills outWidth and
            // outHeight with the source size.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            BitmapFactory.decodeFile(imgPath, options);

            int REQUIRED_SIZE = 75;
            int scale = 1;

            // Doubles the sample size while half the sampled width and height both stay at least
            // 75. For a 4000x3000 image, scale goes 1, 2, 4, 8, 16, 32 and stops because 4000/32/2
            // = 62 is below 75. That gives a decoded image of about 125x93.
            while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                    && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(imgPath,o2);
        }catch (Exception e){
            e.printStackTrace();
            bitmap = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }

        return bitmap;
    }



    /**
     * Reads label and value from the JSON and parses value as a nested JSON string. It then passes
     * that object's name field with the label to trackPayment_RegisterClick. For example, value
     * {"name":"card"} sends type "card". Errors are only printed.
     */
    public void trackingFromWeb(Activity activity, String  params){
        try{
            JSONObject jsonObj = new JSONObject(params);

            String label = jsonObj.getString("label");
            String value = jsonObj.getString("value");

            JSONObject valueJson = new JSONObject(value);
            String type = valueJson.getString("name");


            LibraryAppsFlyerUtil.getInstance().trackPayment_RegisterClick(activity,label,type);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
