/*
 * Holds a template id, an optional image resource as Integer, and a label text, exposed read-only
 * through getters.
 */
package com.samsung.android.app.pinboard.ui;

public class CategoryTemplateItem {
    private int category_template_id;
    private Integer image;
    private String text;

    public CategoryTemplateItem(int id, Integer img, String str) {
        super();
        category_template_id = id;
        image = img;
        text = str;
    }

    public int getCategoryTemplateID() {
        return category_template_id;
    }

    public Integer gettTemplateImage() {
        return image;
    }
    
    public String getTemplateText() {
        return text;
    }

    /**
     * The no-argument constructor leaves id 0 and the image and text null.
     */
    public CategoryTemplateItem(){}
}
