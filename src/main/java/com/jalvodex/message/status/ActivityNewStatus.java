/*
 * Lets the user pick a status action from a searchable, grouped list and save it. Text typed in
 * the search box goes to NewStatusViewModel as a name filter. The filtered list comes back through
 * LiveData, gets status-name headers inserted and is handed to StatusActionAdapter. Tapping a row
 * stores the chosen action in the view model, and its LiveData then swaps the search box for a
 * summary and enables saving.
 */
package com.jalvodex.message.status;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.message.databinding.ActivityNewStatusBinding;
import com.jalvodex.message.repository.db.entity.StatusAction;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewStatus extends AppCompatActivity {
    private ActivityNewStatusBinding binding;

    private StatusActionAdapter adapter;

    private NewStatusViewModel viewModel;

    /**
     * Adapter rows report taps here, and the view model holds the selection so that its LiveData
     * drives the summary and save button.
     */
    private final StatusActionAdapter.OnStatusActionClickListener onStatusActionClickListener = new StatusActionAdapter.OnStatusActionClickListener() {
        @Override
        public void onStatusActionClick(StatusAction statusAction) {
            viewModel.setStatusAction(statusAction);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNewStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initUi();

        viewModel = new ViewModelProvider(this).get(NewStatusViewModel.class);
        // Must follow initUi and the view model lookup, because the observers use both the adapter
        // and the view model.
        subscribeUi();
    }

    private void initUi(){

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new StatusActionAdapter(this, onStatusActionClickListener);
        binding.rvStatuses.setAdapter(adapter);

        binding.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null) {
                    viewModel.setNameFilter(s.toString());
                    binding.delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clears the filter and the selection together. Setting empty text also fires
        // onTextChanged, which reapplies the empty filter and hides this button. The null
        // selection makes the observer bring back the search box.
        binding.delete.setOnClickListener(view -> {
            viewModel.setNameFilter("");
            viewModel.setStatusAction(null);
            binding.search.setText("");
        });

        // The button is enabled only while a selection is shown, and saveStatus ignores a null
        // selection anyway; the screen closes right after.
        binding.save.setOnClickListener(view -> {
            viewModel.saveStatus();
           finish();
        });
    }

    private void subscribeUi(){

        // Inserts a status-name header before each run of actions that share a status code, so
        // equal codes are expected to be adjacent. For example, codes A, A, B give nameA, a1, a2,
        // nameB, b1.
        viewModel.getStatusActionListLiveData().observe(this, statusActions -> {
            List<Object> list = new ArrayList<>();
            StatusAction prev = null;
            for (StatusAction statusAction : statusActions) {
                if(prev == null || !prev.getStatusCode().equals(statusAction.getStatusCode())) {
                    list.add(statusAction.getStatusName());
                }
                list.add(statusAction);
                prev = statusAction;
            }
            adapter.submitList(list);
        });

        viewModel.getStatusActionLiveData().observe(this, statusAction -> {
            if(statusAction != null)
                showStatusAction(statusAction);
            else
                hideStatusAction();
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Up behaves like the back button, and the result of super is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showStatusAction(StatusAction statusAction){
        binding.statusAction.setText(statusAction.getStatusName() + "\n" + statusAction.getActionName());
        binding.statusAction.setVisibility(View.VISIBLE);
        binding.save.setEnabled(true);
        binding.delete.setVisibility(View.VISIBLE);
        binding.search.setVisibility(View.GONE);
    }

    private void hideStatusAction(){
        binding.statusAction.setVisibility(View.GONE);
        binding.save.setEnabled(false);
        binding.delete.setVisibility(View.GONE);
        binding.search.setVisibility(View.VISIBLE);
    }
}
