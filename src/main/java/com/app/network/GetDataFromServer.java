/*
 * Runs one HTTP request on an AsyncTask and passes the decoded body to a listener, tagged with the
 * code fixed at construction so one listener can tell several requests apart. getJsonFromServer
 * optionally shows a progress dialog on the calling thread. doInBackground then does all network
 * work, and onPostExecute dismisses the dialog and calls the listener. A failure never reaches the
 * caller as an exception.
 */
package com.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a URL off the main thread and hands the body, or "" on any failure, to the listener on
 * the main thread together with the code given here.
 */
public class GetDataFromServer {

	private AsyncTaskCompleteListener<String> listener;
	/**
	 * Handed back unchanged with every result, so each call made through this object reports the
	 * same code.
	 */
	private int code;

	public GetDataFromServer(AsyncTaskCompleteListener<String> listener, int code) {
		this.listener = listener;
		this.code = code;
	}

	/**
	 * Posts params as a form when there are any, else makes a GET. isProgress shows a progress
	 * dialog while it loads.
	 */
	public void getJsonFromServer(Context context, final String url,
			final Map<String, String> params, boolean isProgress) {
		// Shown before the task starts, so it stays up for the whole request; it is null when
		// isProgress is false, and onPostExecute checks for that.
		final ProgressDialog progress = isProgress ? ProgressDialog.show(context, null, "Loading...") : null;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... v) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Any non-null map, even an empty one, makes this a POST, because
					// setDoOutput(true) switches HttpURLConnection from GET to POST.
					if (params != null) {
						Uri.Builder form = new Uri.Builder();
						for (Map.Entry<String, String> param : params.entrySet()) {
							// Uri.Builder percent-encodes each key and value and joins the pairs
							// with &, which gives the urlencoded form body.
							form.appendQueryParameter(param.getKey(), param.getValue());
						}
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						// The body must be written before getResponseCode, because asking for the
						// response sends the request.
						out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
						out.close();
					}
					// Only status 200 counts; any other status, even another 2xx, gives the same
					// empty string as a failure.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return "";
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					// Decoded as UTF-8 whatever charset the response declares.
					return body.toString("UTF-8");
				} catch (Exception e) {
					// Every exception, such as a malformed URL, a network error or an encoding
					// failure, is printed and becomes an empty string, so the listener cannot tell
					// a failure from an empty 200 body.
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (progress != null) {
					progress.dismiss();
				}
				// Runs on the main thread after the dialog is gone, so the listener may update
				// views directly.
				listener.onTaskComplete(result, code);
			}
		}.execute();
	}
}
