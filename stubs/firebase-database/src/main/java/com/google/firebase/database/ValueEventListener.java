// Stand-in for Firebase Realtime Database's ValueEventListener: told the snapshot of a query at
// once and after each change beneath it.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
