/*
 * Shows a searchable single-choice list of strings, reports the tapped string together with the
 * caller's itemPosition through TemplateListInterface, and then closes. Each edit of the search
 * field re-filters the adapter. The dialog never reads itemPosition itself; it only returns it to
 * the caller unchanged.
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
import com.jalvodex.btsplanner.fragments.TemplateListInterface;

/**
 * <p/>
 * Класс диалога поиска в списке
 */
public class SearchTemplateListDialog extends Dialog implements
        android.view.View.OnClickListener {
    private EditText filterText = null;
    ArrayAdapter<String> adapter = null;
    /**
     * <p/>
     * Реализация поиска по слову
     */
    private final TextWatcher filterTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ArrayAdapter filtering runs asynchronously and matches on the strings' own text.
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
     * @param context          контекст
     * @param title            заголовок диалога
     * @param itemPosition     позиция пункта заполнения
     * @param method           реализация метода обрабатывающего взаимодействие с диалогом
     */
    public SearchTemplateListDialog(Context context, String [] data, String title, int itemPosition,
                                    final TemplateListInterface method) {
        super(context);
        setContentView(R.layout.search_list);
        setTitle(title);

        Button close = (Button) findViewById(R.id.button2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTemplateListDialog.this.dismiss();
            }
        });

        filterText = (EditText) findViewById(R.id.SearchFieldList);
        filterText.setHint("Поиск");
        filterText.addTextChangedListener(filterTextWatcher);
        ListView list = (ListView) findViewById(R.id.ListSearch);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        // The adapter starts empty and receives the array here; an empty data array gives an empty
        // list, which can then only be closed.
        adapter.addAll(data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's string comes from the filtered list, so it is the string that
                // was shown; itemPosition is passed back as received.
                method.onClickOnElement(adapter.getItem(position), itemPosition);
                SearchTemplateListDialog.this.dismiss();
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
        // Stops listening to the search field once the dialog stops.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
