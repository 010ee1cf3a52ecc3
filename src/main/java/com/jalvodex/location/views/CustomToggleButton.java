/*
 * A toggle button whose background is a state-list of two gradient shapes, recoloured from XML
 * attributes, and whose text colour changes with the checked state. Only the constructors given an
 * AttributeSet call the styling initializer; the one-argument constructor takes a different path
 * that leaves the background alone. The styling changes a mutated copy of the toggle_background
 * drawable, so other views that use it are unaffected.
 */
package com.jalvodex.location.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatToggleButton;

import com.jalvodex.location.R;
import com.google.android.material.color.MaterialColors;

public class CustomToggleButton extends AppCompatToggleButton {
    public CustomToggleButton(Context context) {
        super(context);
        initialize(context);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public void initialize(Context c) {
        LayoutInflater.from(c).inflate(R.layout.custom_toggle_layout, null, false);
    }

    public void initialize(Context c, AttributeSet attrs) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The getDrawable overload that takes a theme exists only from Lollipop; older
            // versions use the overload without a theme.
            this.setBackground(getResources().getDrawable(R.drawable.toggle_background, null));
        } else {
            this.setBackground(getResources().getDrawable(R.drawable.toggle_background));
        }

        // mutate() gives this view its own drawable state before editing, so the colour changes
        // below do not reach other users of toggle_background.
        DrawableContainer.DrawableContainerState dcs =
                (DrawableContainer.DrawableContainerState) ((StateListDrawable) this.getBackground().mutate()).getConstantState();
        Drawable[] drawableItem = dcs.getChildren();
        // Requires toggle_background to list the checked shape first and the unchecked second,
        // each a GradientDrawable; any other layout throws ClassCastException or
        // ArrayIndexOutOfBoundsException here.
        GradientDrawable gradientDrawableChecked = (GradientDrawable) drawableItem[0];
        GradientDrawable gradientDrawableUnchecked = (GradientDrawable) drawableItem[1];
        // Attributes are read through their generated CustomToggleButton styleable indexes.
        TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton);
        // Each border colour defaults to its own background colour, so no border shows unless a
        // border colour is set.
        int uncheckedBgColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleUncheckedColor, Color.parseColor("#FF4081"));
        int uncheckedBorderColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleUncheckedBorderColor, uncheckedBgColor);
        int checkedBgColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleCheckedColor, Color.parseColor("#00000000"));
        int checkedBorderColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleCheckedBorderColor, checkedBgColor);
        // The width default of 4 is used as raw pixels, while the radius default turns 15dp into
        // pixels; at density 2.0 that is 30px.
        float borderWidth = typedArray.getDimension(R.styleable.CustomToggleButton_toggleBorderWidth, 4);
        float radius = typedArray.getDimension(R.styleable.CustomToggleButton_toggleRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        int checkedTextColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleCheckedTextColor, getResources().getColor(android.R.color.white));
        int uncheckedTextColor = typedArray.getColor(R.styleable.CustomToggleButton_toggleUncheckedTextColor, MaterialColors.getColor(c, R.attr.colorPrimary, Color.BLACK));

        // The first matching state spec wins, so the checked colour applies when checked and the
        // negated spec covers every other case.
        setTextColor(new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_checked},
                        new int[] {-android.R.attr.state_checked}
                },
                new int[] {
                        checkedTextColor,
                        uncheckedTextColor
                }));

        // The stroke width is rounded to whole pixels, so a 4.6px border becomes 5px.
        gradientDrawableUnchecked.setStroke(Math.round(borderWidth), uncheckedBorderColor);
        gradientDrawableUnchecked.setColor(uncheckedBgColor);
        gradientDrawableUnchecked.setCornerRadius(radius);

        gradientDrawableChecked.setStroke(Math.round(borderWidth), checkedBorderColor);
        gradientDrawableChecked.setColor(checkedBgColor);
        gradientDrawableChecked.setCornerRadius(radius);
    }
}
