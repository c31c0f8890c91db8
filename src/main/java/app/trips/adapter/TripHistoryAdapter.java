/*
 * Binds each Trip of the list to an item_trip_history row. onBindViewHolder fills eight text views
 * and sets a click listener that captures that trip. The click starts DetalleViajeHistoria from
 * the history screen and then finishes that screen, so the history activity is both the launcher
 * and the screen that closes.
 */
package app.trips.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;
import com.selnetor.taseConductor.Menu.DriverHistory;
import com.selnetor.taseConductor.R;

import java.util.List;

/**
 * Lists the driver's past trips. Tapping a trip opens its detail with the trip's travel id and
 * status, the two extras DetalleViajeHistoria reads.
 */
public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripViewHolder> {

    /**
     * Used as the Intent's context and finished on tap; rows are inflated from the parent's
     * context instead.
     */
    private final DriverHistory history;
    private final List<Trip> trips;

    public TripHistoryAdapter(DriverHistory history, List<Trip> trips) {
        this.history = history;
        this.trips = trips;
    }

    @NonNull
    @Override
    public TripViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripViewHolder holder, int position) {
        // Final so the click listener can capture it. A new listener is set on every bind, so a
        // recycled row opens the trip it now shows.
        final Trip trip = trips.get(position);
        holder.startAddress.setText(trip.getStartAddress());
        holder.endAddress.setText(trip.getEndAddress());
        holder.date.setText(trip.getDateInit());
        holder.time.setText(trip.getTimeInit());
        // Units are added here, so "5.3" shows as "5.3 km" and a duration of "12" as "12 min".
        holder.distance.setText(trip.getDistance() + " km");
        holder.duration.setText(trip.getDuration() + " min");
        // Fixed Spanish labels go before the server's text, for example "Estatus: P".
        holder.status.setText("Estatus: " + trip.getStatus());
        holder.rate.setText("Calificación: " + trip.getRatePassenger());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen's Up opens the history again, so this one finishes.
                Intent intent = new Intent(history, DetalleViajeHistoria.class);
                // Both extras carry the trip's raw strings, so a null field is passed on as a null
                // extra.
                intent.putExtra("travelP", trip.getTravel());
                intent.putExtra("status", trip.getStatus());
                history.startActivity(intent);
                history.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per trip; an empty list shows no rows.
        return trips.size();
    }

    public static class TripViewHolder extends RecyclerView.ViewHolder {
        public final TextView startAddress, endAddress, date, time, distance, duration, status, rate;

        public TripViewHolder(View itemView) {
            super(itemView);
            startAddress = itemView.findViewById(R.id.tv_trip_start_address);
            endAddress = itemView.findViewById(R.id.tv_trip_end_address);
            date = itemView.findViewById(R.id.tv_trip_date);
            time = itemView.findViewById(R.id.tv_trip_time);
            distance = itemView.findViewById(R.id.tv_trip_distance);
            duration = itemView.findViewById(R.id.tv_trip_duration);
            status = itemView.findViewById(R.id.tv_trip_status);
            rate = itemView.findViewById(R.id.tv_trip_rate);
        }
    }
}
