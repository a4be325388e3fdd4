package slideshow.editor.panel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import galrono.photovideomaker.videoeditor.R;
import ui.text.FontPanel;

/**
 * One row per text box: its text and the seconds it shows in, with edit and delete.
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

        public Holder(View view) {
            super(view);
            text = view.findViewById(R.id.textTimes);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FontPanel item = items.get(position);
        float end = item.endTime < 0 ? item.totalDuration : item.endTime;
        holder.text.setText(String.format(Locale.US, "%s  %.1f - %.1f s", item.textView.getText(), item.startTime, end));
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
