/*
 * Thresholds that MainActivity.checkRateDialog compares against the stored app-open counter.
 */
package com.example.util;

public class Constant {
	public static final int count = 7;
	final public static int LAUNCH_UNTIL_PROMPT = 2;
	final public static int SHOW_UNTIL_PROMPT = 5;

}
