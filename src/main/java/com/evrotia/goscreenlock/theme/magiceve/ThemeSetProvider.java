/*
 * Stores one int in the private "theme_set" preferences and serves it through the content
 * resolver, so reads and writes from any process reach this provider's single copy. query answers
 * every URI with one row and one "state" column, which is 0 until something is written. update
 * stores the value it is given. getState and updateState are the client side and go through
 * STATE_URI. updateState can only ever write 1, and insert, delete and getType do nothing.
 */
package com.evrotia.goscreenlock.theme.magiceve;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps the theme's one int state: 0 while the notice was never shown, 1 after it. It is a
 * provider because the theme's views run in the host's process.
 */
public final class ThemeSetProvider extends ContentProvider {

  public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.magiceve.themeset";
  private static final Uri STATE_URI = Uri.parse("content://" + AUTHORITY + "/state");
  private static final String STATE = "state";

  private SharedPreferences prefs;

  @Override
  public boolean onCreate() {
    prefs = getContext().getSharedPreferences("theme_set", Context.MODE_PRIVATE);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {STATE});
    cursor.addRow(new Object[] {prefs.getInt(STATE, 0)});
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // The values must carry an int under "state": getAsInteger gives null otherwise, and unboxing
    // null throws. commit writes synchronously, so a getState that follows already sees the value;
    // the count 1 is returned whatever was written.
    prefs.edit().putInt(STATE, values.getAsInteger(STATE)).commit();
    return 1;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  public static int getState(Context context) {
    Cursor cursor = context.getContentResolver().query(STATE_URI, null, null, null, null);
    // A resolver gives null when it can't reach the provider; that and an empty cursor both read
    // as 0, the never-shown state.
    if (cursor == null) {
      return 0;
    }
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
    }
  }

  public static void updateState(Context context) {
    ContentValues values = new ContentValues();
    values.put(STATE, 1);
    context.getContentResolver().update(STATE_URI, values, null, null);
  }
}
