package com.google.firebase.database;

/**
 * Stand-in for a path of Firebase's realtime database.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public Object getValue() {
        return database.values.get(path);
    }

    /**
     * Unlike Firebase's setValue, this returns no Task and leaves child paths untouched.
     */
    public void setValue(Object value) {
        database.values.put(path, value);
    }
}
