package com.jb.common;

/**
 * Values the startup reply sets for the whole app: dialogTip is the server's tip text for dialogs
 * (ref 23 of the URL block); empty until the reply gives one.
 */
public class GlobalConfig {

	public static String dialogTip = "";
}
