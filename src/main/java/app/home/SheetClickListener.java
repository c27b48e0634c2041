/*
 * Click listener for the bottom-sheet tutorial. It captures a shared step counter, the label,
 * title, description, image and button views, their matching text and image-id arrays, and the
 * dialog. Each click hands all of this, plus the clicked view, to HomeView.advanceTutorialStep.
 * The AtomicInteger is held by reference, so a step change made in one click is seen by the next.
 */
package app.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.atomic.AtomicInteger;

public final class SheetClickListener implements View.OnClickListener {
    /**
     * A mutable holder for the current step, shared with whoever built the listener, since the
     * lambda-free listener cannot reassign captured locals.
     */
    public final AtomicInteger step;
    public final String[] labels;
    public final TextView labelView;
    public final TextView titleView;
    public final String[] titles;
    public final TextView descriptionView;
    public final String[] descriptions;
    public final ImageView imageView;
    public final int[] imageIds;
    public final Button button;
    public final String[] buttonTexts;
    public final BottomSheetDialog dialog;

    public SheetClickListener(AtomicInteger step, String[] labels, TextView labelView, TextView titleView, String[] titles, TextView descriptionView, String[] descriptions, ImageView imageView, int[] imageIds, Button button, String[] buttonTexts, BottomSheetDialog dialog) {
        this.step = step;
        this.labels = labels;
        this.labelView = labelView;
        this.titleView = titleView;
        this.titles = titles;
        this.descriptionView = descriptionView;
        this.descriptions = descriptions;
        this.imageView = imageView;
        this.imageIds = imageIds;
        this.button = button;
        this.buttonTexts = buttonTexts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // All state lives in the captured fields; this listener adds no logic of its own.
        HomeView.advanceTutorialStep(this.step, this.labels, this.labelView, this.titleView, this.titles, this.descriptionView, this.descriptions, this.imageView, this.imageIds, this.button, this.buttonTexts, this.dialog, view);
    }
}
