package com.jaldaza.codescanner.Supports;

/**
 * One item of the home grid: a drawable id and its label.
 */
public class GridListHolder {

	public int imageId;
	public String text;

	public GridListHolder(int imageId, String text) {
		this.imageId = imageId;
		this.text = text;
	}
}
