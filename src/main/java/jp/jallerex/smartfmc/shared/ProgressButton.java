/*
 * Works as a button made from an inflated layout holding a label, a progress text and a progress
 * bar. Whether it is busy is read from the bar's visibility. setOnClickListener only stores the
 * listener, and dispatchTouchEvent calls it when a finger lifts inside the view's bounds; the call
 * is posted to run later and is skipped while the bar is visible. setProcessingState swaps between
 * the label and the progress views and toggles the activated state.
 */
package jp.jallerex.smartfmc.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.jallerex.smartfmc.R;

public class ProgressButton extends ConstraintLayout {

    public View.OnClickListener clickListener;

    public TextView buttonText;

    public TextView progressText;

    public ProgressBar progressBar;

    public Context context;

    /**
     * Starts activated, with whatever visibility the layout gives the three children.
     */
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_button, this);
        buttonText = findViewById(R.id.progress_button_text);
        progressText = findViewById(R.id.progress_button_progress_text);
        progressBar = findViewById(R.id.progress_button_progress);
        this.setActivated(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {

                int[] location = new int[2];
                this.getLocationOnScreen(location);
                int rootViewX = location[0];
                int rootViewY = location[1];

                // Compares raw screen coordinates with the view's on-screen rectangle, edges
                // included. For example, at location (100, 200) with width 300, rawX 400 counts
                // and 401 does not.
                boolean eventPropagates = (event.getRawX() >= rootViewX) &&
                        (event.getRawX() <= rootViewX + this.getWidth()) &&
                        (event.getRawY() >= rootViewY) && (event.getRawY() <= rootViewY + this.getHeight());

                if (eventPropagates) {
                    // Posting defers the isProcessing check until after this dispatch. The event
                    // still goes on to super either way.
                    post(() -> {
                        if (!isProcessing()) {
                            clickListener.onClick(this);
                        }
                    });

                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public final boolean isProcessing() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE, unlike GONE, keeps each view's layout space, so the button does not change size
     * when switching states.
     */
    public void setProcessingState(boolean isProcessing) {
        if (isProcessing) {
            this.setActivated(false);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            buttonText.setVisibility(View.INVISIBLE);
        } else {
            this.setActivated(true);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            buttonText.setVisibility(View.VISIBLE);
        }

    }

    public void setButtonText(int textResourceId) {
        buttonText.setText(context.getString(textResourceId));
    }

    public void setProgressText(int textResourceId) {
        progressText.setText(context.getString(textResourceId));
    }


}
