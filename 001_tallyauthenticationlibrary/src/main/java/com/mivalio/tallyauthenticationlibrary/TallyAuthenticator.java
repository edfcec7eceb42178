/*
 * Validates the user ID and password fields (view ids 1 and 2) and then logs in either online or
 * offline. Online, authenticate sends an action-0 request through a ServerRequestTask.
 * handleTokenResponse takes a verification code from a response and sends the action-1 request.
 * handleAuthResponse reads the session result and, on success, saves a SHA-256 digest of the
 * credentials in shared preferences. Offline, authenticate compares that saved digest with a
 * digest of the current entries. Results are reported through the static setters of
 * TallyLoginInterface, and the running task lives in UiHelper.currentTask so other code can cancel
 * it.
 */
package com.mivalio.tallyauthenticationlibrary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;

final class TallyAuthenticator {

	/**
	 * Holds the most recent verification code; it is set only in handleTokenResponse and then
	 * passed into the action-1 request.
	 */
	private static String sessionToken = null;
			
	static void authenticate(){
		// The progress dialog is shown before validation, so every failing check below must
		// dismiss it again.
		UiHelper.showProgressDialog("", "Authenticating... Tap anywhere to cancel.", true);
		
		Activity activity = UiHelper.getActivity();
		EditText userId = (EditText)activity.findViewById(1);
		EditText password = (EditText)activity.findViewById(2);
					
		//trim and validate user entries 
		boolean canProceed = true;
		String userIDStr = userId.getText().toString();
		String passwordStr = password.getText().toString();
		// The empty check runs before trimming, so an ID of only spaces passes here, becomes ""
		// after trim, and is then rejected by the email pattern below.
		if(userIDStr.equals("")){
			UiHelper.showToast("Enter a Tally.NET ID.", false);
			UiHelper.dismissProgressDialog();
			canProceed=false;
			userId.requestFocus();
			UiHelper.showKeyboard(userId);
		} else{
			userIDStr = userIDStr.trim(); 
			// Writes the trimmed ID back so the field shows exactly what will be checked and sent.
			userId.setText(userIDStr);
			if(!Patterns.EMAIL_ADDRESS.matcher(userIDStr).matches() || 
					userIDStr.contains("..") || userIDStr.startsWith(".")){
				UiHelper.showToast("Enter a valid Tally.NET ID.", false);
				UiHelper.dismissProgressDialog();
				canProceed=false;
				userId.selectAll();
				userId.requestFocus();
				UiHelper.showKeyboard(userId);
			}
			else if(passwordStr.equals("")){
				UiHelper.showToast("Enter password.", false);
				UiHelper.dismissProgressDialog();
				canProceed=false;
				password.requestFocus();
				UiHelper.showKeyboard(password);
			}
			else if(passwordStr.contains(" ")){
				UiHelper.showToast("Spaces not allowed in password.", false);
				UiHelper.dismissProgressDialog();
				canProceed=false;
				password.requestFocus();
				password.setText("");
				UiHelper.showKeyboard(password);
			}
			else
				TallyLoginInterface.setTallyNetID(userIDStr);
		}
		
		if(canProceed){
			UiHelper.hideKeyboard();
			if(TallyLoginInterface.getOnlineMode()){
				byte[] msg = {80,69,86,79,86,107,86,77,84,49,66,70,80,106,120,73,82,
						85,70,69,82,86,73,43,80,70,90,70,85,108,78,74,84,48,52,43,77,84,119,118,86,107,
						86,83,85,48,108,80,84,106,52,56,85,107,86,82,86,107,86,83,85,48,108,80,84,106,
						52,120,80,67,57,83,82,86,70,87,82,86,74,84,83,85,57,79,80,106,120,85,81,85,120,
						77,87,86,74,70,85,86,86,70,85,49,81,43,82,88,104,108,89,51,86,48,90,84,119,118,
						86,69,70,77,84,70,108,83,82,86,70,86,82,86,78,85,80,106,120,74,82,68,53,85,85,
						69,104,104,98,109,82,122,97,71,70,114,90,84,119,118,83,85,81,43,80,67,57,73,82,
						85,70,69,82,86,73,43,80,69,74,80,82,70,107,43,80,69,82,66,86,69,69,43,80,69,108,
						81,81,85,82,69,85,107,86,84,85,122,52,108,99,122,119,118,83,86,66,66,82,69,82,
						83,82,86,78,84,80,106,120,84,87,86,78,85,82,85,49,79,81,85,49,70,80,105,86,122,
						80,67,57,84,87,86,78,85,82,85,49,79,81,85,49,70,80,106,119,118,82,69,70,85,81,
						84,52,56,76,48,74,80,82,70,107,43,80,67,57,70,84,108,90,70,84,69,57,81,82,84,52,61};
				// The decoded bytes act as a format template; its placeholders are filled in order
				// with the local IP address and the device serial.
				String request = String.format(new String(Base64.decode(msg, Base64.DEFAULT)), getLocalIpAddress(), getDeviceSerial());
				HashMap<String,String> headers = buildHeaders(0);
				String url; 
				if(TallyLoginInterface.isDeveloperMode())
					url="https://dev1.login-server.example";
				else
					url="https://auth.login-server.example";
				// Keeping the task in UiHelper.currentTask lets the cancel listener and the
				// activity's onPause stop it; the first argument 0 matches buildHeaders(0).
				UiHelper.currentTask = new ServerRequestTask(0, url, request, headers);
				UiHelper.currentTask.execute();
			} else{
				String tallyId = TallyLoginInterface.getTallyNetID();
				activity = UiHelper.getActivity();
				SharedPreferences prefs = activity.getSharedPreferences("TallyAndroidAuthLibrary", Activity.MODE_PRIVATE);
				// handleAuthResponse writes this key after a successful online login; null means
				// no such login has been stored, which gives error 9.
				String default_tallyID = prefs.getString("kvDefaultUserName", null);
				if(default_tallyID==null){
					//not authenticated yet
					TallyLoginInterface.setErrorCode(9);
					TallyLoginInterface.setErrorMessage("Login online at least once to login in offline mode.");
					UiHelper.dismissProgressDialog();
					UiHelper.showToast("Login online at least once to login in offline mode.", false);
					TallyLoginInterface.setSessionId(null);
					TallyLoginInterface.setLoginStatus(0);
					UiHelper.clearPasswordAndFocus();
				}
				else if(default_tallyID.equalsIgnoreCase(tallyId)){
					// The digest is looked up under the stored default ID, which
					// handleAuthResponse uses as the key for the digest.
					String storedDigest = prefs.getString(default_tallyID, null);
					if(storedDigest!=null){
						String currentDigest = hashCredentials();
						// Both values are lowercase hex from hashCredentials, so a match means the
						// same lower-cased ID and the same escaped, trimmed password.
						if(storedDigest.equalsIgnoreCase(currentDigest)){
							UiHelper.dismissProgressDialog();
							UiHelper.showToast("User authenticated.", false);
							TallyLoginInterface.setSessionId(null);
							TallyLoginInterface.setErrorCode(0);
							TallyLoginInterface.setErrorMessage(null);
							TallyLoginInterface.setLoginStatus(1);
							TallyLoginActivity.finishWithResult();
						} else {
							TallyLoginInterface.setErrorCode(10);
							TallyLoginInterface.setErrorMessage("Offline authentication failed. Login with previously used Tally.NET ID and password or try online.");
							UiHelper.dismissProgressDialog();
							UiHelper.showToast("Offline authentication failed. Login with previously used" +
									" Tally.NET ID and password or try online.", false);
							TallyLoginInterface.setSessionId(null);
							TallyLoginInterface.setLoginStatus(0);
							UiHelper.clearPasswordAndFocus();
						}
					}
					else {
						//not authenticated yet
						TallyLoginInterface.setErrorCode(10);
						TallyLoginInterface.setErrorMessage("Offline authentication failed. Login with previously used Tally.NET ID and password or try online.");
						UiHelper.dismissProgressDialog();
						UiHelper.showToast("Offline authentication failed. Login with previously used" +
								" Tally.NET ID and password or try online.", false);
						TallyLoginInterface.setSessionId(null);
						TallyLoginInterface.setLoginStatus(0);
						UiHelper.clearPasswordAndFocus();
					}
				} else {
					//not authenticated yet
					TallyLoginInterface.setErrorCode(10);
					TallyLoginInterface.setErrorMessage("Offline authentication failed. Login with previously used Tally.NET ID and password or try online.");
					UiHelper.dismissProgressDialog();
					UiHelper.showToast("Offline authentication failed. Login with previously used" +
							" Tally.NET ID and password or try online.", false);
					TallyLoginInterface.setSessionId(null);
					TallyLoginInterface.setLoginStatus(0);
					UiHelper.clearPasswordAndFocus();					
				}
			}
		}
	}
	
	static void handleTokenResponse(String response){
		String token = XmlResponseParser.getVerificationCode(response);
		// A missing or empty code stops the flow before any second request, resetting only the
		// session ID and login status.
		if(token==null || token.equals("")){
			UiHelper.dismissProgressDialog();
			UiHelper.showToast("Try again. If problem persists, contact customer support.", false);
			TallyLoginInterface.setSessionId(null);
			TallyLoginInterface.setLoginStatus(0);
		}
		else{
			sessionToken = token;
			byte[] msg = {80,69,86,79,86,107,86,77,84,49,66,70,80,106,120,73,82,
					85,70,69,82,86,73,43,80,70,90,70,85,108,78,74,84,48,52,43,77,84,
					119,118,86,107,86,83,85,48,108,80,84,106,52,56,85,107,86,82,86,
					107,86,83,85,48,108,80,84,106,52,120,80,67,57,83,82,86,70,87,82,
					86,74,84,83,85,57,79,80,106,120,85,81,85,120,77,87,86,74,70,85,
					86,86,70,85,49,81,43,82,88,104,108,89,51,86,48,90,84,119,118,86,
					69,70,77,84,70,108,83,82,86,70,86,82,86,78,85,80,106,120,74,82,
					68,53,85,85,69,70,86,86,69,104,70,84,108,82,74,81,48,70,85,82,
					86,86,84,82,86,73,56,76,48,108,69,80,106,119,118,83,69,86,66,82,
					69,86,83,80,106,120,67,84,48,82,90,80,106,120,69,82,86,78,68,80,
					106,120,84,86,69,70,85,83,85,78,87,81,86,74,74,81,85,74,77,82,86,
					77,43,80,70,78,87,86,86,78,70,85,107,53,66,84,85,85,43,74,88,
					77,56,76,49,78,87,86,86,78,70,85,107,53,66,84,85,85,43,80,70,78,
					87,85,69,70,84,85,49,100,80,85,107,81,43,74,88,77,56,76,49,78,
					87,85,69,70,84,85,49,100,80,85,107,81,43,80,70,78,87,86,107,86,
					83,83,85,90,74,81,48,70,85,83,85,57,79,81,48,57,69,82,84,52,108,
					99,122,119,118,85,49,90,87,82,86,74,74,82,107,108,68,81,86,82,74,
					84,48,53,68,84,48,82,70,80,106,119,118,85,49,82,66,86,69,108,68,
					86,107,70,83,83,85,70,67,84,69,86,84,80,106,119,118,82,69,86,84,
					81,122,52,56,82,69,70,85,81,84,52,56,83,86,66,66,82,69,82,83,82,
					86,78,84,80,105,86,122,80,67,57,74,85,69,70,69,82,70,74,70,85,49,
					77,43,80,70,78,90,85,49,82,70,84,85,53,66,84,85,85,43,74,88,77,
					56,76,49,78,90,85,49,82,70,84,85,53,66,84,85,85,43,80,67,57,69,
					81,86,82,66,80,106,119,118,81,107,57,69,87,84,52,56,76,48,86,79,
					86,107,86,77,84,49,66,70,80,103,61,61};
			// Five placeholders, in order: the stored ID, the XML-escaped password, the new token,
			// the local IP and the device serial.
			String request = String.format(new String(Base64.decode(msg, Base64.DEFAULT)), TallyLoginInterface.getTallyNetID(), getXmlEscapedPassword(), 
					sessionToken, getLocalIpAddress(), getDeviceSerial());
			HashMap<String,String> headers = buildHeaders(1);
			String url; 
			if(TallyLoginInterface.isDeveloperMode())
				url="https://dev1.login-server.example";
			else
				url="https://auth.login-server.example";
			// Action 1 here matches the headers built with buildHeaders(1).
			UiHelper.currentTask = new ServerRequestTask(1, url, request, headers);
			UiHelper.currentTask.execute();
		}
	}
	
	static void handleAuthResponse(String response){
		// Element [0] is the status. On success [1] is the session ID; otherwise [1] is a numeric
		// error code and [2] is its message.
		String[] sessionResponse = XmlResponseParser.parseSessionResponse(response);
		if(sessionResponse==null){
			UiHelper.dismissProgressDialog();
			UiHelper.showToast("Try again. If problem persists, contact customer support.", false);
			TallyLoginInterface.setSessionId(null);
			TallyLoginInterface.setLoginStatus(0);
			return;
		}
		
		String status = sessionResponse[0];
		if (status.equals("1")){
			//authentication successful, store tally.net id and hashed credentials
			TallyLoginInterface.setSessionId(sessionResponse[1]);
			String hashedCredentials = hashCredentials();
			String userId = TallyLoginInterface.getTallyNetID();
			Activity activity = UiHelper.getActivity();
			SharedPreferences prefs = activity.getSharedPreferences("TallyAndroidAuthLibrary", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Digests are keyed by user ID, so each ID that logs in online keeps its own entry.
			editor.putString(userId, hashedCredentials);
			editor.commit();
			prefs = UiHelper.getActivity().getSharedPreferences("TallyAndroidAuthLibrary", Activity.MODE_PRIVATE);
			editor = prefs.edit();
			// Only one default ID is kept, so a later online login with another ID makes offline
			// login work only for that newer ID.
			editor.putString("kvDefaultUserName", TallyLoginInterface.getTallyNetID());
			editor.commit();
			UiHelper.dismissProgressDialog();
			UiHelper.showToast("User authenticated.", false);
			TallyLoginInterface.setErrorMessage(null);
			TallyLoginInterface.setErrorCode(0);
			TallyLoginInterface.setLoginStatus(1);
			TallyLoginActivity.finishWithResult();
		}else {
			TallyLoginInterface.setSessionId(null);
			UiHelper.dismissProgressDialog();
			// The code is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException here, before the status is reset.
			TallyLoginInterface.setErrorCode(Integer.parseInt(sessionResponse[1]));
			TallyLoginInterface.setErrorMessage(sessionResponse[2]);
			TallyLoginInterface.setLoginStatus(0);
			// For codes 2013, 2206 and 16103 the server's own message is shown as a long toast and
			// the password is cleared; any other code gets a generic message.
			switch(Integer.parseInt(sessionResponse[1])){
				case 2013:
				case 2206:
				case 16103: UiHelper.showToast(sessionResponse[2], true);
							UiHelper.showToast(sessionResponse[2], true);
							UiHelper.clearPasswordAndFocus();
							break;
				default: UiHelper.showToast("Try again. If problem persists, contact customer support.", false);
			}
		}
	}	
	
	/**
	 * Builds the string lower-cased ID plus trimmed escaped password, hashes it with SHA-256 and
	 * returns the 32 digest bytes as 64 lowercase hex characters.
	 */
	private static String hashCredentials(){
		String userId = TallyLoginInterface.getTallyNetID();
		String password = getXmlEscapedPassword();
		
		StringBuffer unhashedCredentials = new StringBuffer("");
		unhashedCredentials.append(userId.toLowerCase());
		unhashedCredentials.append(password.trim());
		
		StringBuffer hexString = new StringBuffer("");
		byte[] hashInBytes;
		try {
			MessageDigest hashingAlgo = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset, so the digest of non-ASCII input depends
			// on that charset.
			hashingAlgo.update(unhashedCredentials.toString().getBytes());
			hashInBytes = hashingAlgo.digest();
			for (int i = 0; i < hashInBytes.length; i++) {
				// Adding 0x100 forces three hex digits, and dropping the first keeps a two-digit
				// pad: byte 0x0a gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff",
				// then "ff".
				hexString.append(Integer.toString((hashInBytes[i] & 0xff) + 0x100, 16).substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			Log.d("AUTHLIB", "TallyAuthenticationManager : Specified algorithm not found");
			hexString = null;
		}
		return hexString.toString();
	}
		
	private static String getLocalIpAddress() {
		String IP = "0.0.0.0";
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    IP = inetAddress.getHostAddress();
	                    return IP;
	                }
	            }
	        }
	    } catch (SocketException ex) {
	    	IP = "0.0.0.0";
	    }
	    return IP;
	}
	private static String getDeviceSerial(){
		String serial = Build.SERIAL;
		// A null serial becomes "" so String.format never receives null for it.
		if(serial==null) serial = "";
		return serial;
	}
	//headers for requests for different actions
	private static HashMap<String,String> buildHeaders(int action){
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put(new String(Base64.decode(UiHelper.encodedHeaderName1, Base64.DEFAULT)), 
				new String(Base64.decode(UiHelper.encodedHeaderValue1, Base64.DEFAULT)));
		headers.put(new String(Base64.decode(UiHelper.encodedHeaderName2, Base64.DEFAULT)), 
				new String(Base64.decode(UiHelper.encodedHeaderValue2, Base64.DEFAULT)));
		headers.put(new String(Base64.decode(UiHelper.encodedHeaderName3, Base64.DEFAULT)), 
				new String(Base64.decode(UiHelper.encodedHeaderValue3, Base64.DEFAULT)));
		headers.put(new String(Base64.decode(UiHelper.encodedHeaderName4, Base64.DEFAULT)), 
				new String(Base64.decode(UiHelper.encodedHeaderValue4, Base64.DEFAULT)));

		switch(action){
			case 0 : headers.put(new String(Base64.decode(UiHelper.encodedActionHeaderName, Base64.DEFAULT)), 
					new String(Base64.decode(UiHelper.encodedAuthActionValue, Base64.DEFAULT)));
						break;

			case 1 : headers.put(new String(Base64.decode(UiHelper.encodedActionHeaderName, Base64.DEFAULT)), 
					new String(Base64.decode(UiHelper.encodedSignInActionValue, Base64.DEFAULT)));
						break;
		}
		return headers;		
	}
	
	private static String getXmlEscapedPassword(){
		EditText pwd = (EditText)UiHelper.getActivity().findViewById(2);
		String passwordStr = pwd.getText().toString();
		String xmlEscapedPasswordStr;
		// "&" is replaced first so the ampersands added by the later entities are not escaped
		// again; for example "a<b&" becomes "a&lt;b&amp;".
		xmlEscapedPasswordStr = passwordStr.replaceAll("&", "&amp;");
		xmlEscapedPasswordStr = xmlEscapedPasswordStr.replaceAll("<", "&lt;");
		xmlEscapedPasswordStr = xmlEscapedPasswordStr.replaceAll(">", "&gt;");
		xmlEscapedPasswordStr = xmlEscapedPasswordStr.replaceAll("'", "&apos;");
		xmlEscapedPasswordStr = xmlEscapedPasswordStr.replaceAll("\"", "&quot;");
		return xmlEscapedPasswordStr; 
	}
}
