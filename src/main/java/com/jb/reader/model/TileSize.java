package com.jb.reader.model;

/**
 * Payload of a kind 4 page (a UMD comic tile): the picture's size and its optional text.
 */
public class TileSize {
	public int width;
	public int height;
	public String text;

	public TileSize(int width, int height, String text) {
		this.width = width;
		this.height = height;
		this.text = text;
	}
}
