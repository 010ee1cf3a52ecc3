/*
 * Draws three equal-width circles in a horizontal row and pulses them one after another as a
 * loading indicator. The two-argument constructor takes the circle colour from the view's
 * background, clears that background and builds one child layout per circle. On the first layout
 * each circle is sized to a sixth of the view width and the animation starts. The animation
 * restarts itself whenever the third circle finishes. Detaching stops the running animators, and
 * reattaching starts a fresh cycle.
 */
package com.jalvodex.message.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewLoadingDotsGrow extends LinearLayout {

    private Context context;
    private static final int OBJECT_SIZE = 3;
    private static final int DURATION = 300;
    private ImageView[] img;
    /**
     * One drawable is shared by all three images, so they always have the same colour and shape.
     */
    private final GradientDrawable circle = new GradientDrawable();
    /**
     * Set after the first layout, so sizing and starting the animation happen once rather than on
     * every relayout.
     */
    boolean onLayoutReach = false;
    private ObjectAnimator[] animator;

    public ViewLoadingDotsGrow(Context context) {
        super(context);
    }

    public ViewLoadingDotsGrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // initView reads getBackground, so it must run after super has applied the background from
        // the attributes.
        initView();
    }

    public ViewLoadingDotsGrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        int color;
        // A plain colour background becomes the dot colour; any other background, or none, gives
        // gray.
        if (getBackground() instanceof ColorDrawable)
            color = ((ColorDrawable) getBackground()).getColor();
        else
            color = Color.GRAY;


        // The background is made transparent only after its colour is read, so that only the dots
        // show.
        setBackgroundColor(Color.TRANSPARENT);
        removeAllViews();

        img = new ImageView[OBJECT_SIZE];

        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        // This is only the drawable's intrinsic size; the image layout params set in onLayout
        // decide the size actually drawn.
        circle.setSize(200, 200);

        LinearLayout.LayoutParams frameLayoutParams =
                new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 splits the row into three equal cells, and each cell centres its
        // circle.
        frameLayoutParams.weight = 1F;

        LinearLayout[] layout = new LinearLayout[OBJECT_SIZE];
        for (int i = 0; i < OBJECT_SIZE; i++) {
            layout[i] = new LinearLayout(context);
            layout[i].setGravity(Gravity.CENTER);
            layout[i].setLayoutParams(frameLayoutParams);
            img[i] = new ImageView(context);
            img[i].setBackgroundDrawable(circle);
            layout[i].addView(img[i]);
            addView(layout[i]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!onLayoutReach) {
            onLayoutReach = true;
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(getWidth() / 6, getWidth() / 6);
            for (int i = 0; i < OBJECT_SIZE; i++)
                img[i].setLayoutParams(layoutParams);
            animateView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators exist only after the first layout; a reattached view starts a new cycle
        if (animator != null) {
            animateView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animators exist only after the first layout
        if (animator == null) {
            return;
        }
        for (int i = 0; i < OBJECT_SIZE; i++) {
            if (animator[i].isStarted()) {
                // Listeners are removed before end() because end() fires onAnimationEnd, which on
                // the third animator would start a new cycle straight away.
                animator[i].removeAllListeners();
                animator[i].end();
                animator[i].cancel();
            }
        }
    }

    private void animateView() {
        animator = new ObjectAnimator[OBJECT_SIZE];
        for (int i = 0; i < OBJECT_SIZE; i++) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f);
            animator[i] = ObjectAnimator.ofPropertyValuesHolder(img[i],
                    scaleXHolder, scaleYHolder);
            // One repeat in REVERSE mode grows each circle to 1.5 times its size and shrinks it
            // back, taking 600 ms per circle.
            animator[i].setRepeatCount(1);
            animator[i].setRepeatMode(ValueAnimator.REVERSE);
            animator[i].setDuration(DURATION);
            // Start delays of 0, 300 and 600 ms stagger the circles, so the third finishes at 1200
            // ms and its end listener then rebuilds and restarts all three.
            animator[i].setStartDelay(i * DURATION);
            animator[i].start();
        }
        // Index 2 is the last circle only while OBJECT_SIZE is 3.
        animator[2].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateView();
            }
        });
    }
}
