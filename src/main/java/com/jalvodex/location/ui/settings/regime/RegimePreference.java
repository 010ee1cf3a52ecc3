/*
 * Shows one regime row in the settings list and, through an icon in its layout, offers a popup
 * whose remove item deletes the held regime through RegimeUtils. The RegimeObject field is
 * package-visible so that RegimePreferenceDialog can read it and edit it in place.
 */
package com.jalvodex.location.ui.settings.regime;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import com.jalvodex.location.R;
import com.jalvodex.location.regime.RegimeObject;
import com.jalvodex.location.regime.RegimeUtils;

public class RegimePreference extends DialogPreference {

    RegimeObject regimeObject;
    private final Context context;

    public RegimePreference(Context context, RegimeObject regimeObject) {
        super(context, null);
        this.regimeObject = regimeObject;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView moreView = ((ImageView) holder.itemView.findViewById(R.id.more));
        // findViewById returns null when the bound layout has no R.id.more view, and then no popup
        // is attached to this row.
        if (moreView != null) {
            moreView.setOnClickListener(v -> showPopupMenu(moreView));
        }
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        //Inflating the Popup using xml file
        popup.inflate(R.menu.pref_regime_popup_menu);


        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.remove) {
                RegimeUtils.removeRegime(context, regimeObject);
                // Returning true marks the remove click as handled, while any other menu item
                // falls through to false.
                return true;
            }
            return false;
        });

        popup.show(); //showing popup menu
    }
}
