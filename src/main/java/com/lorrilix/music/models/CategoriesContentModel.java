/*
 * Serializable category entry bound from JSON with unknown keys skipped; every field, counts
 * included, is kept as a raw string with no parsing.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesContentModel implements Serializable {
    public String category_name;
    public String category_image;
    public String videoCount;
    public String category_code;
    public String subcategory_count;
    public String image_public_id;
}
