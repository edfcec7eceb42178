package com.mivalio.tallyauthenticationlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/*
 * This class implements the helper methods required to display, hide UI and take certain actions
 * based on user's interaction with the UI. The class also holds the Activity the library works with.
 */
final class UiHelper {

	// Fields
	private static Activity activity = null;
	/**
	 * One dialog is shared across calls. Null means none exists, and dismissProgressDialog resets
	 * it so the next show builds a new dialog on the current activity.
	 */
	private static ProgressDialog progressDialog = null;
	private static final LoginViewListener listener = new LoginViewListener();
	private static Toast toast = null;
	static ServerRequestTask currentTask = null;

	// Encoded bytes
	static final byte encodedHeaderName1[] = {85, 48, 57, 86, 85, 107, 78, 70};
	static final byte encodedHeaderValue1[] = {86, 69, 70, 77, 84, 70, 107, 116, 81, 85, 53, 69, 85, 107, 57, 74, 82, 67, 49, 77, 83, 85, 73, 61};
	static final byte encodedHeaderName2[] = {86, 69, 70, 83, 82, 48, 86, 85};
	static final byte encodedHeaderValue2[] = {86, 69, 53, 84};
	static final byte encodedHeaderName3[] = {81, 87, 78, 106, 90, 88, 66, 48, 76, 85, 86, 117, 89, 50, 57, 107, 97, 87, 53, 110};
	static final byte encodedHeaderValue3[] = {97, 87, 82, 108, 98, 110, 82, 112, 100, 72, 107, 61};
	static final byte encodedHeaderName4[] = {81, 50, 57, 117, 100, 71, 86, 117, 100, 67, 49, 85, 101, 88, 66, 108};
	static final byte encodedHeaderValue4[] = {100, 71, 86, 52, 100, 67, 57, 52, 98, 87, 119, 55, 73, 71, 78, 111, 89, 88, 74, 122, 90, 88, 81, 57, 100, 88, 82, 109, 76, 84, 103, 61};
	static final byte encodedActionHeaderName[] = {83, 85, 81, 61};
	static final byte encodedAuthActionValue[] = {86, 70, 66, 73, 81, 85, 53, 69, 85, 48, 104, 66, 83, 48, 85, 61};
	static final byte encodedSignInActionValue[] = {86, 70, 66, 66, 86, 86, 82, 73, 82, 85, 53, 85, 83, 85, 78, 66, 86, 69, 86, 86, 85, 48, 86, 83};

	/*
	 * This method sets the instance of the activity available with the library
	 * @params newActivity
	 */
	static void setActivity(Activity newActivity) {

		// Every other method here dereferences this field, so setActivity must run before any of
		// them.
		activity = newActivity;
	}

	static Activity getActivity() {
		return activity;
	}

	static LoginViewListener getListener() {
		return listener;
	}

	/*
	 * This method returns the height of the screen
	 * @return int
	 */
	static int getScreenHeight() {

		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics reports the current orientation, so width and height trade places on
		// rotation. LoginViewBuilder swaps them back in landscape.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/*
	 * This method returns the width of the screen
	 * @return int
	 */
	static int getScreenWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/*
	 * This method hides the soft keyboard displayed on the screen
	 */
	static void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while an input method is accepting text. The window token
		// comes from the currently focused view.
		if (imm.isAcceptingText())
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/*
	 * This method displays a soft input keyboard
	 * @param fieldToFocus
	 */
	static void showKeyboard(EditText fieldToFocus) {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(fieldToFocus, InputMethodManager.SHOW_IMPLICIT);
	}

	/*
	 * This method displays a progress dialog message
	 */
	static void showProgressDialog(String title, String message, boolean isIndeterminate) {

		if (progressDialog == null) {

			// The fifth argument makes the dialog cancelable, and the listener receives the
			// cancel. When a dialog already exists it is shown again unchanged, so title and
			// message apply only on first creation.
			progressDialog = ProgressDialog.show(activity, title, message, true, true, listener);
		}
		else {
			progressDialog.show();
		}

	}

	/*
	 * This method dismisses the progress dialog message
	 */
	static void dismissProgressDialog() {

		if (progressDialog != null) {

			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*
	 * This method displays toast notification on front end
	 * @param message
	 * @param longDuration
	 */
	static void showToast(String message, boolean longDuration) {

		// Each call replaces the stored toast, so cancelToast cancels only the most recent one.
		if (longDuration)
			toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		else
			toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/*
	 * This method cancels any displayed toast
	 */
	static void cancelToast() {

		if (toast != null) {

			toast.cancel();
			toast = null;
		}
	}

	/*
	 * This method clears the password field and positions the cursor in it
	 * Can be used for clearing password field to capture new password or in case of any error
	 * 
	 */
	static void clearPasswordAndFocus() {

		// Id 2 is assigned to the password field by LoginViewBuilder.createEditText, so the login
		// view must be in this activity's content.
		EditText passwordField = (EditText) activity.findViewById(2);
		passwordField.setText("");
		passwordField.requestFocus();
	}
}
