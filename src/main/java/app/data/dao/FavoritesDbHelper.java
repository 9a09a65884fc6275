/*
 * Creates and seeds the local SQLite database "user_data", which holds favorite word lists, their
 * lessons, words with translations, exercise results, history and favorite categories. When the
 * framework first opens a database that does not exist yet, onCreate calls createTables. That
 * builds the seven tables, seeds five categories and adds twenty indexes, and onCreate then
 * inserts one default favorite. That favorite gets eight lesson rows, one per exercise type, each
 * linked back to it through favoriteId. The Context given to the constructor is kept for reading
 * the list's display name and the current language id during that insert.
 */
package app.data.dao;

import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.InstallConfig;

import app.model.entity.Favorite;
import app.model.entity.FavoriteItem;

import com.prodict.de.R;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesDbHelper extends SQLiteOpenHelper {
	/**
	 * Kept because onCreate runs later, when the database is first opened, not during
	 * construction.
	 */
	private Context context;
	/**
	 * Passed to the super constructor as the schema version; the framework calls onUpgrade when a
	 * stored database has a lower version than this. Because the field is static and not final, a
	 * change to it affects every helper built afterwards.
	 */
	public static int version = 1;


	public FavoritesDbHelper(Context context) {
		super(context, "user_data", null, version);
		this.context = context;
	}

	/**
	 * Builds the schema and the default favorite list with its lessons.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		// Runs after createTables in the same callback, so the favorite and lesson tables already
		// exist when the default list is inserted.
		insertFavorite(new Favorite(context.getString(R.string.my_favorites), "#0a84bc", "ic_folder_special_white_36dp"), db);
	}

	/**
	 * Version 1 is the only schema so far, so there is nothing to upgrade from.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The dictionary categories the user can mark as favorite; lookup shows selected ones first.
	 */
	private static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favCategories " +
				"(id integer primary key autoincrement NOT NULL, " +
				"name TEXT NOT NULL, isSelected integer NOT NULL default 0);");
	}

	/**
	 * The dictionary's category names, none selected.
	 */
	private static void insertDefaultCategories(SQLiteDatabase db) {
		// Each name becomes one row; id comes from autoincrement and isSelected from its default,
		// so on a fresh table the rows get ids 1 to 5 in array order.
		for (String name : new String[]{"general", "noun", "verb", "adjective", "adverb"}) {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			db.insert("favCategories", null, cv);
		}
	}

	/**
	 * Only type, isLearn and favoriteId are written, so range and count take their column defaults
	 * of 5 and 0; isLearn is stored as 1 for true and 0 for false.
	 */
	private static void insertLesson(FavoriteItem item, SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("type", item.getType().toString());
		cv.put("isLearn", item.isLearn() ? 1 : 0);
		cv.put("favoriteId", item.getFavoriteId());
		db.insert("lesson", null, cv);
	}


    /**
     * Public and static, so it can build the schema on any database handle, not only inside
     * onCreate. Every statement is a plain CREATE without IF NOT EXISTS, so running it on a
     * database that already has these tables throws an SQLiteException at the first one.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, currentLangId        integer    " +
                "NOT NULL, name        TEXT    " +
                "NOT NULL, color       TEXT    " +
                "NOT NULL, date       TEXT    " +
                "NOT NULL, image       TEXT    " +
                "NOT NULL);");
        // favoriteId points at favorite.id, but no foreign key is declared, so that link holds
        // only because insertFavorite passes in the id it got back.
        db.execSQL("CREATE TABLE lesson " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, type        TEXT    " +
                "NOT NULL, isLearn        integer    " +
                "NOT NULL, range        integer    default " +
                "5, count        integer    default " +
                "0, favoriteId           integer   " +
                "NOT NULL);");
        // favId links a word to its favorite; audio has neither NOT NULL nor a default, so it may
        // hold null.
        db.execSQL("CREATE TABLE word " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, name        TEXT    " +
                "NOT NULL, transcription        TEXT    " +
                "default '', langId        integer    " +
                "NOT NULL, isPrimary        integer    " +
                "NOT NULL, favId        integer    " +
                "NOT NULL, audio        BLOB    " +
                ", errorCount           integer  default 0 );");
        db.execSQL("CREATE TABLE word_translation " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, idWord        integer    " +
                "NOT NULL, idTranslation        integer    " +
                "NOT NULL   );");
        // isError is a TEXT column whose default is the text '0', while count is an integer.
        db.execSQL("CREATE TABLE result " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, idWord        integer    " +
                "NOT NULL, idFavorite        integer    " +
                "NOT NULL, type        TEXT    " +
                "NOT NULL, count        integer    " +
                "DEFAULT 0, isError           TEXT   " +
                "DEFAULT '0');");
        db.execSQL("CREATE TABLE history " +
                "(id integer primary key autoincrement   " +
                "NOT NULL, name        TEXT    " +
                "NOT NULL, date        TEXT    " +
                "NOT NULL, currentLangId        integer    " +
                "NOT NULL, count           integer   " +
                ");");

        createTable(db);

        // In the index loop that follows, the text ends with ';' and String.split drops trailing
        // empty strings, so exactly twenty statements reach execSQL and no blank one does.
        insertDefaultCategories(db);

        // One statement a call, as execSQL runs only the first.
        for (String index : ("CREATE INDEX IX_001 ON word " +
                "(favId, isPrimary);" +
                "CREATE INDEX IX_002 ON lesson " +
                "(id);" +
                "CREATE INDEX IX_003 ON favorite " +
                "(id);" +
                "CREATE INDEX IX_004 ON lesson " +
                "(favoriteId);" +
                "CREATE INDEX IX_005 ON word " +
                "(id);" +
                "CREATE INDEX IX_006 ON word " +
                "(name);" +
                "CREATE INDEX IX_007 ON word_translation " +
                "(idTranslation);" +
                "CREATE INDEX IX_008 ON word_translation " +
                "(idWord);" +
                "CREATE INDEX IX_009 ON result " +
                "(idWord);" +
                "CREATE INDEX IX_010 ON result " +
                "(idFavorite);" +
                "CREATE INDEX IX_011 ON history " +
                "(name, currentLangId);" +
                "CREATE INDEX IX_012 ON history " +
                "(id);" +
                "CREATE INDEX IX_013 ON favorite " +
                "(currentLangId);" +
                "CREATE INDEX IX_014 ON word " +
                "(audio);" +
                "CREATE INDEX IX_015 ON result " +
                "(isError);" +
                "CREATE INDEX IX_016 ON result " +
                "(count);" +
                "CREATE INDEX IX_017 ON result " +
                "(type);" +
                "CREATE INDEX IX_018 ON result " +
                "(id);" +
                "CREATE INDEX IX_019 ON word " +
                "(errorCount);" +
                "CREATE INDEX IX_020 ON word " +
                "(name, langId);" +
                "").split(";"))
            db.execSQL(index);
    }


    // Inserts a favorite and one learning lesson for every exercise type.
    private  void insertFavorite(Favorite favorite, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        // The name goes through InstallConfig.formatName before storing, while color and image are
        // stored as given.
        cv.put("name", InstallConfig.formatName(favorite.getName()));
        cv.put("currentLangId", DatabaseImporter.getInstance(context).getCurrentLangId());
        cv.put("color", favorite.getColor());
        cv.put("image", favorite.getImage());
        // A long count of milliseconds since the epoch, written into the TEXT column date, so it
        // is stored in text form under that column's affinity.
        cv.put("date", System.currentTimeMillis());

        // insert returns the new row id, or -1 when the insert fails; that value is kept through
        // the cast, and the lessons below are linked to it either way.
        int favoriteId = (int) db.insert("favorite", null, cv);
        // Each of the eight calls writes one lesson row with isLearn true, so every favorite added
        // here starts with eight lessons.
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_CHOOSE_TRANS, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_WRITE_TRANS, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_CHOOSE, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_WRITE, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_WRITE, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_CHOOSE_TRANS, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_WRITE_TRANS, favoriteId), db);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_REPEAT, favoriteId), db);
    }

   
}
