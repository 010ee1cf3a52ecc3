/*
 * Builds and stores the app's documentation tree. findAppDocs picks one node from the menu
 * response, getIds lists its descendants' ids, and saveAppDocs copies text in from the content
 * response, sorts by itemOrder and saves the tree as JSON under pr_app_docs, where getAppDocs
 * reads it back and DocsListFragment listens for changes.
 */
package com.jalvodex.message.documentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalvodex.message.R;
import com.jalvodex.message.documentation.entities.Children;
import com.jalvodex.message.documentation.entities.Content;
import com.jalvodex.message.repository.net.response.DocumentationContentResponse;
import com.jalvodex.message.repository.net.response.DocumentationMenuResponse;
import com.google.gson.Gson;

import java.util.Collections;

public class DocumentationUtils {
    private static final String BTS_DOCUMENTATION_DOCS_ID = "165";
    private static final String BTS_LOCATION_DOCS_ID = "164";

    /**
     * Searches only the second level, documents under each folder, and returns the first whose
     * itemId equals BTS_LOCATION_DOCS_ID, or null when none matches.
     */
    public static Children findAppDocs(Context context, DocumentationMenuResponse response) {
        for (Children folders : response.getData().children) {
            for (Children documents : folders.children) {
                if (documents.itemId.equals(BTS_LOCATION_DOCS_ID)) {
                    return documents;
                }
            }
        }
        return null;
    }
    /**
     * Relies on Children.toString returning itemId, so each join gives comma-separated ids:
     * first-level ids, then per first-level node its third-level ids before its second-level ids,
     * so A with child B with child C gives "A,C,B". Empty lists add no comma; every list to the
     * third level must be non-null.
     */
    public static String getIds(Children appDocs) {
        String ids = "";
        ids += TextUtils.join(",",appDocs.children);
        for(Children parents:appDocs.children){
            for(Children childs:parents.children){
                ids +=( childs.children.size()==0?"":"," + TextUtils.join(",",childs.children));
            }
            ids += (parents.children.size()==0?"":"," + TextUtils.join(",",parents.children));
        }
        return ids;
    }
    public static Children getAppDocs(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String appDocsJson = prefs.getString(context.getString(R.string.pr_app_docs), "");
        return new Gson().fromJson(appDocsJson, Children.class);
    }
    /**
     * Copies content onto first- and second-level nodes by matching itemId; when several entries
     * share an id, the last one wins.
     */
    public static void saveAppDocs(Context context, DocumentationContentResponse response,Children appDocs){
        for(Children parents:appDocs.children){
            for(Content content:response.getData()){
                if(content.itemId.equals(parents.itemId)){
                    parents.content = content.content;
                }
            }
            for(Children childs:parents.children){
                for(Content content:response.getData()){
                    if(content.itemId.equals(childs.itemId)){
                        childs.content = content.content;
                    }
                }
            }
        }
        Collections.sort(appDocs.children);
        for(Children children : appDocs.children){
            Collections.sort(children.children);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String appDocsJson = new Gson().toJson(appDocs, Children.class);
        // apply queues the disk write in the background instead of blocking the caller.
        prefs.edit().putString(context.getString(R.string.pr_app_docs), appDocsJson).apply();
    }
}
