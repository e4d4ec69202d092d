/*
 * Fetches remote version information in the background and then asks the alarm to check for an
 * update. doInBackground posts a key and an app name to the primary server. A reply that starts
 * with "OK;" is stored in alarm.remoteVersionInfo with version checks enabled; any other reply or
 * failure reads a plain-text mirror instead and sets versionCheckDisabled to true. onPostExecute
 * runs on the UI thread and calls checkForUpdate only when some information was stored. The
 * background thread writes both alarm fields, and the UI thread reads them afterwards.
 */
package com.lorvonex.alarmaantirobo.tasks;

import android.os.AsyncTask;

import com.lorvonex.alarmaantirobo.Alarma;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ConfigFetchTask extends AsyncTask<String, Void, Void> {

    private Alarma alarm;

    public ConfigFetchTask(Alarma alarm) {
        this.alarm = alarm;
    }

    protected Void queryServer(String... params) {

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://alarm-backend.example/apps/consulta.php?");
            List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
            // At least two params are needed; with fewer, the exception is caught below and the
            // mirror is used.
            nvpList.add(new BasicNameValuePair("key", params[0]));
            nvpList.add(new BasicNameValuePair("app", params[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
            HttpResponse response;
            response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String respuesta = EntityUtils.toString(entity);
            // The whole reply is stored, including its "OK;" prefix. Any other body, even a server
            // error page, counts as failure.
            if (respuesta.startsWith("OK;")) {
                alarm.versionCheckDisabled = false;
                alarm.remoteVersionInfo = respuesta;
            } else {
                loadBackupConfig();
            }

        } catch (Exception e) {
            // Network and parsing failures take the same mirror path as a reply that is not OK.
            loadBackupConfig();
        }

        return null;
    }

    /**
     * readLine drops line breaks, so a file holding "a", a newline, then "b" comes back as "ab". A
     * read error returns the lines read so far, and the stream is closed in every case.
     */
    private static String readStream(InputStream is) throws UnsupportedEncodingException {
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String lineInfile = null;
        StringBuilder sBuilder = new StringBuilder();

        try {
            while ((lineInfile = bReader.readLine()) != null) {
                sBuilder.append(lineInfile);
            }

        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return sBuilder.toString();
    }

    private void loadBackupConfig() {
        try {
            // The flag is set before connecting, so it stays true even when the mirror cannot be
            // read.
            alarm.versionCheckDisabled = true;
            URI backupURI = URI.create("https://config-mirror.example/alarmaantirobo.txt");
            URL backupURL = backupURI.toURL();
            URLConnection conn = backupURL.openConnection();
            InputStream inputStream = conn.getInputStream();
            // When the mirror fails, remoteVersionInfo keeps whatever value it already had.
            alarm.remoteVersionInfo = readStream(inputStream);
        } catch (Exception e) {}
    }

    protected void finishFetch(Void result) {
        // A null value skips the update check entirely.
        if (alarm.remoteVersionInfo != null)
            alarm.checkForUpdate();
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        return queryServer(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishFetch(result);
    }

}
