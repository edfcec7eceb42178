package com.mivalio.tallyauthenticationlibrary;

/**
 * The library's state, shared with the app: set online or developer mode before a
 * TallyLoginActivity starts, and read the login status, error code, error text, session id and
 * Tally.NET ID after it finishes. The request task writes from its worker thread, so the fields are
 * volatile.
 */
public final class TallyLoginInterface {

	private static volatile int errorCode = 0;
	// One error text, set as the message or as the description and read under either name
	private static volatile String errorMessage = null;
	private static volatile String sessionId = null;
	private static volatile int loginStatus = 0;
	private static volatile String tallyNetID = null;
	private static volatile boolean onlineMode = true;
	private static volatile boolean developerMode = false;
	private static volatile Object result = null;

	private TallyLoginInterface() {
	}

	public static boolean getOnlineMode() {
		return onlineMode;
	}

	public static void setOnlineMode(boolean online) {
		onlineMode = online;
	}

	public static boolean isDeveloperMode() {
		return developerMode;
	}

	public static void setDeveloperMode(boolean developer) {
		developerMode = developer;
	}

	/** 1 when the user is authenticated, online or offline; 0 otherwise. */
	public static int getLoginStatus() {
		return loginStatus;
	}

	static void setLoginStatus(int status) {
		loginStatus = status;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	static void setErrorCode(int code) {
		errorCode = code;
	}

	public static String getErrorMessage() {
		return errorMessage;
	}

	static void setErrorMessage(String message) {
		errorMessage = message;
	}

	public static String getErrorDescription() {
		return errorMessage;
	}

	static void setErrorDescription(String description) {
		errorMessage = description;
	}

	/** The session id of an online login; null after an offline one. */
	public static String getSessionId() {
		return sessionId;
	}

	static void setSessionId(String id) {
		sessionId = id;
	}

	public static String getTallyNetID() {
		return tallyNetID;
	}

	static void setTallyNetID(String id) {
		tallyNetID = id;
	}

	static void setResult(Object newResult) {
		result = newResult;
	}
}
