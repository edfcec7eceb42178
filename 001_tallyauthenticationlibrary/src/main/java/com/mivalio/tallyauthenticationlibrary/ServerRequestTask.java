package com.mivalio.tallyauthenticationlibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/* This class is an asynchronous task which makes HTTPS requests to server for tokens and verification code
 */
final class ServerRequestTask extends AsyncTask {

	private String requestBody = null;
	private String url = null;
	/**
	 * The type selects both the response handler and the error codes: token 1/2/4, auth 5/6/8 for
	 * no network, I/O failure and timeout.
	 */
	private int requestType = 0; // 0 for Token, 1 for Auth
	private HashMap<String, String> headers = null;

	/*
	 * Constructor
	 * @param requestType
	 * @param requestUrl
	 * @param body
	 * @param requestHeaders
	 */
	ServerRequestTask(int requestType, String requestUrl, String body, HashMap<String, String> requestHeaders) {

		requestBody = body;
		url = requestUrl;
		this.requestType = requestType;
		headers = requestHeaders;
	}

	/*
	 * This method sends an HTTPS POST request to the server if a network connection is available.
	 * Returns server response on success and null if there is no connection or an error accessing the server
	 * @return String
	 */
	private String sendRequest() {

		String response = null;

		try {
			// Connectivity is checked first, so with no active network no connection is attempted
			// and null is returned with the error already set.
			ConnectivityManager cm = (ConnectivityManager) UiHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

			if (isConnected) {

				URL urlObject = new URL(url);
				HttpsURLConnection connection = (HttpsURLConnection) urlObject.openConnection();
				connection.setReadTimeout(30000); // 30 seconds
				connection.setConnectTimeout(30000);
				connection.setRequestMethod("POST");

				// Add headers
				connection.setRequestProperty("Content-Length", String.valueOf(requestBody.length()));

				Set<Map.Entry<String, String>> entrySet = headers.entrySet();
				Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();

				while (iterator.hasNext()) {

					Map.Entry<String, String> pairs = iterator.next();
					connection.setRequestProperty(pairs.getKey(), pairs.getValue());
				}

				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.writeBytes(requestBody); // Body of the POST request to write
				outputStream.flush();
				outputStream.close();

				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String inputLine;
				StringBuffer serverResponse = new StringBuffer();

				// readLine strips line terminators, so response lines are joined without
				// separators.
				while ((inputLine = in.readLine()) != null) {

					serverResponse.append(inputLine);
				}
				in.close();

				response = serverResponse.toString();
			}
			else {

				if (requestType == 0) {

					TallyLoginInterface.setErrorCode(1);
				}
				else {

					TallyLoginInterface.setErrorCode(5); 
				}

				TallyLoginInterface.setErrorDescription("Connect to the internet and try again.");

				TallyLoginInterface.setResult(null);
			}
		}

		catch (SocketTimeoutException e) {

			if (requestType == 0)
				TallyLoginInterface.setErrorCode(4);
			else
				TallyLoginInterface.setErrorCode(8);

			TallyLoginInterface.setErrorDescription("It took longer than usual. Try again.");
			TallyLoginInterface.setResult(null);
		}

		catch (IOException e) {

			if (requestType == 0) {

				TallyLoginInterface.setErrorCode(2);
			}
			else {

				TallyLoginInterface.setErrorCode(6);
			}

			TallyLoginInterface.setErrorDescription("Server unavailable");
			TallyLoginInterface.setResult(null);
		}

		return response;
	}

	/*
	 * After the task has finished, passes the response received from the server on for handling,
	 * or on failure dismisses the progress dialog and displays the error as a toast
	 * @param result
	 */
	@Override
	protected void onPostExecute(Object result) {

		String response = (String) result;
		// A null response means sendRequest has already set the error code and description. This
		// method runs on the main thread, where the dialog and toast can be touched.
		if (response != null) {

			// A non-null response with a type other than 0 or 1 is ignored.
			if (requestType == 0) {

				TallyAuthenticator.handleTokenResponse(response);
			}
			else if (requestType == 1) {

				TallyAuthenticator.handleAuthResponse(response);
			}
		}
		else {

			// The response was null because no internet connection was available or the server could not be reached.
			// Display the corresponding error message on front end after dismissing progress dialog
			UiHelper.dismissProgressDialog();
			UiHelper.showToast(TallyLoginInterface.getErrorDescription(), false);
		}
	}

	/*
	 * This method runs on the instance of ServerRequestTask and just acts as a wrapper for sendRequest() 
	 * sendRequest() method is called from here so that it can be run on a separate thread
	 * Returns result from sendRequest
	 * @return Object
	 */

	@Override
	protected Object doInBackground(Object... params) {

		// Runs on a background thread, so the network call stays off the main thread.
		return sendRequest();
	}
}
