package com.jaldaza.codescanner.Supports;

/**
 * Server endpoints, all built from one base URL. The system property "links.base" points them at
 * another server, such as the replacement in stubs/ on this machine.
 */
public class Links {

	private static String base = System.getProperty("links.base", "https://appmaker.example/apps/codescanner/");
	
	public static String update = base+"check_update.php";
	public static String feedback = base+"feedback.php";
}
