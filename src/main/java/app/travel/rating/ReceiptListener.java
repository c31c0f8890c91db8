/*
 * Fills the receipt screen from a response. The date, subtotal and total go into three text views,
 * and each tax entry becomes a datosRecibo row in the activity's receipts list, which a new
 * ReceiptAdapter then shows in receiptList.
 */
package app.travel.rating;

import android.widget.TextView;

import app.trips.adapter.ReceiptAdapter;

import com.android.volley.Response;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;
import com.selnetor.taseConductor.Models.datosRecibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptListener implements Response.Listener<JSONObject> {
    public ReceiptListener(DetalleViajeHistoria activity, TextView dateView, TextView subtotalView, TextView totalView) {
        this.activity = activity;
        this.dateView = dateView;
        this.subtotalView = subtotalView;
        this.totalView = totalView;
    }

    public final DetalleViajeHistoria activity;
    public final TextView dateView;
    public final TextView subtotalView;
    public final TextView totalView;

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject jasonTravel = response.getJSONObject("receipt");
            // The outer "receipt" object holds both an inner "receipt" with the amounts and the
            // "taxes" array read below.
            JSONObject jasonTravelDetails = jasonTravel.getJSONObject("receipt");
            String date_travel = jasonTravelDetails.getString("date_travel");
            String subtotal = jasonTravelDetails.getString("subtotal");
            String total = jasonTravelDetails.getString("total");

            dateView.setText(date_travel);
            subtotalView.setText(subtotal);
            // Only the total gets a currency prefix; for example, "12.50" shows as "$ 12.50".
            totalView.setText("$ " + total);


            JSONArray taxes = jasonTravel.getJSONArray("taxes");// main category array
            // The list is cleared first so a repeated response replaces the rows instead of adding
            // to them. An empty taxes array leaves an empty list.
            activity.receipts.clear();
            int count = 0;
            // A tax entry missing name, percentage or amount throws. That leaves the list partly
            // filled and the old adapter in place, while the text views already show the new
            // values.
            while (count < taxes.length()) {
                String taxestName = taxes.getJSONObject(count).getString("name");
                String taxespercentage = taxes.getJSONObject(count).getString("percentage");
                String taxesamount = taxes.getJSONObject(count).getString("amount");

                activity.receipts.add(new datosRecibo(taxestName, taxespercentage, taxesamount));
                count++;

            }

            activity.receiptAdapter = new ReceiptAdapter(activity, activity.receipts);
            activity.receiptList.setAdapter(activity.receiptAdapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
