/*
 * Holds a category value and its display name; each tab holder keeps one.
 */
package com.zaldetia.xiaohua.main;

public class CategoryItem {
    public String category;
    public String name;

    public CategoryItem(String category, String name) {
        this.category = category;
        this.name = name;
    }
}
