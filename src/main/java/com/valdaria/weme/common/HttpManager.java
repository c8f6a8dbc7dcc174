/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and returns the status code
 * with the body's text in an HttpResponseData. Both public methods hand their URL and headers to
 * execute. It adds each header, writes an entity body only when one is given, then reads the
 * response and decodes it as UTF-8. An IOException anywhere in that path is logged and turned into
 * status 0 with null content, so isSuccess is false for it. The connection is disconnected whether
 * or not reading succeeds.
 */
package com.valdaria.weme.common;

import android.content.Context;

import com.valdaria.weme.WmLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Blocking HTTP requests; call them off the UI thread. Headers are name and value pairs. A request
 * that fails to connect answers status code 0 and no content. They are sent through the platform's
 * HttpURLConnection: Android's own org.apache.http.conn.ssl classes keep httpclient's from running.
 */
public class HttpManager
{
    private static final String TAG = "HttpManager";

    public enum HttpResponseType
    {
        STRING
    }

    public static class HttpResponseData
    {
        /**
         * 0 only when execute caught an IOException; otherwise the server's HTTP status.
         */
        private final int statusCode;
        private final Object content;

        HttpResponseData(int statusCode, Object content)
        {
            this.statusCode = statusCode;
            this.content = content;
        }

        public int getStatusCode()
        {
            return this.statusCode;
        }

        public Object getContent()
        {
            return this.content;
        }

        /**
         * True for 2xx only: 204 counts, while 304, 404 and the failure code 0 do not.
         */
        public boolean isSuccess()
        {
            return this.statusCode >= 200 && this.statusCode < 300;
        }
    }

    public static HttpResponseData requestGET(Context context, String url, List<NameValuePair> headers, HttpResponseType type)
    {
        // A null entity leaves output off, so the connection keeps its default GET method.
        return execute(url, headers, null);
    }

    public static HttpResponseData requestPOST(Context context, String url, List<NameValuePair> headers, HttpEntity entity, HttpResponseType type)
    {
        return execute(url, headers, entity);
    }

    // STRING is the only response type: the content is the body's text.
    private static HttpResponseData execute(String url, List<NameValuePair> headers, HttpEntity entity)
    {
        try
        {
            final HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            try
            {
                if (headers != null)
                {
                    for (final NameValuePair header : headers)
                    {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                }
                if (entity != null)
                {
                    // Turning output on makes HttpURLConnection send the request as POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    final OutputStream out = connection.getOutputStream();
                    entity.writeTo(out);
                    // Closing the stream finishes the body before the response is asked for.
                    out.close();
                }
                final int statusCode = connection.getResponseCode();
                // For 400 and above the body comes from the error stream, which can be null when
                // the server sent none. The null check below then leaves the content as an empty
                // string rather than null.
                final InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                final ByteArrayOutputStream content = new ByteArrayOutputStream();
                if (in != null)
                {
                    final byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) != -1;)
                    {
                        content.write(buffer, 0, read);
                    }
                    in.close();
                }
                return new HttpResponseData(statusCode, content.toString("UTF-8"));
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            WmLog.d(TAG, url + " failed: " + e);
            return new HttpResponseData(0, null);
        }
    }
}
