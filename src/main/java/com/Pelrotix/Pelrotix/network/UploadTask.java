/*
 * Uploads a local file to a fixed HTTP endpoint as a multipart/form-data POST on a background
 * thread, reporting start, percentage progress and the server's reply to a registered listener.
 * The task takes three string arguments: the file path, the value for the custNo field and the
 * value for the songid field. onPreExecute, onProgressUpdate and onPostExecute each call the
 * listener, so setListener must be called before execute. doInBackground writes two text parts and
 * then the file part, streams the file, closes the multipart body and reads the response body only
 * when the status is 200.
 */
package com.Pelrotix.Pelrotix.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UploadTask extends AsyncTask<String, String, String> {
    private final String tag = "UploadTask";
    String httpUrl = "https://uploads.example/share/upload";

    private UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStartUpload();
    }

    @Override
    protected String doInBackground(String... strings) {
        File file = null;
        FileInputStream fis = null;
        DataOutputStream wr = null;
        HttpURLConnection conn = null;
        URL url = null;
        String crlf = "\r\n";
        String twoHyphens = "--";
        // A fresh random boundary per request makes it unlikely to appear inside the field values
        // or the file bytes.
        String boundary = UUID.randomUUID().toString();
        String charset = "UTF-8";
        String responseFromServer = null;
        int bytesRead, bytesAvailable, bufferSize, readCount = 0;
        final int max = 1*1024*1024;
        byte[] buffer;
        try {
            file = new File(strings[0]);
            url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Chunked streaming with chunks of up to 1 MiB sends the body as it is written, so no
            // Content-Length is needed and the file is not held whole in memory.
            conn.setChunkedStreamingMode(max);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            wr = new DataOutputStream(conn.getOutputStream());
            // Each part opens with "--" plus the boundary, and a blank line separates its headers
            // from its content; the file part's filename is the full path given in strings[0].
            wr.writeBytes(
                    new StringBuffer().append(crlf)
                    .append(twoHyphens).append(boundary).append(crlf)
                    .append("Content-Disposition: form-data; name=\"custNo\"").append(crlf)
                    .append("Content-Type: text/plain; charset=" + charset+ crlf)
                    .append("Content-Transfer-Encoding: 8bit").append(crlf)
                    .append(crlf).append(strings[1]).append(crlf)

                    .append(twoHyphens).append(boundary).append(crlf)
                    .append("Content-Disposition: form-data; name=\"songid\"").append(crlf)
                    .append("Content-Type: text/plain; charset=" + charset + crlf)
                    .append("Content-Transfer-Encoding: 8bit").append(crlf)
                    .append(crlf).append(strings[2]).append(crlf)

                    .append(twoHyphens + boundary + crlf)
                    .append("Content-Disposition: form-data; name=\"uploaded_file\";filename=\""+strings[0]+"\"") .append(crlf)
                    .append(crlf).toString());
            fis = new FileInputStream(file);
            bytesAvailable = fis.available();
            // The buffer is the smaller of the available bytes and 1 MiB; for an empty file it is
            // 0 bytes, read returns 0, and the loop ends without publishing progress.
            bufferSize = Math.min(bytesAvailable, max);
            buffer = new byte[bufferSize];
//			read file and write it into form...
            while ((bytesRead = fis.read(buffer, 0, bufferSize)) > 0) {
                wr.write(buffer, 0, bytesRead);
                readCount = readCount + bytesRead;
                // Multiplying in long avoids int overflow for large files; for example, 524288
                // bytes read of 2097152 gives 524288*100/2097152 = 25.
                publishProgress(String.valueOf((int) (((long) readCount * 100) / bytesAvailable)));
            }
            wr.writeBytes(crlf);
            // The trailing "--" after the boundary marks the end of the multipart body.
            wr.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            wr.flush();
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.d(tag, "responseCode = "+responseCode+", responseMessage = "+responseMessage);
            if(responseCode == 200){
                InputStream response = conn.getInputStream();
                responseFromServer = get_string_from_InputStream(response);
                response.close();
            }
            fis.close();
            wr.close();
            conn.disconnect();
            return responseFromServer;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException ignored) { }
            }
            if (wr != null) {
                try { wr.close(); } catch (IOException ignored) { }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after a caught exception, so the listener receives null as it does for a
        // non-200 status.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and parses the percentage string back into an int.
        listener.onUploadProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        listener.onUploadComplete(s);
    }

    /**
     * Reads until end of stream, closes the given stream and decodes the collected bytes as UTF-8.
     */
    protected String get_string_from_InputStream(InputStream is) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[1024];
        while( (count = is.read(buffer)) != -1 ){
            bao.write(buffer, 0, count);
        }
        is.close();
        String str = new String(bao.toByteArray(), StandardCharsets.UTF_8);
        bao.close();
        return str;
    }
}
