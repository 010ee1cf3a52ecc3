/*
 * Reply tagged templates whose list RequestService stores through DBUtils.updateTemplateList after
 * a successful request.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Template.Template;

import java.util.ArrayList;

public class ResponseTemplateList extends AbstractResponse {
    public ArrayList<Template> templates;

    public ResponseTemplateList() {
        super(PacketType.templates);
    }
}
