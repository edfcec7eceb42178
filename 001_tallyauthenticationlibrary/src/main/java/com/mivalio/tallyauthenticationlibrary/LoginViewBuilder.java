package com.mivalio.tallyauthenticationlibrary;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/*
 * This class displays authentication UI used for Tally Authentication
 * Creates UI controls and displays the login form
 */
final class LoginViewBuilder {

	/**
	 * These are set by buildLoginView and read by createButton and createMode for sizes and
	 * margins, so those helpers must only run during a build.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static final LoginViewListener inputListener = UiHelper.getListener();

	/*
	 * This method creates a scroll view and adds all the UI controls to it
	 * Returns the scroll view with the login form
	 * @return a ScrollView
	 */
	// This method is used for creating login view
	public static ScrollView buildLoginView() { 

		Activity activity = UiHelper.getActivity();
		// In landscape the reported dimensions are swapped back so controls get the same sizes in
		// both orientations. Example: a 1920x1080 landscape reading becomes width 1080, height
		// 1920.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = UiHelper.getScreenWidth();
			screenHeight = UiHelper.getScreenHeight();
		}
		else {
			screenWidth = UiHelper.getScreenHeight();
			screenHeight = UiHelper.getScreenWidth();
		}

		ScrollView scrollView = new ScrollView(activity); // Create scroll view
		scrollView.setBackgroundColor(Color.WHITE); // Background color for the scroll view
		// View ids used by this library: scroll view 0, user name 1, password 2, submit button 3.
		// UiHelper.clearPasswordAndFocus looks up id 2.
		scrollView.setId(0);

		// The same params object is given to both the scroll view and the main layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		scrollView.setLayoutParams(params);
		// This is the same listener instance that handles the submit click and the password editor
		// action.
		scrollView.setOnTouchListener(UiHelper.getListener());

		LinearLayout mainLayout = new LinearLayout(activity); // Create a layout for controls
		mainLayout.setOrientation(LinearLayout.VERTICAL); // Layout that stacks controls vertically
		mainLayout.setLayoutParams(params);

		// Sizes are fractions of the portrait dimensions. On 1080x1920 the logo is 756x230 (0.12 *
		// 1920 = 230.4, truncated by the cast) and each field or button is 756x153. The image path
		// is resolved through the class loader, so the PNG must be packaged at that path.
		ImageView tallyLogo = createImageView("com/mivalio/tallyauthenticationlibrary/tallylogo.png",(int) (0.70 * screenWidth), (int) (0.12 * screenHeight)); // Show Tally logo
		EditText userNameTextBox = createEditText((byte) 1, (int) (0.70 * screenWidth), (int) (0.08 * screenHeight)); // Field for Tally.NET ID takes input (EditText)
		EditText passwordTextBox = createEditText((byte) 2, (int) (0.70 * screenWidth), (int) (0.08 * screenHeight)); // Field for password (EditText)
		Button loginButton = createButton("Submit", (int) (0.70 * screenWidth), (int) (0.08 * screenHeight)); // Button to submit request for login
		LinearLayout modeLayout = createMode();																													// Layout displaying the current mode of operation (online or offline)

		// The order of addView calls is the top-to-bottom order on screen.
		mainLayout.addView(tallyLogo);
		mainLayout.addView(userNameTextBox);
		mainLayout.addView(passwordTextBox);
		mainLayout.addView(loginButton);
		mainLayout.addView(modeLayout);

		scrollView.addView(mainLayout);

		return scrollView;
	}

	/*
	 * This method creates a label for the provided String
	 * Returns the created TextView
	 * @param text
	 * @return TextView
	 */
	private static TextView createLabel(String text) {

		TextView resultLabel = new TextView(UiHelper.getActivity());
		resultLabel.setText(text);
		return resultLabel;
	}

	/*
	 * This method creates an EditText and assigns given parameters
	 * Returns the created EditText
	 * @param viewType
	 * @param width
	 * @param height
	 * @return EditText
	 */
	//This method is used to create EditText
	private static  EditText createEditText(byte viewType, int width, int height) {

		EditText resultEditText = new EditText(UiHelper.getActivity());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		resultEditText.setGravity(Gravity.BOTTOM);
		resultEditText.setLayoutParams(params);
		// The tag is the same for every field, so both fields can be recognised by tag rather than
		// id.
		resultEditText.setTag("VIEW_TYPE_EDITTEXT");

		// Only 1 and 2 are handled. Any other value yields a plain field with no input type, hint
		// or id.
		switch (viewType) {

			case 1: // Field for Tally.NET ID
				resultEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); // Email type
				resultEditText.setHint("Tally.NET ID"); // Placeholder text
				resultEditText.setId(1); // ID of Tally.NET ID field
				break;

			case 2: // Field for password
				resultEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // Password type
				resultEditText.setTransformationMethod(new PasswordTransformationMethod());
				resultEditText.setHint("Password");
				resultEditText.setId(2);
				// Only the password field forwards editor actions, so the keyboard action key
				// triggers the listener only from this field.
				resultEditText.setOnEditorActionListener(inputListener); // Enter button press handled

				break;
		}

		// Add an onFocusChange listener to capture loss of focus
		resultEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
			// The cursor is shown only in the field that has focus.
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
	
				EditText currentview = ((EditText) view);
				if (hasFocus)
					currentview.setCursorVisible(true);
				else
					currentview.setCursorVisible(false);
			}
		});
		return resultEditText;
	}

	/*
	 * This method creates an image view with given parameters
	 * The image is loaded from the given resource path through the activity's class loader
	 * Returns an ImageView
	 * @param resourcePath
	 * @param width
	 * @param height
	 * @return ImageView
	 */
	private static ImageView createImageView(String resourcePath, int width, int height) {

		ImageView resultImageView = new ImageView(UiHelper.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		resultImageView.setLayoutParams(params);

		// A resource not found (null stream) or a stream that cannot be decoded (null bitmap)
		// leaves the ImageView sized but empty.
		InputStream inputStream = UiHelper.getActivity().getClassLoader().getResourceAsStream(resourcePath);
		if (inputStream != null) {
			Bitmap picture = BitmapFactory.decodeStream(inputStream);
			if (picture != null) {

				resultImageView.setImageBitmap(picture);
			}
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return resultImageView;
	}

	/*
	 * This method creates a button with given name and dimensions
	 * Returns a Button
	 * @param text
	 * @param width
	 * @param height
	 * @return Button
	 */
	private static Button createButton(String text, int width, int height) {

		Button resultButton = new Button(UiHelper.getActivity()); // Create a button
		resultButton.setText(text);
		resultButton.setOnClickListener(inputListener); // Handle the click on button here
		// Only a button labelled "submit", in any letter case, gets id 3.
		if (text.equalsIgnoreCase("submit")) {

			resultButton.setId(3);
		}
		LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(width, height);
		// Top margin is 4% of the portrait height, e.g. 0.04 * 1920 = 76 px.
		layoutParameters.setMargins(0, (int) (0.04 * screenHeight), 0, 0); // Top margin of the button
		layoutParameters.gravity = Gravity.CENTER;
		resultButton.setLayoutParams(layoutParameters);

		return resultButton;
	}

	/*
	 * This method creates the view which lets users know the current mode of operation (online or offline)
	 * Returns LinearLayout, which contains the mode and an image denoting the mode
	 * @return LinearLayout
	 */
	private static LinearLayout createMode() {

		// The mode is read once at build time, so the view must be rebuilt to show a change.
		boolean onlineMode = TallyLoginInterface.getOnlineMode();
		LinearLayout modeLayout = new LinearLayout(UiHelper.getActivity());
		LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParameters.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParameters.setMargins(0, (int) (0.04 * screenHeight), 0, 0);
		modeLayout.setLayoutParams(layoutParameters);
		ImageView imageView;
		if (onlineMode)
			imageView = createImageView("com/mivalio/tallyauthenticationlibrary/onlinemode.png", (int) (0.05 * screenWidth), (int) (0.03 * screenHeight));
		else
			imageView = createImageView("com/mivalio/tallyauthenticationlibrary/offlinemode.png", (int) (0.05 * screenWidth), (int) (0.03 * screenHeight));

		TextView label;
		if (onlineMode)
			label = createLabel("  You are in online mode.");
		else
			label = createLabel("  You are in offline mode.");
		modeLayout.addView(imageView);
		modeLayout.addView(label);
		return modeLayout;
	} 
}
