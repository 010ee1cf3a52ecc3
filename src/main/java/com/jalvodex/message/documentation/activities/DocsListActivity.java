/*
 * Screen listing the app's documentation, with the list itself in DocsListFragment. On first
 * creation it fetches the documentation menu, picks the app's part with DocumentationUtils,
 * requests the content of that part's ids, and saves it for the list. Progress is hidden once the
 * content is saved or either request fails. Clicks arrive through onItemClick, which opens an
 * entry inside this screen when the layout has a detail container, and otherwise starts
 * DocsDetailActivity.
 */
package com.jalvodex.message.documentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.LiveData;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.DocsActivityBinding;
import com.jalvodex.message.documentation.DocumentationUtils;
import com.jalvodex.message.documentation.adapter.DocumentationAdapter;
import com.jalvodex.message.documentation.entities.Children;
import com.jalvodex.message.repository.AppExecutors;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.net.response.DocumentationMenuResponse;
import com.jalvodex.message.repository.net.retrofit.NetworkExecutor;
import com.jalvodex.message.repository.net.retrofit.Resource;
import com.jalvodex.message.repository.net.retrofit.Status;
import com.jalvodex.message.ui.activity.BaseAppActivity;

import retrofit2.Call;

/**
 * The app's documentation: shows the saved tree (DocsListFragment) and refreshes it from the
 * server, first the menu, then the content of the app's part of it, which is saved for the list.
 * An item opens in the detail pane when the layout has one, else in DocsDetailActivity.
 */
public class DocsListActivity extends BaseAppActivity implements DocumentationAdapter.OnItemClickListener {

    /**
     * Static, so every instance of this activity reuses the same executors. Each AppExecutors
     * creates its own thread pools, so building one per activity would add new threads on every
     * launch.
     */
    private static final AppExecutors EXECUTORS = new AppExecutors();

    private DocsActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DocsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.title_documentation);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loaded only when the activity starts fresh; after a configuration change the already
        // saved documentation is shown without a new request.
        if (savedInstanceState == null) loadDocs();
    }

    /**
     * The two requests are chained: the content request needs the ids of the app's menu part, so
     * it starts only inside the menu observer.
     */
    private void loadDocs() {
        showProgress();
        getDocumentationMenu().observe(this, resource -> {
            // LOADING emissions are ignored; only a final status moves the flow forward.
            if (resource.status == Status.LOADING) return;
            if (resource.status != Status.SUCCESS || resource.data == null) {
                onLoadFailed(resource.status);
                return;
            }
            Children appDocs = DocumentationUtils.findAppDocs(this, resource.data);
            // A menu without an entry for this app is reported as a generic error, even though the
            // request succeeded.
            if (appDocs == null) {
                onLoadFailed(Status.ERROR);
                return;
            }
            // The content request goes through the repository, while the menu request is built
            // locally below.
            DataRepository.getInstance(this).getDocumentationContent(DocumentationUtils.getIds(appDocs))
                    .observe(this, content -> {
                        if (content.status == Status.LOADING) return;
                        if (content.status == Status.SUCCESS && content.data != null) {
                            DocumentationUtils.saveAppDocs(this, content.data, appDocs);
                            // Progress is hidden only after saving, so the spinner covers both
                            // requests.
                            hideProgress();
                        } else {
                            onLoadFailed(content.status);
                        }
                    });
        });
    }

    private LiveData<Resource<DocumentationMenuResponse>> getDocumentationMenu() {
        // The empty overrides mean the menu response is not stored, and a refused authorization
        // has no extra effect. The response is used only through the returned LiveData.
        return new NetworkExecutor<DocumentationMenuResponse>(EXECUTORS, true) {
            @Override
            protected Call<DocumentationMenuResponse> createRequest() {
                return DataRepository.getInstance(getApplicationContext()).getApiRequest().getDocumentationMenu();
            }

            @Override
            protected void saveRequestResult(DocumentationMenuResponse response) {
            }

            @Override
            protected void onAuthorizationFailed() {
            }
        }.asLiveData();
    }

    /** The saved documentation stays on screen. */
    private void onLoadFailed(Status status) {
        hideProgress();
        // NO_INTERNET gets the no-network message; every other failure status, including the ERROR
        // set for a missing app part, gets the generic one.
        showErrorMessage(getString(status == Status.NO_INTERNET ? R.string.toast_no_network : R.string.toast_error));
    }

    @Override
    public void onItemClick(Children children) {
        // flDetailContainer is null in layouts without a detail pane. With a pane, the entry
        // replaces the pane's fragment in place, and no title is passed.
        if (binding.flDetailContainer != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flDetailContainer, DocsDetailFragment.newInstance(children.content))
                    .commit();
        } else {
            // Single-pane case: the entry's content and name travel as extras under
            // DocsDetailActivity's keys.
            Intent intent = new Intent(this, DocsDetailActivity.class);
            intent.putExtra(DocsDetailActivity.KEY_ITEM, children.content);
            intent.putExtra(DocsDetailActivity.KEY_TITLE, children.name);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
