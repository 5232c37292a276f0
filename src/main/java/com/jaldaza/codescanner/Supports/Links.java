package com.jaldaza.codescanner.Supports;

/**
 * Server endpoints, all built from one base URL.
 */
public class Links {

	private static String base = "https://appmaker.example/apps/codescanner/";
	
	public static String update = base+"check_update.php";
	public static String feedback = base+"feedback.php";
}
