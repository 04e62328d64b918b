/*
 * Stand-in for the SQLiteContentProviderImpl class of the novoda "sqliteprovider" library, which no
 * registry here serves. Written for this project from its callers (db/provider/*Provider and
 * db/manager/*Manager): a ContentProvider over one SQLite database whose tables are created from
 * the schema in assets/migrations/1.sql. The first path segment of a URI names the table, an
 * optional second segment is the row's _id.
 */
package novoda.lib.sqliteprovider.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SQLiteContentProviderImpl extends ContentProvider {

    private static final String DATABASE_NAME = "dus.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Statements separated by ';', run once when the database file is created.
     */
    private static final String SCHEMA_ASSET = "migrations/1.sql";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : readSchema().split(";")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only version 1 exists
            }
        };
        return true;
    }

    /**
     * The four providers each have a helper on the same file; opening it under one lock keeps two
     * of them from creating the tables at once.
     */
    private SQLiteDatabase database() {
        synchronized (SQLiteContentProviderImpl.class) {
            return helper.getWritableDatabase();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database().query(getTable(uri), projection, getWhere(uri, selection),
                getWhereArgs(uri, selectionArgs), null, null, sortOrder);
        // Observed on the table URI, so a change to any row reloads loaders of the table and of
        // single rows alike.
        cursor.setNotificationUri(getContext().getContentResolver(), getTableUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(getTable(uri), null, values);
        if (id == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(getTableUri(uri), id);
    }

    /**
     * Inserts all rows in one transaction; returns the number of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = database();
        String table = getTable(uri);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (db.insert(table, null, row) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(getTable(uri), values, getWhere(uri, selection),
                getWhereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(getTable(uri), getWhere(uri, selection),
                getWhereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String base = hasId(uri) ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;
        return base + "/vnd." + uri.getAuthority() + "." + getTable(uri);
    }

    private String readSchema() {
        try (InputStream in = getContext().getAssets().open(SCHEMA_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the database schema " + SCHEMA_ASSET, e);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(getTableUri(uri), null);
    }

    private static String getTable(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static Uri getTableUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(getTable(uri)).build();
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String getWhere(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        String idClause = BaseColumns._ID + "=?";
        return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
    }

    private static String[] getWhereArgs(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        String id = uri.getPathSegments().get(1);
        if (selectionArgs == null) {
            return new String[] { id };
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
