/*
 * A plain holder for one image URL and two separate version-name strings, read and written only
 * through getters and setters.
 */
package com.welratro.dms.app.android.dmsutils;

public class Imagedetailes {

	/**
	 * android_version_name1 is a separate field from android_version_name, and the two are never
	 * kept in sync.
	 */
	public String getAndroid_version_name1() {
		return android_version_name1;
	}

	public void setAndroid_version_name1(String android_version_name1) {
		this.android_version_name1 = android_version_name1;
	}

	private String android_version_name;

	public String getAndroid_version_name() {
		return android_version_name;
	}

	public void setAndroid_version_name(String android_version_name) {
		this.android_version_name = android_version_name;
	}

	private String android_image_url;
	private String android_version_name1;

	public Imagedetailes() {

	}

	public void setAndroid_image_url(String android_image_url) {
		this.android_image_url = android_image_url;
	}

	public String getAndroid_image_url() {
		return android_image_url;
	}
}
