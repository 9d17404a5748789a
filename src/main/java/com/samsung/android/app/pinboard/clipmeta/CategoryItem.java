package com.samsung.android.app.pinboard.clipmeta;

/**
 * 
 * simple containter class to hold category content information.
 * - id : unique id for each category
 * - name : name to display for category
 * - priority : priority for each category.
 * - templateType : template type of category
 */
public class CategoryItem {
	
	
    // unique id for each category
    public int id;
    
    // name to display for category
    public String name;
    
    // priority for each category.
    public int priority;
    
    // template type of category
    public int templateType;
}
