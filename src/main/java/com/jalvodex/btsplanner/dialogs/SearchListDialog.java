/*
 * Shows a searchable single-choice list of Template objects, hands the tapped one to
 * TemplateInterface and then closes. A placeholder Template named "Не выбран" is added first, so
 * the list holds one entry more than mData. When that entry is tapped, the caller receives the
 * placeholder object. Each change in the search field re-filters the adapter.
 */
package com.jalvodex.btsplanner.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.TemplateInterface;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;

import java.util.ArrayList;

/**
 * <p/>
 * Класс диалога поиска в списке
 */
public class SearchListDialog extends Dialog implements
        android.view.View.OnClickListener {
    private EditText filterText = null;
    ArrayAdapter<Template> adapter = null;
    /**
     * <p/>
     * Реализация поиска по слову
     */
    private final TextWatcher filterTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ArrayAdapter filters asynchronously by each item's toString(), so how a Template
            // matches depends on that method.
            adapter.getFilter().filter(s);
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * <p/>
     * конструктор класса
     *
     * @param context      контекст
     * @param mData        массив возможных вариантов выбора
     * @param method       реализация метода обрабатывающего взаимодействие с диалогом
     */
    public SearchListDialog(Context context, ArrayList<Template> mData, final TemplateInterface method) {
        super(context);
        setContentView(R.layout.search_list);
        setTitle("Выберете шаблон");

        Button close = (Button) findViewById(R.id.button2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchListDialog.this.dismiss();
            }
        });

        filterText = (EditText) findViewById(R.id.SearchFieldList);
        filterText.setHint("Поиск");
        filterText.addTextChangedListener(filterTextWatcher);
        ListView list = (ListView) findViewById(R.id.ListSearch);
        adapter = new ArrayAdapter<Template>(context, android.R.layout.simple_list_item_1);
        // The placeholder goes in before mData so that it sits at position 0 of the unfiltered
        // list.
        adapter.add(new Template("Не выбран"));
        adapter.addAll(mData);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the filtered list, so the tapped position maps to the item shown
                // there even while a search is active.
                method.onClickOnElement(adapter.getItem(position));
                SearchListDialog.this.dismiss();
            }
        });
    }

    public void onClick(View arg0) {

    }

    /**
     * <p/>
     * действие при закрытии диалога
     */
    public void onStop() {
        // Removes the watcher when the dialog stops, which ends filtering on further typing.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
