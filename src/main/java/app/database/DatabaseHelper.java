/*
 * Defines the local SQLite schema in three tables: the signed-in driver's profile and token,
 * region pricing values, and the driver's stored trip with passenger details. SQLiteOpenHelper
 * calls onCreate the first time the database file is opened. It calls onUpgrade when the version
 * passed to the constructor is higher than the stored one. The listeners in this document always
 * open it as "BDtaxiConductor" with version 1.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {



    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is declared text, including rates, costs and coordinates, so readers must
        // parse numbers themselves. No table has a key or constraint, so the same row can be
        // inserted twice.
        db.execSQL("create table UserConductor(" +
                "first_name text ," +
                "last_name text, " +
                "email text, " +
                "phone text," +
                "api_token text, " +
                "google_id text, "+
                "driver_rate text," +
                "imagen text,"+
                "estatuschofer text)");
        db.execSQL("create table Region("+
                "regionR text, "+
                "raidius text,"+
                " cost_km text,"+
                "cost_min text, "+
                "diametroC text)");

        db.execSQL("create table ViajeConductor("+
                "travel text,"+
                "origen text, "+
                "destino text,"+
                "startlat text, "+
                "startlog text, "+
                "status text, "+
                "total text, "+
                "travel_pass text, "+
                "google_user text, "+
                "codigo text, "+
                "date_init text,"+
                "time_init text,"+
                "datetime_init text,"+
                "duration text,"+
                "distance text,"+
                "cost_km text,"+
                "cost_min text,"+
                "cost text,"+
                "cost_total text, "+
                "first_name text ," +
                "last_name text, " +
                "email text, " +
                "phone text," +
                "length_years text, " +
                "photo text,"+
                "calificacion text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: each table is dropped and rebuilt empty by onCreate. The "if
        // exists" form lets this run even when a table was never created.
        db.execSQL("drop table if exists UserConductor");
        db.execSQL("drop table if exists Region");
        db.execSQL("drop table if exists ViajeConductor");
        onCreate(db);
    }
}
