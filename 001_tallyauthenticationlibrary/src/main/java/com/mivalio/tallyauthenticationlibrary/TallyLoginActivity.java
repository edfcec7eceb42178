package com.mivalio.tallyauthenticationlibrary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * Base activity class to facilitate Tally Authentication. 
 * This class can be extended in application activities.
 */
public class TallyLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.setActivity(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//forcing light theme
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			super.setTheme(android.R.style.Theme_Holo_Light);
		else
			super.setTheme(android.R.style.Theme);
		
		TallyLoginInterface.setErrorCode(0);
		TallyLoginInterface.setErrorMessage(null);
		TallyLoginInterface.setSessionId(null);
		TallyLoginInterface.setLoginStatus(0);
		TallyLoginInterface.setTallyNetID(null);
		
		setContentView(LoginViewBuilder.buildLoginView());
	}

	@Override
	protected void onPause(){
		super.onPause();
		
		//remember last entered userName using shared prefs
		EditText userName = (EditText)findViewById(1);
		if(userName!=null){
			String userNameStr = userName.getText().toString();
			if(!userNameStr.equals("")){
				SharedPreferences prefs = getSharedPreferences("TallyAndroidAuthLibrary", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("kvUserName", userNameStr);
				editor.commit();	
			}	
		}

		//stop any ongoing task
		if(UiHelper.currentTask!=null){
			UiHelper.currentTask.cancel(false);
			UiHelper.dismissProgressDialog();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		//load last entered user name and move focus to the password field
		EditText userName = (EditText)findViewById(1);
		if(userName!=null){
			SharedPreferences prefs = getSharedPreferences("TallyAndroidAuthLibrary", MODE_PRIVATE);
			String userNameStr = prefs.getString("kvUserName", "");
			if(!userNameStr.equals("")){
				userName.setText(userNameStr);
				EditText password = (EditText)findViewById(2);
				password.requestFocus();
			} else {
				userName.requestFocus();
			}
		}
	}
	
	//set the result and finish, then allow default back button behavior
	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	private static int resultCode = RESULT_OK;
	static void finishWithResult(){
		try {
			//setResult and finish are invoked via reflection on the current activity
			Class<?> classType = Class.forName("android.app.Activity");
			Method methodSetResult = classType.getMethod("setResult", new Class[] { int.class });
			methodSetResult.invoke(UiHelper.getActivity(), resultCode);
			Method methodFinish = classType.getMethod("finish");
			methodFinish.invoke(UiHelper.getActivity());
		}catch(NoSuchMethodException me){
			Log.d("AUTHLIB", me.getMessage());
		}catch(ClassNotFoundException ce){
			Log.d("AUTHLIB", ce.getMessage());
		}catch(IllegalAccessException ie){
			Log.d("AUTHLIB", ie.getMessage());
		}catch(IllegalArgumentException ire){
			Log.d("AUTHLIB", ire.getMessage());
		}catch(InvocationTargetException te){
			Log.d("AUTHLIB", te.getMessage());
		}
	}
}
