package com.selnetor.taseConductor;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnetor.taseConductor.Menu.MyTrip;

import java.util.Map;

/**
 * Push receiver. A message with "travel" is a new ride offer: the trip is stored and the offer
 * screen opens. A message whose "detalle" is "Cancelar Viaje" means the passenger cancelled:
 * MyTrip opens with that text as its "cancelar" extra. Other messages are ignored.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String travel = data.get("travel");
        String detalle = data.get("detalle");

        if (travel != null) {
            DatabaseHelper dbHelper = new DatabaseHelper(this, "BDtaxiConductor", null, 1);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL("insert into ViajeConductor(travel) values (?)", new Object[] {travel});
            database.close();

            Intent intent = new Intent(this, RespuestMessaging.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("Cancelar Viaje".equals(detalle)) {
            Intent intent = new Intent(this, MyTrip.class);
            intent.putExtra("cancelar", detalle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
