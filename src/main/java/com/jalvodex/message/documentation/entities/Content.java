/*
 * Holds one item's id and its content text from the content response.
 */
package com.jalvodex.message.documentation.entities;

public class Content {
    public String itemId;
    public String content;

}
