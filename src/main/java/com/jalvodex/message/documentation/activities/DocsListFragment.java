/*
 * Lists the stored documentation tree in a RecyclerView and keeps it current. The tree is read via
 * DocumentationUtils.getAppDocs and flattened two levels deep into items, which the adapter shares
 * by reference; nodes with children become title rows, leaves become clickable menu rows. A
 * preference listener registered in onCreate and removed in onDestroy reruns setData whenever the
 * pr_app_docs key changes.
 */
package com.jalvodex.message.documentation.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.R;
import com.jalvodex.message.documentation.DocumentationUtils;
import com.jalvodex.message.documentation.adapter.DocumentationAdapter;
import com.jalvodex.message.documentation.entities.Children;
import com.jalvodex.message.documentation.view.DividerItemDecoration;

import java.util.ArrayList;

public class DocsListFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences prefs;
    private DocumentationAdapter documentationAdapter;
    private View noData;
    /**
     * Same list instance the adapter holds, so setData changes it in place and then notifies the
     * adapter.
     */
    ArrayList<Children> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.docs_list_fragment, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noData = view.findViewById(R.id.noData);
        RecyclerView recyclerView = view.findViewById(R.id.rvItems);
        // The hosting activity must implement DocumentationAdapter.OnItemClickListener, or this
        // cast throws ClassCastException.
        documentationAdapter = new DocumentationAdapter(items, (DocumentationAdapter.OnItemClickListener) getActivity());
        recyclerView.setAdapter(documentationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Density is truncated to an int before scaling, so at density 2.75 the divider inset is 2
        // * 56 = 112 pixels.
        int padding = (int) getResources().getDisplayMetrics().density * 56;
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),padding));
        setData();
    }
    private void setData() {
        // Any exception from loading or binding is caught below and logged rather than thrown to
        // the caller.
        try{
            Children children = DocumentationUtils.getAppDocs(getContext());
            items.clear();
            if(children != null){
                for(Children child : children.children){
                    // Only the first two levels become rows; a second-level node with children of
                    // its own is still typed TITLE, but its children are not listed.
                    child.type = child.children != null && child.children.size()>0? Children.TYPE.TITLE: Children.TYPE.MENU_ITEM;
                    items.add(child);
                    // A node without children adds no nested rows.
                    if(child.children != null && child.children.size() != 0){
                        for(Children nested : child.children){
                            nested.type = nested.children != null && nested.children.size()>0? Children.TYPE.TITLE: Children.TYPE.MENU_ITEM;
                            items.add(nested);
                        }
                    }
                }
            }
            documentationAdapter.notifyDataSetChanged();
            noData.setVisibility(items.size()>0?View.GONE: View.VISIBLE);

        }
        catch (Exception e){ Logger.e(DocsListFragment.class.getName(), e);}
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // key is null when the preferences are cleared
        if(getContext().getString(R.string.pr_app_docs).equals(key)){
            setData();
        }
    }
}
