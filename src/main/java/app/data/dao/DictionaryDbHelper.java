/*
 * Creates and migrates the local SQLite store of dictionaries: woordenboek rows own woord rows,
 * which own category rows, which own vertaling rows, each link declared ON DELETE CASCADE, plus a
 * standalone history table and lookup indexes. A fresh install gets the whole current schema in
 * one pass from onCreate. An existing database is brought forward by onUpgrade, whose blocks are
 * each guarded by oldVersion < n and run in ascending order, so a version 1 database passes
 * through every block.
 */
package app.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DictionaryDbHelper extends SQLiteOpenHelper {

    public DictionaryDbHelper(Context context) {
        // Database file "woordenboek_db" at schema version 10; opening a file stored with a lower
        // version makes the framework call onUpgrade with that version.
        super(context, "woordenboek_db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE(name, count, disc) key makes a second row with the same three values fail to
        // insert.
        sqLiteDatabase.execSQL("CREATE TABLE woordenboek (id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "name TEXT, taalId text,count INTEGER, geleerd INTEGER DEFAULT 0, stap INTEGER DEFAULT 0, disc text DEFAULT '', UNIQUE(name, count, disc));");
        sqLiteDatabase.execSQL("CREATE TABLE woord (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "wbId integer, " +
                "name TEXT, transcription TEXT, omschrijving TEXT, foreign key(wbId) references woordenboek(id) ON DELETE CASCADE);");
        sqLiteDatabase.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY AUTOINCREMENT,woordId integer, name TEXT, " +
                "foreign key(woordId) references woord(id) ON DELETE CASCADE);");
        sqLiteDatabase.execSQL("CREATE TABLE vertaling (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "catId integer, voorOmschrijving TEXT, name TEXT, omschrijving TEXT, link TEXT, foreign key(catId) references category(id) ON DELETE CASCADE);");

        // The same seven indexes that the version 3 upgrade adds, so fresh and upgraded databases
        // end up alike.
        sqLiteDatabase.execSQL("CREATE INDEX IX_001 ON woordenboek(id);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_002 ON woordenboek(taalId, geleerd);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_003 ON woordenboek(name);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_004 ON woordenboek(name,geleerd);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_005 ON woord(wbId);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_006 ON category(woordId);");
        sqLiteDatabase.execSQL("CREATE INDEX IX_007 ON vertaling(catId);");
        // history is created here as well so new installs match databases upgraded through the
        // version 4 step.
        sqLiteDatabase.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count INTEGER);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS IXH_001 ON history(id);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS IXH_002 ON history(name);");

        sqLiteDatabase.execSQL("CREATE INDEX IX_008 ON woordenboek(geleerd, stap, disc);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Order matters: the version 4 rebuild copies geleerd and disc, which only exist after
        // this block, and its new table lacks stap, which the version 5 block adds afterwards.
        // Databases already at version 6 or later run no statement here.
        if(oldVersion < 2){
            // ADD COLUMN with a DEFAULT fills every existing row with 0 and '' respectively.
            db.execSQL("ALTER TABLE woordenboek ADD COLUMN geleerd INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE woordenboek ADD COLUMN disc text DEFAULT '';");
        }

        if (oldVersion < 3){
            // Plain CREATE INDEX without IF NOT EXISTS; this block runs only for databases older
            // than 3, which do not yet have these indexes.
            db.execSQL("CREATE INDEX IX_001 ON woordenboek(id);");
            db.execSQL("CREATE INDEX IX_002 ON woordenboek(taalId, geleerd);");
            db.execSQL("CREATE INDEX IX_003 ON woordenboek(name);");
            db.execSQL("CREATE INDEX IX_004 ON woordenboek(name,geleerd);");
            db.execSQL("CREATE INDEX IX_005 ON woord(wbId);");
            db.execSQL("CREATE INDEX IX_006 ON category(woordId);");
            db.execSQL("CREATE INDEX IX_007 ON vertaling(catId);");
        }

        if(oldVersion < 4){
            db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count INTEGER);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IXH_001 ON history(id);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IXH_002 ON history(name);");
            // Rebuilds the table to add the unique key, which ALTER TABLE cannot add; of existing
            // duplicates only the first is copied.
            db.execSQL("CREATE TABLE woordenboek2 (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "name TEXT, taalId text,count INTEGER, geleerd INTEGER DEFAULT 0, disc text DEFAULT '', " +
                            "UNIQUE(name, count, disc))"
                    );
            // Ids are copied unchanged, so woord.wbId values still point at the same dictionaries
            // after the rename.
            db.execSQL("INSERT OR IGNORE INTO woordenboek2 (id, name, taalId,count, geleerd, disc) SELECT id, name, taalId,count, geleerd, disc FROM woordenboek");
            // Dropping the table removes indexes IX_001 to IX_004 on it, so they are made again.
            db.execSQL("DROP TABLE woordenboek;");
            // After the rename the rebuilt table takes the place of the dropped one under the name
            // woordenboek.
            db.execSQL("ALTER TABLE woordenboek2 RENAME TO woordenboek;");
            db.execSQL("CREATE INDEX IX_001 ON woordenboek(id);");
            db.execSQL("CREATE INDEX IX_002 ON woordenboek(taalId, geleerd);");
            db.execSQL("CREATE INDEX IX_003 ON woordenboek(name);");
            db.execSQL("CREATE INDEX IX_004 ON woordenboek(name,geleerd);");
        }

        if (oldVersion < 5) {
            // Added after the version 4 rebuild because woordenboek2 was created without a stap
            // column.
            db.execSQL("ALTER TABLE woordenboek ADD COLUMN stap INTEGER DEFAULT 0;");
        }

        if(oldVersion < 6){
            // Index over geleerd, stap and disc, the three columns added in the upgrade blocks.
            db.execSQL("CREATE INDEX IX_008 ON woordenboek(geleerd, stap, disc);");
        }
    }
}
