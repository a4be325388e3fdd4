/*
 * Lists text overlays, one row each: a short title, a time range that can be edited either with a
 * RangeBar or with two numeric fields, and buttons to switch panels, edit and delete.
 * onBindViewHolder first takes the previous overlay's watchers off the fields, then shows up to 10
 * characters of the text, places the pins from startTime and duration, writes both values into the
 * fields, and only then attaches new watchers, so its own setText calls never write into an
 * overlay. The range listener, field watchers and button listeners are created again on each bind
 * and tied to the row's current overlay.
 */
package app.effects.adapters;

import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.textoverlay.TextOverlay;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.materialrangebar.RangeBar;
import galrono.photovideomaker.videoeditor.R;

public class TextPropAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, and rows read it by position, so changes to it show only after a notify
     * call.
     */
    public final ArrayList<TextOverlay> items;

    public final OnRangeChangeListener listener;

    /**
     * Every view in a row is looked up by id through container each time it is needed.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        /**
         * True while the time panel is shown; VisibilityToggleListener flips it. Binding does not
         * reset it, so a recycled row keeps the panel state it had before.
         */
        public boolean timeVisible = true;
        /**
         * The watchers of the overlay this row shows, taken off when the row is bound to another.
         */
        public TextWatcher fromWatcher, toWatcher;

        public TimeViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    public interface OnRangeChangeListener {
    }

    public TextPropAdapter(ArrayList<TextOverlay> items, OnRangeChangeListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_recycle_item_text_prop_and_time, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder hold = (TimeViewHolder) holder;
        TextOverlay item = items.get(position);
        // A recycled row first drops its previous overlay's watchers, which setText would fire.
        ((TextInputEditText) hold.container.findViewById(R.id.text_from_second)).removeTextChangedListener(hold.fromWatcher);
        ((TextInputEditText) hold.container.findViewById(R.id.text_to_second)).removeTextChangedListener(hold.toWatcher);

        TextView tv=(TextView)hold.container.findViewById(R.id.textView);
        // Reads the overlay's live TextView, so the row label shows the text as it is at bind
        // time.
        String text = item.textView.getText().toString();

        // A 14-character text shows its first 10 characters, and shorter text is shown whole.
        if(text.length()>10)
            text = text.substring(0, 10);

        tv.setText(text);

        RangeBar rangeBar = (RangeBar) hold.container.findViewById(R.id.rangeBarView);

        // A new formatter and range listener replace those of the overlay this row showed before.
        rangeBar.setFormatter(new RangeLabelFormatter(hold));
        rangeBar.setOnRangeBarChangeListener(new RangeChangeHandler(hold, item));

        // Pins are placed only when both startTime and duration lie within 0..100. Otherwise the
        // bar keeps its old pins, while the fields below still show the overlay's values.
        if (item.startTime >= 0 && item.startTime <= 100 &&
                item.duration >= 0 && item.duration <= 100) {
            // place both pins by value, rejecting values outside the bar's range
            float left = item.startTime;
            float right = item.duration;
            // A value inside 0..100 that falls outside the bar's own minValue..maxValue is logged
            // and then throws IllegalArgumentException, which ends this bind.
            if (!(left >= rangeBar.minValue && left <= rangeBar.maxValue
                    && right >= rangeBar.minValue && right <= rangeBar.maxValue)) {
                Log.e("RangeBar",
                        "Pin value left " + left + ", or right " + right
                        + " is out of bounds. Check that it is greater than the minimum (" + rangeBar.minValue
                        + ") and less than the maximum value (" + rangeBar.maxValue + ")");
                throw new IllegalArgumentException("Pin value left " + left + ", or right " + right
                        + " is out of bounds. Check that it is greater than the minimum (" + rangeBar.minValue
                        + ") and less than the maximum value (" + rangeBar.maxValue + ")");
            }
            if (rangeBar.firstPlacement) {
                rangeBar.firstPlacement = false;
            }
            // The index is (value - minValue) / stepValue, truncated toward zero. With minValue 0
            // and stepValue 1, a startTime of 3.7 gives index 3.
            rangeBar.leftIndex = (int) ((left - rangeBar.minValue) / rangeBar.stepValue);
            rangeBar.rightIndex = (int) ((right - rangeBar.minValue) / rangeBar.stepValue);
            rangeBar.createPins();
            // Notifies the bar's current change listener with the new indices and their pin
            // values, the same call a user drag would produce.
            RangeBar.OnRangeBarChangeListener changeListener = rangeBar.rangeChangeListener;
            if (changeListener != null) {
                int leftIndex = rangeBar.leftIndex;
                int rightIndex = rangeBar.rightIndex;
                String leftValue = rangeBar.getPinValue(leftIndex);
                String rightValue = rangeBar.getPinValue(rangeBar.rightIndex);
                changeListener.onRangeChanged(rangeBar, leftIndex, rightIndex, leftValue, rightValue);
            }
            // The bar is redrawn and laid out again with the new pins.
            rangeBar.invalidate();
            rangeBar.requestLayout();
        }

        ((TextInputEditText)hold.container.findViewById(R.id.text_from_second))
                .setText(String.valueOf(item.startTime));
        ((TextInputEditText)hold.container.findViewById(R.id.text_to_second))
                .setText(String.valueOf(item.duration));


        // Both mode buttons share one toggle listener, so either of them switches between the time
        // panel and the property panel.
        View.OnClickListener changeEditMode = new VisibilityToggleListener(hold);

        hold.container.findViewById(R.id.changeMode1).setOnClickListener(changeEditMode);
        hold.container.findViewById(R.id.changeMode2).setOnClickListener(changeEditMode);
        // The edit and delete listeners capture this bind's overlay, so a recycled row acts on the
        // overlay it shows now.
        hold.container.findViewById(R.id.buttonEdit).setOnClickListener(new EditClickListener(hold, item));
        hold.container.findViewById(R.id.buttonDelete).setOnClickListener(new DeleteClickListener(hold, item));

        ((TextInputEditText) hold.container.findViewById(R.id.text_from_second)).addTextChangedListener(hold.fromWatcher = new FromSecondWatcher(hold, item));
        ((TextInputEditText) hold.container.findViewById(R.id.text_to_second)).addTextChangedListener(hold.toWatcher = new ToSecondWatcher(hold, item));
    }

}
