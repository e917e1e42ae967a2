/*
 * Uploads a Bitmap as a single-part multipart POST over HttpURLConnection and reports the HTTP
 * status and response text through Callback. doInBackground sets auth headers from
 * GameConfigManager, encodes the image and writes the multipart framing around it by hand. It then
 * reads the whole reply and always disconnects in finally. Without a callback, results are dropped
 * and errors are only printed.
 */
package com.belrito.zsdk.api;

import android.graphics.Bitmap;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.network.AsyncTaskCoroutine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadBitmapTask extends AsyncTaskCoroutine<Void, Void> {
    private Bitmap bitmap;
    private String url;
    private Callback callback;

    public UploadBitmapTask(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The same boundary string is sent in the Content-Type header and used to frame the body
        // below, so both uses must match.
        String BOUNDARY = "*****";
        // The name uses whole seconds since the epoch: for example, 5,123 ms gives IMG_5.JPG.
        String fileName = "IMG_" + System.currentTimeMillis() / 1000 + ".JPG";
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        try {
            URL connectURL = new URL(url);
            httpURLConnection = (HttpURLConnection) connectURL.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            httpURLConnection.setRequestProperty("pzae-token", GameConfigManager.getInstance().getAccessToken());
            httpURLConnection.setRequestProperty("pzae-appkey", GameConfigManager.getInstance().getAppKey());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // Single-part multipart body holding the image bytes
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(("--" + BOUNDARY + "\r\n").getBytes());
            // The part carries a filename but no form field name and no part Content-Type header.
            outputStream.write(("Content-Disposition: form-data; filename=\"" + fileName + "\"\r\n").getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write(byteArray);
            outputStream.write("\r\n".getBytes());
            outputStream.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());

            // HttpURLConnection throws an IOException here for statuses of 400 and up, so those
            // reach onFailure rather than onSuccess.
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int read;
            // Reads until read returns -1 and collects the whole body before decoding it as UTF-8,
            // so a multibyte character split across two chunks still decodes correctly.
            while ((read = inputStream.read(buffer)) >= 0) {
                body.write(buffer, 0, read);
            }
            String str = body.toString("UTF-8");

            // Drops each NUL character and the rest of its line, since . does not match line
            // breaks: "ok\0xyz" becomes "ok".
            str = str.replaceAll("\0.*", "");
            if (callback != null) {
                callback.onSuccess(httpURLConnection.getResponseCode(), str);
            }
        } catch (Exception e) {
            // Catching Exception also routes runtime errors, such as a null bitmap, to onFailure.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            // A failure while closing calls onFailure even after onSuccess has run, so a callback
            // may see both.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    public interface Callback {
        void onSuccess(int httpStatus, String result);

        void onFailure(Throwable t);
    }
}
