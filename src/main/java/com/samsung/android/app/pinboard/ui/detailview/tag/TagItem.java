/*
 * Holds one tag row's name and checked flag; the id is set only by the (int, String) constructor,
 * which leaves checked false.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

public class TagItem {

	private String name;
	private boolean checked;
	private int tagId;

	public TagItem() {

	}
	
	public TagItem(String name, boolean checked) {
    	this.name = name;
		this.checked = checked;
	}

	public TagItem(int id, String name) {
		tagId = id;
		this.name = name;
	}

	public String getName(){
    	return name;
    }
    
    public boolean getChecked(){
    	return checked;
    }
    
    public void setChecked(boolean checked) {
    	this.checked = checked;
    }
}
