/*
 * A RelativeLayout that acts as one checkable item and mirrors its checked state onto every
 * Checkable view found anywhere inside it. The descendants are gathered once, recursively, when
 * the layout finishes inflating, so setChecked and toggle reach only views present at that moment;
 * a layout built in code without inflation keeps an empty list. setChecked sets its own flag,
 * pushes the value to each collected view and then notifies the optional listener.
 */
package comida.clock.wallpaper.night.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean checked;
    private List<Checkable> checkables;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(CheckableRelativeLayout layout, boolean isChecked);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckableRelativeLayout(Context context, int style) {
        super(context);
        init(null);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        for (Checkable c : this.checkables) {
            c.setChecked(checked);
        }

        if (this.listener != null) {
            this.listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Flips its own flag and each collected view independently, so a child that was out of step
     * stays out of step; the listener is not called here.
     */
    public void toggle() {
        this.checked = !this.checked;

        for (Checkable c : this.checkables) {
            c.toggle();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            collectCheckables(this.getChildAt(i));
        }
    }

    private void init(AttributeSet attrs) {
        this.checked = false;
        this.checkables = new ArrayList<Checkable>(5);
    }

    /**
     * Depth-first: a view that is both Checkable and a ViewGroup is added, and its children are
     * still searched.
     */
    private void collectCheckables(View v) {
        if (v instanceof Checkable) {
            this.checkables.add((Checkable) v);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();

            for (int i = 0; i < count; i++) {
                collectCheckables(vg.getChildAt(i));
            }
        }
    }

}
