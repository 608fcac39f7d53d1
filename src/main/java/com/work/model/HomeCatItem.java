package com.work.model;

/**
 * One row of the home list: a category and the address of its icon.
 */
public class HomeCatItem {
	private String icon;
	private String iconPath;
	private String iconName;
	private String catName;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
