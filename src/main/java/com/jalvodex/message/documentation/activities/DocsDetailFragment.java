/*
 * Shows one documentation page, passed as an HTML string, in a WebView and routes its links. Links
 * containing documentation.php# are resolved in-app: the id after the last '#' is fetched through
 * DataRepository, and on success with at least one entry the first entry's content opens in a new
 * DocsDetailActivity. Other https links open in an external viewer, and the rest load inside the
 * WebView.
 */
package com.jalvodex.message.documentation.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.net.retrofit.Status;

import org.apache.commons.lang3.StringUtils;

public class DocsDetailFragment extends Fragment {
    private String content;
    /**
     * The HTML travels under the "item" key that onCreate reads back, so the fragment needs to be
     * built here to have its arguments set.
     */
    public static DocsDetailFragment newInstance(String content) {
        DocsDetailFragment fragment = new DocsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("item", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.docs_detail_fragment, container, false );
        WebView webView = rootView.findViewById(R.id.wvContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if(StringUtils.isEmpty(url)){
                    return false;
                }
                else if(url.contains("documentation.php#")){
                    openDocumentationUrl(url);
                    return true;
                }
                else if(url.startsWith("https://")){
                    webView.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        webView.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
        return rootView;
    }

    private void openDocumentationUrl(String url) {
        // For a link ending in documentation.php#42 the id is "42"; lastIndexOf keeps only the
        // text after the final '#'.
        int hashIndex = url.lastIndexOf("#");
        String documentationID = url.substring(hashIndex+1);
        DataRepository dataRepository = DataRepository.getInstance(requireContext());
        // With the fragment as lifecycle owner, updates stop once it is destroyed; a failed or
        // empty response opens nothing.
        dataRepository.getDocumentationContent(documentationID).observe(this, response -> {
            if(response.status == Status.SUCCESS && response.data != null ){
                if(response.data.getData() != null && !response.data.getData().isEmpty()){
                    Intent intent = new Intent(requireContext(), DocsDetailActivity.class);
                    intent.putExtra("item", response.data.getData().get(0).content);
                    startActivity(intent);
                }
            }
        });
    }
}
