/*
 * Binds one row per FontPanel: a summary line with its text and time span, two edit fields for the
 * start and end seconds, and edit and delete buttons that call the Listener. Each bind detaches
 * the row's old SecondsWatchers, fills the fields, and then attaches new watchers for this item.
 * From then on each user edit writes the typed seconds straight into the FontPanel.
 */
package slideshow.editor.panel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import galrono.photovideomaker.videoeditor.R;
import ui.text.FontPanel;

/**
 * One row per text box: its text and the seconds it shows in (two fields to set them), with edit
 * and delete.
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.Holder> {
    public interface Listener {
        void onEdit(FontPanel item);

        void onDelete(FontPanel item);
    }

    public ArrayList<FontPanel> items;
    public Listener listener;

    public TextAdapter(ArrayList<FontPanel> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView text;
        public EditText from, to;
        /**
         * The watchers are kept on the holder so the next bind can remove exactly these before the
         * row is reused for another box.
         */
        public SecondsWatcher fromWatcher, toWatcher;

        public Holder(View view) {
            super(view);
            text = view.findViewById(R.id.textTimes);
            from = view.findViewById(R.id.textFromSecond);
            to = view.findViewById(R.id.textToSecond);
        }
    }

    /**
     * Copies a field into the box's start (or end) second on every edit; empty or unreadable text
     * changes nothing.
     */
    public static class SecondsWatcher implements TextWatcher {
        public final FontPanel item;
        public final boolean end;

        public SecondsWatcher(FontPanel item, boolean end) {
            this.item = item;
            this.end = end;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // For example, "2.5" sets 2.5 seconds. Text such as "" or "-" throws
                // NumberFormatException and is ignored, so the previous value stays.
                float seconds = Float.parseFloat(s.toString());
                if (end) {
                    item.endTime = seconds;
                } else {
                    item.startTime = seconds;
                }
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FontPanel item = items.get(position);
        // A negative endTime is read as "until the end", so totalDuration is shown in its place.
        float end = item.endTime < 0 ? item.totalDuration : item.endTime;
        holder.text.setText(String.format(Locale.US, "%s  %.1f - %.1f s", item.textView.getText(), item.startTime, end));
        // The old watchers must come off before setText; otherwise filling the fields would fire
        // the previous box's watchers and write this row's seconds into that box.
        holder.from.removeTextChangedListener(holder.fromWatcher);
        holder.to.removeTextChangedListener(holder.toWatcher);
        holder.from.setText(String.valueOf(item.startTime));
        // The end field shows the resolved end, but a negative endTime is left as it is until the
        // user edits this field.
        holder.to.setText(String.valueOf(end));
        holder.fromWatcher = new SecondsWatcher(item, false);
        holder.toWatcher = new SecondsWatcher(item, true);
        // The watchers are attached only after the fields are filled, so only user edits reach the
        // item.
        holder.from.addTextChangedListener(holder.fromWatcher);
        holder.to.addTextChangedListener(holder.toWatcher);
        // New click listeners are set on every bind, so each button acts on the box bound to this
        // row now.
        holder.itemView.findViewById(R.id.buttonTextItemEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(item);
            }
        });
        holder.itemView.findViewById(R.id.buttonTextItemDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
