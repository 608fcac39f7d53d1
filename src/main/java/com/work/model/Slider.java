package com.work.model;

/**
 * One slide of the home slider: its title, image address and the link that a tap opens.
 */
public class Slider {
	private String imgTitle;
	private String imgURL;
	private String imgLink;

	public String getImgTitle() {
		return imgTitle;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
}
