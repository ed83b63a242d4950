/*
 * Keeps the selection state on the MustacheBean objects themselves, so the caller's list shows
 * every change. A tap either toggles its bean (multi mode) or makes it the only selected one. It
 * then redraws all rows and reports the bean's type as a string and an int, its name and the
 * tapped position.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.lib.Iinterface.ItemSelectClick;
import com.zendenex.datingapp.mustache.MustacheBean;

import java.util.List;

/**
 * The choices of a profile item list. A tap selects one choice (or toggles it when several may be
 * chosen) and reports it; selectedType marks the choice selected at the start, 0 for none;
 * checkMarks shows a check on the selected rows instead of highlighting them.
 */
public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.Holder> {
    private final Context context;
    private final List<MustacheBean> beans;
    private final boolean checkMarks;
    /**
     * False by default and read on each tap. Switching mode takes effect on the next tap and does
     * not clear existing selections.
     */
    private boolean multi;
    private ItemSelectClick itemSelectClick;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvSelectName);
        }
    }

    public SelectItemAdapter(Context context, List<MustacheBean> beans, int selectedType, boolean checkMarks) {
        this.context = context;
        this.beans = beans;
        this.checkMarks = checkMarks;
        // With 0, the beans keep whatever isSelected flags they already carry. Example:
        // selectedType 3 over types 1, 2, 3 selects only the third and clears the others.
        if (selectedType != 0) {
            for (MustacheBean bean : beans) {
                bean.setSelected(bean.getType() == selectedType);
            }
        }
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public void setItemSelectClick(ItemSelectClick itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MustacheBean bean = beans.get(position);
        holder.name.setText(bean.getName());
        // setSelected is applied in both modes; checkMarks only adds the right-hand icon.
        holder.name.setSelected(bean.isSelected());
        // A drawable id of 0 means no icon, which clears a check left on a recycled row.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                checkMarks && bean.isSelected() ? R.drawable.icon_check : 0, 0);
        holder.itemView.setOnClickListener(v -> {
            // Read before notifyDataSetChanged, so the reported position is the row that was
            // tapped.
            int pos = holder.getAdapterPosition();
            if (multi) {
                bean.setSelected(!bean.isSelected());
            } else {
                for (MustacheBean other : beans) {
                    // Compared by identity, so only this exact bean ends up selected, even if
                    // another bean has the same type.
                    other.setSelected(other == bean);
                }
            }
            // The whole list is redrawn because a single-choice tap also clears other rows.
            notifyDataSetChanged();
            if (itemSelectClick != null) {
                // In multi mode a tap that deselects is reported too; the callback itself does not
                // say which way the bean changed.
                itemSelectClick.OnClick(String.valueOf(bean.getType()), bean.getName(), bean.getType(), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}
