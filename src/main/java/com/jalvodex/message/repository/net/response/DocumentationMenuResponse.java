/*
 * Documentation menu reply whose data is a Children object. It extends AbstractServerResponse,
 * unlike its neighbours, which extend AbstractResponse.
 */
package com.jalvodex.message.repository.net.response;

import com.jalvodex.message.documentation.entities.Children;

public class DocumentationMenuResponse extends AbstractServerResponse {
    private Children data;

    public Children getData() {
        return data;
    }

    public void setData(Children data) {
        this.data = data;
    }
}
