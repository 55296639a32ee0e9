package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog of an activity: its content comes from createView(), it is as wide as the screen and at
 * most getMaxHeight() high, and it hears its own show and dismiss.
 */
public abstract class ActivityDialog extends Dialog
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    protected final Activity activity;

    public ActivityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    protected abstract View createView();

    /** Four fifths of the screen height. */
    public int getMaxHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels * 4 / 5;
    }

    protected void bindListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = createView();
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.post(() -> {
            if (view.getHeight() > getMaxHeight() && getWindow() != null) {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getMaxHeight());
            }
        });
        bindListeners();
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
