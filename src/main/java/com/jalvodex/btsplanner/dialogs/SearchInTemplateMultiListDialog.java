/*
 * Shows a searchable multiple-choice list of strings and returns the chosen ones joined with
 * semicolons. The caller's checkedElements list is the selection record. Row clicks add or remove
 * items in it. The text watcher saves checked rows into it before a filter pass and re-checks rows
 * from it afterwards. OK joins it into one string and sends it to TemplateMultiListInterface
 * together with itemPosition. Selection is kept by item text because ListView keeps check state by
 * row position, and row positions change whenever the filter narrows or widens the list.
 */
package com.jalvodex.btsplanner.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.TemplateMultiListInterface;

import java.util.ArrayList;

/**
 * <p/>
 * Класс диалога поиска в списке
 */
public class SearchInTemplateMultiListDialog extends Dialog implements
        android.view.View.OnClickListener {
    private EditText filterText = null;
    ArrayAdapter<String> adapter = null;
    private final String [] allItems;
    /**
     * This is the same list object the caller passed in, so additions and removals here are
     * visible to the caller too; the contains checks before each add keep duplicates out.
     */
    private final ArrayList<String> selected;
    private final ListView list;
    /**
     * <p/>
     * Реализация поиска по слову
     */
    private final TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //сохраняем выделенные пункты
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // Copies every checked row into selected before the text changes, so no checked item
            // is lost once filtering moves rows to other positions.
            for (int i = 0; i < allItems.length; i++) {
                if (checked.get(i)) {
                    String item = adapter.getItem(i);
                    if (!selected.contains(item))
                        selected.add(item);
                }
            }

        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ArrayAdapter filtering runs asynchronously and matches on each item's toString()
            // text.
            adapter.getFilter().filter(s);
        }

        public void afterTextChanged(Editable s) {
            //сбрасываем выделенные пункты
            for (int i = 0; i < list.getCount(); i++) {
                list.setItemChecked(i, false);
            }
            adapter.getFilter().filter(s, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    // Runs once the filtered list is ready and re-checks each visible row whose
                    // text is in selected; with selected = ["B"] and visible rows ["A","B"], row 1
                    // is checked and row 0 is not.
                    adapter.notifyDataSetChanged();
                    //восстанавливаем выделенные пункты
                    for (int i = 0; i < adapter.getCount(); i++) {
                        String item = adapter.getItem(i);
                        boolean set = selected.contains(item);
                        list.setItemChecked(i, set);
                    }
                }
            });
        }
    };

    /**
     * <p/>
     * конструктор класса
     *
     * @param context          контекст
     * @param data             массив возможных вариантов выбора
     * @param title            заголовок диалога
     * @param itemPosition     позиция пункта заполнения
     * @param checkedElements  список уже выбранных пунктов
     * @param method           реализация метода обрабатывающего взаимодействие с диалогом
     */
    public SearchInTemplateMultiListDialog(Context context, String [] data, String title, int itemPosition,
                                           ArrayList<String> checkedElements, final TemplateMultiListInterface method) {
        super(context);
        setContentView(R.layout.search_list);
        setTitle(title);

        selected = checkedElements;
        allItems = data;

        Button close = findViewById(R.id.button2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchInTemplateMultiListDialog.this.dismiss();
            }
        });

        Button ok = findViewById(R.id.button3);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the joined selection rather than the on-screen checks, so items checked
                // earlier but hidden by the current filter are still returned.
                method.onClickOnElement(getCheckedItems(), itemPosition);
                SearchInTemplateMultiListDialog.this.dismiss();
            }
        });

        filterText = (EditText) findViewById(R.id.SearchFieldList);
        filterText.setHint("Поиск");
        filterText.addTextChangedListener(filterTextWatcher);
        list = (ListView) findViewById(R.id.ListSearch);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the clicked item's text in selected; the ListView flips the row's check
                // mark itself because of CHOICE_MODE_MULTIPLE.
                if(selected.contains(adapter.getItem(position)))
                    selected.remove(adapter.getItem(position));
                else
                    selected.add(adapter.getItem(position));
            }
        });

        // Initial checks come from the caller's list, matched by text; entries in checkedElements
        // that are not in data stay in selected but show no row.
        for ( int i = 0; i < adapter.getCount(); i++ ){
            String item = adapter.getItem(i);
            boolean set = selected.contains(item);
            list.setItemChecked(i, set);
        }
    }

    /**
     * Joins selected in insertion order with ';' between items: ["A","B"] gives "A;B", a single
     * item gives just that item, and an empty list gives an empty buffer.
     */
    private StringBuffer getCheckedItems() {
        StringBuffer checkedItems = new StringBuffer();
        for ( int i = 0; i < selected.size(); i++ ){
            if (checkedItems.length() > 0)
                checkedItems.append(";");
            checkedItems.append(selected.get(i));
        }
        return checkedItems;
    }

    public void onClick(View arg0) {

    }

    /**
     * <p/>
     * действие при закрытии диалога
     */
    public void onStop(){
        // Detaches the watcher when the dialog stops, so further typing starts no more filter
        // passes.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
