/*
 * Posts a mail request as a form and reports success as a Boolean. The params are key, address,
 * app name and message, in that order. The primary server is tried first. If its reply is not OK
 * or the call fails with an IOException, the same form is posted once to a backup server, and that
 * server's reply decides the result. Any other exception returns false.
 */
package com.lorvonex.alarmaantirobo.tasks;

import android.os.AsyncTask;

import java.io.IOException;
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

public class MailSendTask extends AsyncTask<String, Void, Boolean> {


    protected Boolean sendMail(String... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://alarm-backend.example/apps/mail.php?");
            List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
            // Fewer than four params throw here, before any network call, and the outer handler
            // returns false.
            nvpList.add(new BasicNameValuePair("key", params[0]));
            nvpList.add(new BasicNameValuePair("mail", params[1]));
            nvpList.add(new BasicNameValuePair("app", params[2]));
            nvpList.add(new BasicNameValuePair("mensaje", params[3]));
            httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
            HttpResponse response;
            String respuesta = "";
            // An unreachable primary server leaves the answer empty, so the backup is tried.
            try {
                response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                respuesta = EntityUtils.toString(entity);
            } catch (IOException e) {
            } finally {
                // Shutting down in finally frees the first client's connections before the backup
                // attempt opens its own client.
                httpClient.getConnectionManager().shutdown();
            }
            // This accepts "ok" in any case, or any reply that begins with uppercase "OK", such as
            // "OK;sent". A reply of "okay" fails.
            if(respuesta.equalsIgnoreCase("OK") || respuesta.startsWith("OK")) {
                return true;
            } else {
                HttpClient httpClient2 = new DefaultHttpClient();
                HttpPost httpPost2 = new HttpPost("https://alarm-backup.example/apps/mail.php?");
                List<NameValuePair> nvpList2 = new ArrayList<NameValuePair>();
                nvpList2.add(new BasicNameValuePair("key", params[0]));
                nvpList2.add(new BasicNameValuePair("mail", params[1]));
                nvpList2.add(new BasicNameValuePair("app", params[2]));
                nvpList2.add(new BasicNameValuePair("mensaje", params[3]));
                httpPost2.setEntity(new UrlEncodedFormEntity(nvpList2, "UTF-8"));
                HttpResponse response2;
                // Failures of the backup call go to the outer catch and give false.
                response2 = httpClient2.execute(httpPost2);
                HttpEntity entity2 = response2.getEntity();
                String respuesta2 = EntityUtils.toString(entity2);
                httpClient2.getConnectionManager().shutdown();
                if(respuesta2.equalsIgnoreCase("OK") || respuesta2.startsWith("OK")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) { return false; }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return sendMail(params);
    }

}
