/*
 * Shows voice search results as rows with a poster and a title. Item clicks, long clicks, key
 * downs and focus gains go to every registered OnAdapterItemListener, each with the item's adapter
 * position. One instance of each listener class serves all rows and reaches the adapter through
 * its owner field. The RecyclerView passed to the constructor gives the inflater its context and
 * turns item views back into positions.
 */
package app.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linklib.listeners.OnAdapterItemListener;
import com.qtv.vod.R;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of voice search results (TitleData: poster and title).
 */
public final class SpeechResultAdapter extends RecyclerView.Adapter {
    /**
     * Holds TitleData items; getItemCount counts a null list as empty.
     */
    public ArrayList datas;
    public List cachedList;
    public int selectedIndex;
    public ArrayList listeners;
    public RecyclerView recyclerView;
    public LayoutInflater inflater;

    public ClickListener clickListener;
    public LongClickListener longClickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;

    /**
     * The list is stored here, not when the adapter is attached, because the inflater and every
     * listener's position lookup need it.
     */
    public SpeechResultAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(recyclerView.getContext());
        datas = new ArrayList();
        listeners = new ArrayList();
        clickListener = new ClickListener(this);
        longClickListener = new LongClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        selectedIndex = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_speech_result, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ItemHolder vh = (ItemHolder) holder;
        TitleData data = (TitleData) datas.get(i);
        // Glide loads the poster into the image view without blocking the bind; the title is the
        // data's source text.
        Glide.with(vh.itemView.getContext()).load(data.getImg()).into(vh.imageView);
        vh.titleView.setText(data.getSrcText());
        // The same four listener objects are set on every bound view, so one instance of each
        // handles all rows.
        vh.itemView.setOnClickListener(clickListener);
        vh.itemView.setOnLongClickListener(longClickListener);
        vh.itemView.setOnKeyListener(keyListener);
        vh.itemView.setOnFocusChangeListener(focusListener);
    }

    @Override
    public final int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public final void addAdapterItemListener(OnAdapterItemListener listener) {
        // The indexOf check stops a listener from being added twice; a null listener is ignored.
        if (listener != null && listeners.indexOf(listener) < 0) listeners.add(listener);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.speech_result_img_v);
            titleView = itemView.findViewById(R.id.speech_result_text_v);
        }
    }

    public static final class ClickListener implements View.OnClickListener {
        public SpeechResultAdapter owner;

        public ClickListener(SpeechResultAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null || owner.recyclerView == null) return;
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a view that is
            // being removed, and that value is passed on unchanged.
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (Object l : owner.listeners) ((OnAdapterItemListener) l).onItemClick(v, position);
        }
    }

    public static final class LongClickListener implements View.OnLongClickListener {
        public SpeechResultAdapter owner;

        public LongClickListener(SpeechResultAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onLongClick(View v) {
            if (owner == null || owner.recyclerView == null) return false;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (Object l : owner.listeners) ((OnAdapterItemListener) l).onItemLongClick(v, position);
            // Returning false does not consume the long press, so the view's own handling still
            // runs.
            return false;
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public SpeechResultAdapter owner;

        public KeyListener(SpeechResultAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key ups are dropped, so each key down reaches the listeners once (a held key repeats
            // as further downs). Returning false lets the view's default handling, such as moving
            // the focus, go on.
            if (owner == null || owner.recyclerView == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (Object l : owner.listeners) ((OnAdapterItemListener) l).onItemKeyCode(v, keyCode, event, position);
            return false;
        }
    }

    public static final class FocusListener implements View.OnFocusChangeListener {
        public SpeechResultAdapter owner;

        public FocusListener(SpeechResultAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Only focus gains are reported; a view that loses focus reaches no listener.
            if (owner == null || owner.recyclerView == null || !hasFocus) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (Object l : owner.listeners) ((OnAdapterItemListener) l).onItemSelected(v, position);
        }
    }
}
