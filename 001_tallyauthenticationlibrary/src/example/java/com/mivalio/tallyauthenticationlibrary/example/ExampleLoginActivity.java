package com.mivalio.tallyauthenticationlibrary.example;

import com.mivalio.tallyauthenticationlibrary.TallyLoginActivity;

/**
 * Example: an app's sign-in screen is the library's login view. The app sets the mode in
 * TallyLoginInterface before starting it, and reads TallyLoginInterface once it finishes.
 */
public class ExampleLoginActivity extends TallyLoginActivity {
}
