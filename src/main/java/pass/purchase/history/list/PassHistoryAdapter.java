/*
 * RecyclerView adapter that renders one flat list of AuthData entries as either date header rows
 * or purchase rows. Each entry's loggedInFromFb flag picks the view type. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder casts the holder back to fill its
 * fields. setItems replaces the whole list and redraws every row. The adapter does no sorting or
 * grouping, so headers and purchases must arrive already interleaved in display order.
 */
package pass.purchase.history.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oiwifi.R;

import app.wifi.auth.AuthData;

import java.util.ArrayList;
import java.util.List;

public class PassHistoryAdapter extends RecyclerView.Adapter<PassHistoryAdapter.BaseHolder> {

    /**
     * The adapter owns this list: setItems copies elements into it rather than keeping the
     * caller's reference.
     */
    public List<AuthData> items = new ArrayList<>(0);

    public PassHistoryAdapter() {
    }

    /**
     * Clears first and then copies every element. A null argument makes addAll throw after the old
     * items have already been cleared.
     */
    public void setItems(final List<AuthData> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh rebinds every visible row, with no per-item change events.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        final AuthData item = items.get(position);
        // The holder's class was chosen by getItemViewType for this same position. The cast in the
        // else branch therefore holds only while both methods decide on the same flag.
        if (holder instanceof HeaderHolder) {
            HeaderHolder.getDate((HeaderHolder) holder).setText(item.source);
        } else {
            final Context context = holder.itemView.getContext();
            // Purchase rows map fields one to one: username to validity, displayName to
            // occurrence, password to card, complementType to the NSU line and userToken to value.
            ItemHolder.getValidity((ItemHolder) holder).setText(item.username);
            ItemHolder.getOccurrence((ItemHolder) holder).setText(item.displayName);
            ItemHolder.getCard((ItemHolder) holder).setText(item.password);
            // For example, a complementType of 123 is shown as "NSU 123".
            ItemHolder.getNsu((ItemHolder) holder).setText("NSU " + item.complementType);
            ItemHolder.getValue((ItemHolder) holder).setText(item.userToken);
            // The sponsored flag picks approved or not-approved styling. Each branch sets the
            // bullet, NSU visibility, status colour and status text, so a recycled holder never
            // keeps the other branch's look.
            if (item.sponsored) {
                ItemHolder.getBulletIndicator((ItemHolder) holder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bullet_pass_approved));
                ItemHolder.getNsu((ItemHolder) holder).setVisibility(View.VISIBLE);
                ItemHolder.getStatus((ItemHolder) holder).setTextColor(ContextCompat.getColor(context, R.color.orange_strong));
                ItemHolder.getStatus((ItemHolder) holder).setText(context.getString(R.string.pass_purchase_history_msg_purchase_approved));
            } else {
                ItemHolder.getBulletIndicator((ItemHolder) holder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bullet_pass_not_approved));
                ItemHolder.getNsu((ItemHolder) holder).setVisibility(View.GONE);
                ItemHolder.getStatus((ItemHolder) holder).setTextColor(ContextCompat.getColor(context, R.color.red_strong));
                ItemHolder.getStatus((ItemHolder) holder).setText(context.getString(R.string.pass_purchase_history_msg_purchase_not_approved));
            }
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 is what getItemViewType returns for header entries; any other value inflates the
        // purchase row. Inflating with attachToRoot false leaves attaching to the RecyclerView.
        if (viewType == 0) {
            return new HeaderHolder(inflater.inflate(R.layout.item_pass_purchase_history_header, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_pass_purchase_history, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 = header row, 1 = purchase row
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).loggedInFromFb) {
            return 0;
        }
        return 1;
    }

    /**
     * Common holder type so onCreateViewHolder can return either row kind.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up all its child views once at construction, so binding a recycled row needs no
     * findViewById calls.
     */
    public static class ItemHolder extends BaseHolder {

        public ImageView bulletIndicator;
        public TextView occurrence;
        public TextView validity;
        public TextView card;
        public TextView nsu;
        public TextView status;
        public TextView value;

        public ItemHolder(View itemView) {
            super(itemView);
            bulletIndicator = itemView.findViewById(R.id.item_pass_purchase_history_img_bullet_indicator);
            validity = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_time_validity);
            occurrence = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_time_occurrence);
            card = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_card);
            nsu = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_nsu);
            status = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_status);
            value = itemView.findViewById(R.id.item_pass_purchase_history_txt_pass_value);
        }

        /**
         * These static accessors take the holder as an argument and return the view cached in it.
         */
        public static TextView getValidity(ItemHolder itemHolder) {
            return itemHolder.validity;
        }

        public static TextView getOccurrence(ItemHolder itemHolder) {
            return itemHolder.occurrence;
        }

        public static TextView getCard(ItemHolder itemHolder) {
            return itemHolder.card;
        }

        public static TextView getNsu(ItemHolder itemHolder) {
            return itemHolder.nsu;
        }

        public static TextView getValue(ItemHolder itemHolder) {
            return itemHolder.value;
        }

        public static ImageView getBulletIndicator(ItemHolder itemHolder) {
            return itemHolder.bulletIndicator;
        }

        public static TextView getStatus(ItemHolder itemHolder) {
            return itemHolder.status;
        }
    }

    /**
     * Header row with a single text view, filled from the entry's source field.
     */
    public static class HeaderHolder extends BaseHolder {

        public TextView date;

        public HeaderHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.item_pass_purchase_history_header_txt_date_occurrence);
        }

        public static TextView getDate(HeaderHolder headerHolder) {
            return headerHolder.date;
        }

    }
}
