/*
 * Routes events from the login screen. A click on the view with id 3, or the keyboard's done
 * action, starts TallyAuthenticator.authenticate. Cancelling the dialog this listener is
 * registered on cancels UiHelper.currentTask and records error code 11. Touches on a ScrollView
 * become fixed-step scrolling plus tap detection. The two static touch fields carry state from
 * ACTION_DOWN to the later MOVE and UP events, so they expect one gesture at a time.
 */
package com.mivalio.tallyauthenticationlibrary;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Handles touch, click, editor and cancel events on the authentication view. 
 */
final class LoginViewListener implements  View.OnClickListener, DialogInterface.OnCancelListener, 
	View.OnTouchListener, TextView.OnEditorActionListener {
	
	@Override
	public final void onClick(View v) {
		// Only id 3 reacts; clicks from any other view fall through and do nothing.
		switch(v.getId()){
		case 3 :
			TallyAuthenticator.authenticate();	
    	    break;
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		UiHelper.currentTask.cancel(false);
		TallyLoginInterface.setErrorCode(11);
		TallyLoginInterface.setErrorMessage("Authentication cancelled.");
		UiHelper.showToast("Authentication cancelled.", false);
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    // Masking removes the IME option flags so only the bare action id is compared.
	    switch (actionId & EditorInfo.IME_MASK_ACTION) {
	        case EditorInfo.IME_ACTION_DONE:
	        	TallyAuthenticator.authenticate();
	            return true;
	    }
	    // Returning false leaves every other action to the editor's default handling.
	    return false;
	}
	
	private static int lastTouchY = 0;
	private static long lastTouchTime = 0;
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN :
				lastTouchTime = Calendar.getInstance().getTimeInMillis();
				lastTouchY = (int)event.getY();
				return true;
				
				
			case MotionEvent.ACTION_UP :
				// Elapsed time since ACTION_DOWN; for example, down at 1000 ms and up at 1150 ms
				// gives 150, which counts as a tap.
				long timeDiff = Calendar.getInstance().getTimeInMillis() - lastTouchTime;
				if(timeDiff<200){ //touch didn't take more than 200 ms, so consider it as a tap.
					UiHelper.hideKeyboard();
					UiHelper.cancelToast();
				}
				return true;
				
	        case MotionEvent.ACTION_MOVE :
	            // A positive diff means the finger moved up, so the view scrolls down. The step is
	            // always 10 px whatever the distance: lastTouchY 300 and y 280 give diff 20 and a
	            // scroll of +10. A zero diff takes the else branch and scrolls up.
	            float diff = lastTouchY-event.getY();
	            if((int)diff>0)
	            	((ScrollView)v).scrollBy(0, 10);
	            else	
	            	((ScrollView)v).scrollBy(0, -10);
	            // Updated on every move so the next ACTION_MOVE compares against this event, not
	            // the original ACTION_DOWN.
	            lastTouchY = (int)event.getY();
	            return true;
	        	
	        default :
				// Returning true consumes every event, so the ScrollView's own touch handling
				// never runs.
				return true;
		}
	}
}
