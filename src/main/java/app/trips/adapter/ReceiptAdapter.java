/*
 * Shows each datosRecibo of the given list, in list order, as one row of the item_receipt layout.
 * The view holder finds the three text views once per row, and onBindViewHolder only sets their
 * text.
 */
package app.trips.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;
import com.selnetor.taseConductor.Models.datosRecibo;
import com.selnetor.taseConductor.R;

import java.util.List;

/**
 * Lists the taxes of a trip receipt in the receipt dialog: name, percentage and amount.
 */
public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ReceiptViewHolder> {

    private final DetalleViajeHistoria activity;
    private final List<datosRecibo> receipts;

    public ReceiptAdapter(DetalleViajeHistoria activity, List<datosRecibo> receipts) {
        this.activity = activity;
        // The list is kept as passed, not copied, so changes to it show only after the caller
        // notifies the adapter.
        this.receipts = receipts;
    }

    @NonNull
    @Override
    public ReceiptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_receipt, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptViewHolder holder, int position) {
        datosRecibo tax = receipts.get(position);
        holder.name.setText(tax.getName());
        // The server's text gets fixed symbols added, so "16" shows as "16 %" and an amount of
        // "12.50" as "$ 12.50".
        holder.percentage.setText(tax.getPercentage() + " %");
        holder.amount.setText("$ " + tax.getAmount());
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }

    public static class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public final TextView name, percentage, amount;

        public ReceiptViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_tax_name);
            percentage = itemView.findViewById(R.id.tv_tax_percentage);
            amount = itemView.findViewById(R.id.tv_tax_amount);
        }
    }
}
