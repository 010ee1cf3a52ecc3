package com.jalvodex.message.repository.net.response;

import com.jalvodex.message.documentation.entities.Content;

import java.util.List;

/**
 * The HTML of the documents asked for, one entry per itemId.
 */
public class DocumentationContentResponse extends AbstractServerResponse {
    private List<Content> data;

    public List<Content> getData() {
        return data;
    }
}
