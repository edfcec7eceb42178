/*
 * Declares DmsLogger, a public class with no fields or methods.
 */
package com.welratro.dms.app.android.dmsutils;

public class DmsLogger {
}
