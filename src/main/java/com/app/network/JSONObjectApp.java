/*
 * Holds one catalog entry as JsonParser builds it: name, package, description and icon are set
 * once in the constructor and are only read afterwards through the getters.
 */
package com.app.network;

/**
 * One app of the catalog.
 */
public class JSONObjectApp {

	private String appName;
	private String appPackage;
	private String appDescription;
	private String appIcon;

	public JSONObjectApp(String appName, String appPackage, String appDescription, String appIcon) {
		this.appName = appName;
		this.appPackage = appPackage;
		this.appDescription = appDescription;
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppDescription() {
		return appDescription;
	}

	/**
	 * The icon's file name on the catalog server, without ".png".
	 */
	public String getAppIcon() {
		return appIcon;
	}
}
