/*
 * Stores ContactPojo records in one local SQLite table, opening the database per call and closing
 * it after each write. The contact name goes to the name column, the phone number to the height
 * column, the sync value to sync and the contact ID to contactID, while id is generated by SQLite
 * and returns as the ContactPojo unique ID. getPlayer and allPlayers read columns by index, so
 * that order must match the layout created in onCreate.
 */
package com.syvatix.octopus.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syvatix.octopus.pojos.ContactPojo;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PlayersDB";
    private static final String TABLE_NAME = "Players";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_POSITION = "position";
    private static final String KEY_HEIGHT = "height";
    private static final String IS_SYNCED = "sync";
    private static final String CONTACT_ID = "contactID";
    private static final String[] COLUMNS = {KEY_ID, KEY_NAME, KEY_POSITION, KEY_HEIGHT, IS_SYNCED, CONTACT_ID};

    public SQLiteDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME + " TEXT, " + KEY_POSITION + " TEXT, " + KEY_HEIGHT + " TEXT, " + IS_SYNCED + " INTEGER, " + CONTACT_ID + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION rises above the installed one, and drops every stored
        // row before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Deletes every row whose contactID matches, which can be more than one because addPlayer does
     * not check for an existing contactID.
     */
    public void deleteOne(ContactPojo trocaDeCanos) {

        SQLiteDatabase db = this.getWritableDatabase();
        //get the reference and delete the row
        db.delete(TABLE_NAME,
                CONTACT_ID + " = ?",
                new String[]{String.valueOf(trocaDeCanos.getContactId())});

        //close database
        db.close();
    }


    /**
     * Expects a row with this id to exist; index 3 holds the phone number because addPlayer writes
     * it to the height column.
     */
    public ContactPojo getPlayer(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, " id = ?",
                new String[]{String.valueOf(id)},
                null, null, null, null);
        if (cursor != null) cursor.moveToFirst();
        ContactPojo player = new ContactPojo();
        // The id passes through Integer.parseInt and back to text, so a stored 12 becomes "12",
        // the form updatePlayer matches against.
        player.setUniqueID(String.valueOf(Integer.parseInt(cursor.getString(0))));
        player.setContactName(cursor.getString(1));
        player.setContactPhoneNumber(cursor.getString(3));
        player.setSync(cursor.getInt(4));
        player.setContactId(cursor.getString(5));
        return player;
    }

    /**
     * Returns an empty list for an empty table; rows come back in whatever order SQLite yields,
     * since the query has no ORDER BY.
     */
    public List<ContactPojo> allPlayers() {
        List<ContactPojo> players = new ArrayList<ContactPojo>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);
        ContactPojo player;
        if (cursor.moveToFirst()) {
            do {
                player = new ContactPojo();
                player.setUniqueID(String.valueOf(Integer.parseInt(cursor.getString(0))));
                player.setContactName(cursor.getString(1));
                player.setContactPhoneNumber(cursor.getString(3));
                player.setSync(cursor.getInt(4));
                player.setContactId(cursor.getString(5));
                players.add(player);
            } while (cursor.moveToNext());
        }

        return players;
    }

    /**
     * Sets neither id nor position: id comes from AUTOINCREMENT and position stays null.
     */
    public void addPlayer(ContactPojo player) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, player.getContactName());
        values.put(KEY_HEIGHT, player.getContactPhoneNumber());
        values.put(IS_SYNCED, player.isSync());
        values.put(CONTACT_ID, player.getContactId());

        //get the reference and insert values
        db.insert(TABLE_NAME,
                null,
                values);

        //close database
        db.close();
    }

    /**
     * Changes only contactID and sync of the row whose id equals the unique ID, returning the
     * count of rows updated, 0 when none matches; the unique ID must be id in text form, as set by
     * getPlayer or allPlayers.
     */
    public int updatePlayer(ContactPojo player) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONTACT_ID, player.getContactId());
        values.put(IS_SYNCED, player.isSync());
        Log.e("uniqID", player.getUniqueID() + "123");
        //get the reference and update values
        int i = db.update(TABLE_NAME,
                values,
                KEY_ID + " = ?",
                new String[]{player.getUniqueID()});
        // close db
        db.close();
        return i;
    }


}
