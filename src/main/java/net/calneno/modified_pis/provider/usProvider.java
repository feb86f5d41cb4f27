package net.calneno.modified_pis.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.calneno.modified_pis.Constants;
import net.calneno.modified_pis.R;

/**
 * The app's content provider for authority Constants.PROVIDER_NAME, one table per
 * Constants.tableNames entry, and the reader of the crop master tables (getCursor for row
 * crops, getOrchardCursor for orchards) that screens create with new usProvider(context).
 * <p>
 * The master tables are loaded from res/raw/crops.csv and res/raw/orchards.csv, whose column
 * order is the position the screens read. Kc values, stage lengths, root depth and depletion
 * fraction are FAO-56 (Allen et al. 1998, Tables 11, 12 and 22); a0..a5 fit the FAO-56 Kc curve
 * of a row crop as a polynomial of day/period, and m1..m60 follow it month by month for each
 * year of an orchard's age. Row-crop spacing is in cm, orchard spacing in m; the orchard columns
 * extra1..extra8 are empty and only keep name_mr at position 94.
 */
public class usProvider extends ContentProvider {

    static final String DATABASE_NAME = "modified_pis.db";
    static final int DATABASE_VERSION = 1;
    static final String CROP_TABLE = "cropInfo";
    static final String ORCHARD_TABLE = "orchardInfo";

    private DatabaseHelper dbHelper;

    public usProvider() {
    }

    public usProvider(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** Row-crop master table, all rows in file order unless sortOrder says otherwise. */
    public Cursor getCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(CROP_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Orchard master table, all rows in file order unless sortOrder says otherwise. */
    public Cursor getOrchardCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(ORCHARD_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        if (!Arrays.asList(Constants.tableNames).contains(name)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + Constants.PROVIDER_NAME + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < Constants.tableNames.length; i++) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + Constants.tableNames[i]
                        + " (" + Constants._ID + " INTEGER PRIMARY KEY");
                for (String column : Constants.getNodes(i)) {
                    // day_of_year is sorted on and matched unquoted, so it compares as a number;
                    // everything else keeps the text the screens stored.
                    sql.append(", ").append(column)
                            .append(column.equals(Constants.KEY_DAY_OF_YEAR) ? " INTEGER" : " TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }
            loadCsv(db, CROP_TABLE, R.raw.crops);
            loadCsv(db, ORCHARD_TABLE, R.raw.orchards);
        }

        /**
         * Creates table from a CSV file whose first line names the columns (after _id), and
         * inserts one row per following line; an empty field stays NULL.
         */
        private void loadCsv(SQLiteDatabase db, String table, int rawId) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
                List<String> columns = Arrays.asList(reader.readLine().split(","));
                db.execSQL("CREATE TABLE " + table + " (" + Constants._ID + " INTEGER PRIMARY KEY, "
                        + String.join(" TEXT, ", columns) + " TEXT)");
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",", -1);
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < columns.size(); i++) {
                        if (!fields[i].isEmpty()) {
                            values.put(columns.get(i), fields[i]);
                        }
                    }
                    db.insert(table, Constants._ID, values);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read crop master data", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
