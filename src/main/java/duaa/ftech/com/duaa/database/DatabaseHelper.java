/*
 * Keeps a local SQLite database of chapters, their verses, per-verse recitation audio rows, a
 * reciter list and alarms, and converts between its rows and the app's model objects. Writes for
 * one chapter go through createCategory, which stores the chapter row and then calls createVerse
 * once per verse, passing the verse's list position as its sort key. Each reader runs one query
 * and copies selected columns of every row into a new model object. Alarms go through a pair of
 * converters: populateContent turns an AlarmModel into column values and populateModel turns a
 * cursor row back into one. onUpgrade brings older databases up to version 3 by adding the columns
 * the readers expect.
 */
package duaa.ftech.com.duaa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import duaa.ftech.com.duaa.model.AlarmModel;
import duaa.ftech.com.duaa.model.CategoryItem;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.ReciterList;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.session.SessionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Database helper shared by the app's screens. Every method asks SQLiteOpenHelper for the
 * database, and the helper opens or creates the file on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    public static final String LOG = "DatabaseHelper";

    // Database Version
    public static final int DATABASE_VERSION = 3;
    // Database Name
    public static final String DATABASE_NAME = "DuaaManager";
    // Table Names
    public static final String TABLE_DUA = "DuaCategory";
    /**
     * Verse table. Rows are keyed by the verse ID and grouped into chapters by their ChapterId
     * column.
     */
    public static final String TABLE_DUA_DETAILS = "CategoryDetails";


    /**
     * Recitation table. VerseId is its primary key, so it holds at most one audio row per verse.
     */
    public static final String TABLE_MUSIC = "CategoryMusic";
    public static final String TABLE_TODO_TAG = "CategoryMusic11";
    /**
     * Reciter table. It is filled by createReciterList and read back whole by getReciterList.
     */
    public static final String TABLE_LIST_RECIRTER = "ReciterList";

    // Common column names
    public static final String KEY_ID = "id";
    public static final String KEY_TODO_ID = "todo_id";
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_ISACTIVE = "IsActive";


    /**
     * Chapter columns. createCategory writes only the id, title, number, thumb URL, book id,
     * recitation count, image URL and recitation URL, so the remaining columns stay null.
     */
    public static final String KEY_CHAPTER_TITLE = "chapter_title";
    public static final String KEY_CHAPTER_NUMBER = "chapter_number";
    public static final String Key_ADDITIONAL_CHAPTER_TITLE = "AdditionalChapterTitle";
    public static final String Key_ALTERNATE_LANGUAGE_CHAPTER_TITLE = "AlternativeLanguageChapterTitle";
    public static final String Key_REVELATION = "Revelation";
    public static final String Key_AUDIBLE_BOOK_TITLE = "AudibleBookTitle";
    public static final String Key_AUDIBLE_BOOK_ID = "AudibleBookId";
    public static final String Key_MEDIA_FOLDER = "MediaFolder";
    public static final String Key_THUMB_URL = "ThumbURL";
    public static final String Key_IMAGE_FROM_INTERNET = "ImageUrl";
    public static final String Key_RECITATION_URL_SONG= "RecitationUrl";
    /**
     * Read back with getInt in getAllToDos. Any stored value that is not numeric comes back as 0.
     */
    public static final String Key_RECITATION_COUNT= "RecitationCount";
    public static final String Key_ISACTIVE = "IsActive";
    /**
     * The column holds a list position; the literal "sortkey" also appears in
     * onUpgrade and in the ORDER BY of getAllToDosByTag, so renaming it means changing those too.
     */
    public static final String KEY_SORT_KEY = "sortkey";



    // Category table create statement
    public static final String CREATE_TABLE_TODO = "CREATE TABLE "
            + TABLE_DUA + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHAPTER_TITLE
            + " TEXT," + KEY_CHAPTER_NUMBER + " TEXT,"+ Key_ADDITIONAL_CHAPTER_TITLE
            + " TEXT,"+ Key_ALTERNATE_LANGUAGE_CHAPTER_TITLE
            + " TEXT,"+ Key_REVELATION+ " TEXT,"+
            Key_AUDIBLE_BOOK_TITLE+ " TEXT,"+ Key_AUDIBLE_BOOK_ID
            + " TEXT,"+ Key_MEDIA_FOLDER + " TEXT,"+ Key_THUMB_URL
            + " TEXT,"+ Key_IMAGE_FROM_INTERNET+ " TEXT,"+ Key_RECITATION_URL_SONG
            + " TEXT,"+ Key_RECITATION_COUNT
            +" INTEGER"+ Key_ISACTIVE
            + " TEXT)";

    /*
    * DuaDetails Table - column names
    * */

    public static final String KEY_VERSE_ID = "ID";
    /**
     * Verse columns. ChapterId is declared TEXT, so getAllToDosByTag compares it against the
     * chapter id passed in as a string.
     */
    public static final String KEY_VERSE_TITLE = "VerseTitle";
    public static final String KEY_VERSE_NUMBER = "VerseNumber";
    public static final String KEY_VERSE_CHAPTER_NUMBER = "ChapterNumber";
    public static final String KEY_VERSE_ALTERNATE_LANGUAGE_VERSE_TITLE = "AlternativeLanguageVerseTitle";
    public static final String KEY_VERSE_ADDITIONAL_VERSE_TITLE = "AdditionalVerseTitle";
    public static final String KEY_VERSE_CHAPTER_ID = "ChapterId";
    public static final String KEY_VERSE_REPEAT_COUNT = "RepeatCount";
    public static final String KEY_VERSE_MEDIA_FOLDER = "MediaFolder";
    /**
     * The column has TEXT affinity, so an integer 1 written here is stored as the text '1'. That
     * is why getAllFavoriteVerse can match it with the bound string "1".
     */
    public static final String KEY_VERSE_ISFAV = "isFav";
    /**
     * Holds epoch milliseconds from updateVerseItem, or 0 for a verse that has never had its
     * favourite flag changed.
     */
    public static final String KEY_VERSE_ISFAV_TIME = "TimeIsFav";


    /*
    * RecitationItemList Table - column names
    * */
    public static final String KEY_MUSIC_VERSE_ID = "VerseId";
    /**
     * createMusic fills this column from the item's getId(). The readers return it through
     * setReciterId, and getMusicByReciterId filters on it.
     */
    public static final String KEY_MUSIC_RECT_ID = "RectId";
    public static final String KEY_MUSIC_PATH= "Path";
    /**
     * A database older than version 2 gets this column through onUpgrade.
     */
    public static final String KEY_MUSIC_REPEATCOUNT= "MusicCount";
    public static final String KEY_MUSIC_CHAPTER_ID= "ChapterId";


    // Music table create statement
    public static final String CREATE_TABLE_MUSIC = "CREATE TABLE "
            + TABLE_MUSIC + "(" + KEY_MUSIC_VERSE_ID + " INTEGER PRIMARY KEY,"
            + KEY_MUSIC_RECT_ID + " INTEGER,"
            + KEY_MUSIC_PATH + " TEXT,"
            + KEY_MUSIC_REPEATCOUNT + " INTEGER,"
            + KEY_MUSIC_CHAPTER_ID + " INTEGER)";

    public static final String KEY_RECITER_RECITER_ID= "ID";
    public static final String KEY_RECITER_RECITER_TITLE= "ReciterTitle";
    public static final String KEY_RECITER_RECITER_BOOK_ID= "Book_id";
    public static final String KEY_RECITER_RECITER_ISACTIVE= "IsActive";

    /**
     * The reciter ID is the primary key, and createReciterList uses a plain insert. A second row
     * with an ID that already exists is rejected, and that insert returns -1, leaving the stored
     * row unchanged.
     */
    public static final String CREATE_TABLE_RECITERS_LIST = "CREATE TABLE "
            + TABLE_LIST_RECIRTER + "(" + KEY_RECITER_RECITER_ID + " INTEGER PRIMARY KEY,"
            + KEY_RECITER_RECITER_TITLE + " TEXT,"
            + KEY_RECITER_RECITER_BOOK_ID + " TEXT,"
            + KEY_RECITER_RECITER_ISACTIVE + " TEXT)";


    public static final String KEY_RECITATION_ID= "Id";
    public static final String KEY_RECITATION_TITLE= "RecitationTitle";
    public static final String KEY_RECITATION_RECITATION_TYPE_ID= "RecitationTypeId";
    public static final String KEY_RECITATION_VERSE_ID= "VerseId";
    public static final String KEY_RECITATION_RECITER_ID= "ReciterId";
    public static final String KEY_RECITATION_DURATION_IN_SECONDS= "DurationInSeconds";
    public static final String KEY_RECITATION_RECITATION_SIZE_IN_MB= "RecitationSizeInMB";
    public static final String KEY_RECITATION_AUDIBLE_BOOK_ID= "AudibleBookId";
    public static final String KEY_RECITATION_VERSE_NUMBER= "VerseNumber";
    public static final String KEY_RECITATION_CHAPTER_ID= "ChapterId";
    public static final String KEY_RECITATION_RECITATION_URL= "RecitationURL";
    public static final String KEY_RECITATION_REPEAT_COUNT= "RepeatCount";
    public static final String KEY_RECITATION_ISACTIVE= "IsActive";


    // Verse details table create statement
    public static final String CREATE_TABLE_TAG = "CREATE TABLE "
            + TABLE_DUA_DETAILS + "(" + KEY_VERSE_ID + " INTEGER PRIMARY KEY,"
            + KEY_VERSE_TITLE + " TEXT,"
            + KEY_VERSE_NUMBER + " TEXT,"
            + KEY_VERSE_CHAPTER_NUMBER + " TEXT,"
            + KEY_VERSE_ALTERNATE_LANGUAGE_VERSE_TITLE + " TEXT,"
            + KEY_VERSE_ADDITIONAL_VERSE_TITLE + " TEXT,"
            + KEY_VERSE_CHAPTER_ID + " TEXT,"
            + KEY_VERSE_REPEAT_COUNT + " TEXT,"
            + KEY_VERSE_MEDIA_FOLDER + " INTEGER,"
            + KEY_VERSE_ISFAV + " TEXT,"
            + KEY_VERSE_ISFAV_TIME + " TEXT,"
            + KEY_SORT_KEY + " TEXT,"
            + KEY_ISACTIVE + " TEXT)";


    // Todo_Tag table create statement
    public static final String CREATE_TABLE_TODO_TAG = "CREATE TABLE "
            + TABLE_TODO_TAG + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TODO_ID + " INTEGER," + KEY_TAG_ID + " INTEGER,)";

    // Alarm table create statement
    public static final String SQL_CREATE_ALARM = "CREATE TABLE alarm ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "UNIQUE_ID INTEGER,"
                    + "date TEXT,"
                    + "hour INTEGER,"
                    + "minute INTEGER,"
                    + "days TEXT,"
                    + "weekly BOOLEAN,"
                    + "tone TEXT,"
                    + "enabled BOOLEAN,"
                    + "YOUTUBE TEXT,"
                    + "YOTUBETITLE TEXT,"
                    + "chapterId TEXT,"
                    + "verseId TEXT,"
                    + "verseTitle TEXT,"
                    + "duration TEXT,"
                    + "verseSong TEXT"
            + " )";

    public Context mContext;

    /**
     * Passes the name and version to SQLiteOpenHelper. The file is opened lazily, and onCreate or
     * onUpgrade runs at the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext=context;
    }
    /**
     * Runs only when the database file does not exist yet. A fresh version-3 install gets sortkey
     * directly from CREATE_TABLE_TAG, so it never needs the ALTER steps in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_TODO);
        db.execSQL(CREATE_TABLE_TAG);
        db.execSQL(CREATE_TABLE_MUSIC);
        db.execSQL(CREATE_TABLE_RECITERS_LIST);
        db.execSQL(SQL_CREATE_ALARM);
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. Because every failure is caught and
     * only printed, the method still returns normally, and the helper records version 3, so the
     * steps are not attempted again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A version-1 or version-2 database gets the sortkey column here; every existing verse
            // row receives 0 until its chapter is written again through createCategory.
            if (oldVersion <= 2 && newVersion >= 3) {
                String selectQuery = "SELECT * FROM CategoryDetails";
                Cursor cur = db.rawQuery(selectQuery, null);
                if ( cur != null) {
                    db.execSQL("ALTER TABLE CategoryDetails ADD COLUMN sortkey INTEGER DEFAULT 0");
                }
            }
            // Below version 2, MusicCount is added where it is missing.
            if (oldVersion < 2) {
                String selectQuery = "SELECT * FROM CategoryMusic";
                Cursor cur = db.rawQuery(selectQuery, null);
                if (cur != null) {
                    // getColumnIndex returns -1 for a column the cursor lacks. The ALTER therefore
                    // runs only when MusicCount is missing, which avoids a duplicate-column error
                    // on a table that already has it.
                    int musicCountColumnIndex = cur.getColumnIndex( "MusicCount");
                    if (musicCountColumnIndex < 0) {
                        db.execSQL("ALTER TABLE CategoryMusic ADD COLUMN MusicCount INTEGER DEFAULT 0");
                        // Raises a flag on the instance returned by SessionContext.getInstance(),
                        // so code outside this class can tell that the music table was altered
                        // during this upgrade.
                        SessionContext.getInstance().setMusicTableReload(true);
                    }
                    cur.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public long createCategory(CategoryItem toDo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, toDo.getId());
        values.put(KEY_CHAPTER_TITLE, toDo.getChapterTitle());
        values.put(KEY_CHAPTER_NUMBER, toDo.getChapterNumber());
        values.put(Key_THUMB_URL, toDo.getThumbURL());
        values.put(Key_AUDIBLE_BOOK_ID, toDo.getAudibleBookId());
        values.put(Key_RECITATION_COUNT, toDo.getRecitationCount());
        values.put(Key_IMAGE_FROM_INTERNET, toDo.getImagefromNet());
        values.put(Key_RECITATION_URL_SONG, toDo.getRecitationsavedurl());

        // insert row
        long categoryID = db.insertWithOnConflict(TABLE_DUA, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        Log.e("categoryID",categoryID+"");
        // Each verse is stored under its position in getVerse(). For verses [a, b, c], a gets
        // sortkey 0, b gets 1 and c gets 2, which is the order getAllToDosByTag later returns them
        // in. getVerse() must not be null.
        for (int i = 0; i < toDo.getVerse().size(); i++) {
            createVerse(categoryID, toDo.getVerse().get(i),i);
        }
        return categoryID;
    }

    /**
     * Writes one verse row keyed by its ID. The chapter link comes from verseItem.getChapterId(),
     * and sortkey records the verse's position within its chapter.
     */
    public long createVerse(long cat_id, VerseItem verseItem,int sortkey) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VERSE_ID, verseItem.getId());
        values.put(KEY_VERSE_TITLE, verseItem.getVerseTitle());
        values.put(KEY_VERSE_NUMBER, verseItem.getVerseNumber());
        values.put(KEY_VERSE_REPEAT_COUNT, verseItem.getRepeatCount());
        values.put(KEY_VERSE_ADDITIONAL_VERSE_TITLE, verseItem.getAdditionalVerseTitle());
        values.put(KEY_VERSE_CHAPTER_ID, verseItem.getChapterId());
        values.put(KEY_VERSE_ISFAV_TIME, 0);
        // CONFLICT_REPLACE deletes and rewrites an existing row with this ID, so a verse stored
        // before keeps its favourite flag and time, read back here; a new verse starts at 0.
        values.put(KEY_VERSE_ISFAV, 0);
        // This lookup has to run before the insert, because the replace deletes the old row and
        // its favourite values with it.
        Cursor fav = db.query(TABLE_DUA_DETAILS, new String[]{KEY_VERSE_ISFAV, KEY_VERSE_ISFAV_TIME}, KEY_VERSE_ID + " = ?",
                new String[]{String.valueOf(verseItem.getId())}, null, null, null);
        if (fav.moveToFirst()) {
            // put on a key that is already set replaces it, so the stored flag and time overwrite
            // the 0 defaults placed above.
            values.put(KEY_VERSE_ISFAV, fav.getString(0));
            values.put(KEY_VERSE_ISFAV_TIME, fav.getString(1));
        }
        fav.close();
        values.put(KEY_SORT_KEY, sortkey);

        // insert row
        long categorydetailID = db.insertWithOnConflict(TABLE_DUA_DETAILS, null, values,SQLiteDatabase.CONFLICT_REPLACE);

        return categorydetailID;
    }

    /**
     * VerseId is the primary key, so storing a second recitation for the same verse, for example
     * from another reciter, replaces the first row. The result is the row id, which equals the
     * verse id on success.
     */
    public long createMusic(RecitationItem recitationItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MUSIC_VERSE_ID, recitationItem.getVerseId());
        values.put(KEY_MUSIC_RECT_ID, recitationItem.getId());
        values.put(KEY_MUSIC_PATH, recitationItem.getRecitationURL());
        values.put(KEY_MUSIC_CHAPTER_ID, recitationItem.getChapterId());
        values.put(KEY_MUSIC_REPEATCOUNT, recitationItem.getRepeatCount());

        // insert row
        long musicID = db.insertWithOnConflict(TABLE_MUSIC, null, values,SQLiteDatabase.CONFLICT_REPLACE);

        return musicID;
    }


    public long createReciterList(ReciterList reciterList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_RECITER_RECITER_ID, reciterList.getId());
        values.put(KEY_RECITER_RECITER_TITLE, reciterList.getReciterTitle());
        values.put(KEY_RECITER_RECITER_BOOK_ID, reciterList.getBookId());
        values.put(KEY_RECITER_RECITER_ISACTIVE, reciterList.getIsActive());
        long reciterlistid=0;
        // insert row
        reciterlistid = db.insert(TABLE_LIST_RECIRTER, null, values);

        return reciterlistid;
    }

    /*
    * getting Data
    * */

    public List<CategoryItem> getAllToDos() {
        // Builds one CategoryItem per chapter row, in numeric chapter order. Only the id, title,
        // thumb URL, recitation count, recitation URL and image URL are copied.
        List<CategoryItem> todos = new ArrayList<CategoryItem>();

        // chapter_number is a TEXT column, so it is cast to order by number: chapter 2 before 10.
        String selectQuery ="SELECT  * FROM "+TABLE_DUA +" ORDER BY CAST(chapter_number AS INTEGER) ASC";
        Log.e(LOG, selectQuery);

        Cursor c = null;

        SQLiteDatabase db = this.getReadableDatabase();
        c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null) {
            // An empty table skips the loop, so the method returns an empty list, never null.
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    CategoryItem td = new CategoryItem();
                    td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    td.setChapterTitle((c.getString(c.getColumnIndex(KEY_CHAPTER_TITLE))));
                    td.setThumbURL((c.getString(c.getColumnIndex(Key_THUMB_URL))));
                    td.setRecitationCount(c.getInt(c.getColumnIndex(Key_RECITATION_COUNT)));
                    td.setRecitationsavedurl((c.getString(c.getColumnIndex(Key_RECITATION_URL_SONG))));
                    td.setImagefromNet((c.getString(c.getColumnIndex(Key_IMAGE_FROM_INTERNET))));

                    todos.add(td);
                    c.moveToNext();
                }
            }

            if (c != null && !c.isClosed())
                c.close();
        }

        return todos;
    }



    /**
     * Returns every stored verse across all chapters, in no particular order. Each item gets its
     * id, title, chapter id, repeat count and favourite flag, which is read with getInt so the
     * text '1' becomes 1.
     */
    public List<VerseItem> getAllverseitem() {
        List<VerseItem> todos = new ArrayList<VerseItem>();
        String selectQuery = "SELECT  * FROM " + TABLE_DUA_DETAILS;
        Log.e(LOG, selectQuery);
        Cursor c = null;

        SQLiteDatabase db = this.getReadableDatabase();
        c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    VerseItem td = new VerseItem();
                    td.setId(c.getInt(c.getColumnIndex(KEY_VERSE_ID)));
                    td.setVerseTitle((c.getString(c.getColumnIndex(KEY_VERSE_TITLE))));
                    td.setChapterId((c.getString(c.getColumnIndex(KEY_VERSE_CHAPTER_ID))));
                    td.setRepeatCount((c.getString(c.getColumnIndex(KEY_VERSE_REPEAT_COUNT))));
                    td.setIsfav(c.getInt(c.getColumnIndex(KEY_VERSE_ISFAV)));
                    // adding to todo list
                    todos.add(td);
                    c.moveToNext();
                }
            }

            if (c != null && !c.isClosed())
                c.close();
        }

        return todos;
    }

    /**
     * moveToFirst is false on an empty table, so the do-while body never runs and the caller gets
     * an empty list.
     */
    public List<ReciterList> getReciterList() {
        List<ReciterList> reciterLists = new ArrayList<ReciterList>();
        String selectQuery = "SELECT  * FROM " + TABLE_LIST_RECIRTER;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ReciterList td = new ReciterList();
                td.setId(c.getInt(c.getColumnIndex(KEY_RECITER_RECITER_ID)));
                td.setReciterTitle((c.getString(c.getColumnIndex(KEY_RECITER_RECITER_TITLE))));
                td.setBookId((c.getString(c.getColumnIndex(KEY_RECITER_RECITER_BOOK_ID))));
                td.setIsActive((c.getString(c.getColumnIndex(KEY_RECITER_RECITER_ISACTIVE))));

                // adding to list
                reciterLists.add(td);
            } while (c.moveToNext());
        }

        return reciterLists;
    }



    /**
     * Copies the verse id, reciter id, URL and chapter id of every recitation row. Unlike
     * getMusicByVerseId, it does not copy the repeat count.
     */
    public List<RecitationItem> getAllSongsList() {
        List<RecitationItem> recitationItemArrayList = new ArrayList<RecitationItem>();
        String selectQuery = "SELECT  * FROM " + TABLE_MUSIC;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            do {
                RecitationItem recitationItem =new RecitationItem();
                recitationItem.setVerseId(cur.getString(cur.getColumnIndex(KEY_MUSIC_VERSE_ID)));
                recitationItem.setReciterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_RECT_ID))));
                recitationItem.setRecitationURL((cur.getString(cur.getColumnIndex(KEY_MUSIC_PATH))));
                recitationItem.setChapterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_CHAPTER_ID))));
                // adding to list
                recitationItemArrayList.add(recitationItem);
            } while (cur.moveToNext());
        }
        return recitationItemArrayList;
    }


    /**
     * The argument is compared against the VerseId primary key, so the list holds at most one
     * element. For "7" it is empty or holds the single recitation of verse 7.
     */
    public List<RecitationItem> getMusicByVerseId(String tag_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur =db.query(TABLE_MUSIC, null, KEY_MUSIC_VERSE_ID + " = ?",  new String[]{tag_name}, null, null, null);

        List<RecitationItem> singleMusic = new ArrayList<RecitationItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {

                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    RecitationItem recitationItem =new RecitationItem();
                    recitationItem.setVerseId(cur.getString(cur.getColumnIndex(KEY_MUSIC_VERSE_ID)));
                    recitationItem.setReciterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_RECT_ID))));
                    recitationItem.setRecitationURL((cur.getString(cur.getColumnIndex(KEY_MUSIC_PATH))));
                    recitationItem.setChapterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_CHAPTER_ID))));
                    recitationItem.setRepeatCount(cur.getInt(cur.getColumnIndex(KEY_MUSIC_REPEATCOUNT)));
                    // adding to list
                    singleMusic.add(recitationItem);
                    cur.moveToNext();
                }
            }
            if (cur != null && !cur.isClosed())
                cur.close();

        }

        return singleMusic;
    }



    /**
     * Several verses can share one reciter id, so this list can hold many rows, in the table's
     * storage order.
     */
    public List<RecitationItem> getMusicByReciterId(String tag_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur =db.query(TABLE_MUSIC, null, KEY_MUSIC_RECT_ID + " = ?",  new String[]{tag_name}, null, null, null);

        List<RecitationItem> singleMusic = new ArrayList<RecitationItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {
                 cur.moveToFirst();
            while (!cur.isAfterLast()) {
                RecitationItem recitationItem =new RecitationItem();
                recitationItem.setVerseId(cur.getString(cur.getColumnIndex(KEY_MUSIC_VERSE_ID)));
                recitationItem.setReciterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_RECT_ID))));
                recitationItem.setRecitationURL((cur.getString(cur.getColumnIndex(KEY_MUSIC_PATH))));
                recitationItem.setChapterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_CHAPTER_ID))));
                // adding to list
                singleMusic.add(recitationItem);
                cur.moveToNext();
                }}

            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return singleMusic;
    }

    /**
     * Returns the title of the chapter whose id equals the argument. Because id is the primary
     * key, at most one row matches. With no match the list stays empty and get(0) throws
     * IndexOutOfBoundsException, so the caller must pass an id that is stored.
     */
    public String getChapterbyid(String categoryid) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<CategoryItem> chapter = new ArrayList<CategoryItem>();
        Cursor cur =db.query(TABLE_DUA, null, KEY_ID+ " = ?",  new String[]{categoryid}, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    CategoryItem td = new CategoryItem();
                    td.setChapterTitle((cur.getString(cur.getColumnIndex(KEY_CHAPTER_TITLE))));
                    chapter.add(td);
                    cur.moveToNext();
                }

            }
            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return chapter.get(0).getChapterTitle();
    }

    /**
     * Returns one chapter's verses in their stored order, with sort key, verse number and
     * favourite flag filled in.
     */
    public List<VerseItem> getAllToDosByTag(String tag_name) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery("select * from " + TABLE_DUA_DETAILS  + " where " + KEY_VERSE_CHAPTER_ID + " = ? ORDER BY sortkey  ASC",
                new String[]{String.valueOf(tag_name)});

        List<VerseItem> todos = new ArrayList<VerseItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                VerseItem td = new VerseItem();
                td.setVerseTitle((cur.getString(cur.getColumnIndex(KEY_VERSE_TITLE))));
                td.setId(cur.getInt(cur.getColumnIndex(KEY_VERSE_ID)));
                td.setIsfav(cur.getInt(cur.getColumnIndex(KEY_VERSE_ISFAV)));
                td.setRepeatCount((cur.getString(cur.getColumnIndex(KEY_VERSE_REPEAT_COUNT))));
                td.setSortkey(cur.getInt(cur.getColumnIndex(KEY_SORT_KEY)));
                td.setVerseNumber((cur.getString(cur.getColumnIndex(KEY_VERSE_NUMBER))));
                // adding to todo list
                todos.add(td);
                cur.moveToNext();
            }}
            if (cur != null && !cur.isClosed())
                cur.close();
        }
        // The column is declared TEXT on fresh installs, so integer sort keys are stored as text
        // and ORDER BY compares them as strings, putting "10" before "2". This sort reorders by
        // the integer values from getInt, putting 2 before 10. Collections.sort is stable, so
        // ties, such as rows left at 0 by the upgrade, keep the SQL order.
        Collections.sort(todos, new Comparator<VerseItem>() {
            @Override
            public int compare(VerseItem o1, VerseItem o2) {
                // Returns -1, 1 or 0 by comparing the two keys directly, giving ascending order by
                // sort key.
                return o1.getSortkey() < o2.getSortkey() ? -1 : (o1.getSortkey() > o2.getSortkey() ? 1 : 0);
            }
        });

        return todos;
    }



    /**
     * isFav is matched as a string, so passing "1" returns the favourited verses. Each item also
     * carries the time the flag was set and its chapter id. The results are not sorted.
     */
    public  List<VerseItem> getAllFavoriteVerse(String isFav) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur =db.query(TABLE_DUA_DETAILS, null, KEY_VERSE_ISFAV + " = ?",  new String[]{isFav}, null, null, null);
        List<VerseItem> todos = new ArrayList<VerseItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                VerseItem td = new VerseItem();
                td.setVerseTitle((cur.getString(cur.getColumnIndex(KEY_VERSE_TITLE))));
                td.setId(cur.getInt(cur.getColumnIndex(KEY_VERSE_ID)));
                td.setIsfav(cur.getInt(cur.getColumnIndex(KEY_VERSE_ISFAV)));
                td.setRepeatCount((cur.getString(cur.getColumnIndex(KEY_VERSE_REPEAT_COUNT))));
                td.setIsfavTime((cur.getString(cur.getColumnIndex(KEY_VERSE_ISFAV_TIME))));
                td.setChapterId((cur.getString(cur.getColumnIndex(KEY_VERSE_CHAPTER_ID))));
                // adding to todo list
                todos.add(td);
                cur.moveToNext();
            }}

            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return todos;
    }


    /**
     * ID is the primary key, so the returned list holds zero or one verse.
     */
    public List<VerseItem> getAllVerseByID(String tag_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur =db.query(TABLE_DUA_DETAILS, null, KEY_VERSE_ID + " = ?",  new String[]{tag_id}, null, null, null);
        List<VerseItem> todos = new ArrayList<VerseItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                VerseItem td = new VerseItem();
                td.setVerseTitle((cur.getString(cur.getColumnIndex(KEY_VERSE_TITLE))));
                td.setId(cur.getInt(cur.getColumnIndex(KEY_VERSE_ID)));
                td.setIsfav(cur.getInt(cur.getColumnIndex(KEY_VERSE_ISFAV)));
                td.setRepeatCount((cur.getString(cur.getColumnIndex(KEY_VERSE_REPEAT_COUNT))));
                td.setIsfavTime((cur.getString(cur.getColumnIndex(KEY_VERSE_ISFAV_TIME))));
                td.setChapterId((cur.getString(cur.getColumnIndex(KEY_VERSE_CHAPTER_ID))));
                // adding to todo list
                todos.add(td);
                cur.moveToNext();
            }}

            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return todos;
    }




    /*
    * Getting category count
    * */

    public int getToDoCount() {
        // Counts the chapters by running the full select and reading the cursor's row count, so
        // the count includes every chapter row.
        String countQuery = "SELECT  * FROM " + TABLE_DUA;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;

    }


    /*
    * Updating the favourite state of a verse
    * */

    public int updateVerseItem(VerseItem verseItem,int isfav) {
        // Sets the favourite flag and stamps it with the current epoch milliseconds. The return
        // value is the number of rows changed: 0 when the verse ID is not stored, 1 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VERSE_ISFAV, isfav);
        values.put(KEY_VERSE_ISFAV_TIME, new Date().getTime());
        Log.e("verseItem.getId()","verseItem.getId()"+verseItem.getId());
        Log.e("verseItem.getId()","verseItem.getId()"+isfav);

        // updating row
        return db.update(TABLE_DUA_DETAILS, values, KEY_VERSE_ID + " =?",
                new String[] { String.valueOf(verseItem.getId()) });

    }


    /**
     * Only rows matching both the chapter id and the reciter id are returned. Despite its
     * constant-like name, the first parameter is a value, not a column name.
     */
    public List<RecitationItem> getAllMusicByCategoryid(String KEY_MUSIC_CHAPTER_Id,String Reciterid ) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur =db.query(TABLE_MUSIC, null, KEY_MUSIC_CHAPTER_ID + " = ? AND "+ KEY_MUSIC_RECT_ID+" = ?" ,  new String[]{KEY_MUSIC_CHAPTER_Id,Reciterid}, null, null, null);
        Log.e("cur","chapter_id"+cur.getCount()+" "+KEY_MUSIC_CHAPTER_Id);
      List<RecitationItem> recitationItemArrayList = new ArrayList<RecitationItem>();
        if (cur != null) {
            if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                Log.e("KEY_MUSIC_CHAPTER_ID",cur.getString(cur.getColumnIndex(KEY_MUSIC_CHAPTER_ID)));
                RecitationItem recitationItem =new RecitationItem();
                recitationItem.setVerseId(cur.getString(cur.getColumnIndex(KEY_MUSIC_VERSE_ID)));
                recitationItem.setReciterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_RECT_ID))));
                recitationItem.setRecitationURL((cur.getString(cur.getColumnIndex(KEY_MUSIC_PATH))));
                recitationItem.setChapterId((cur.getString(cur.getColumnIndex(KEY_MUSIC_CHAPTER_ID))));
                recitationItem.setRepeatCount(cur.getInt(cur.getColumnIndex(KEY_MUSIC_REPEATCOUNT)));
                // adding to list
                recitationItemArrayList.add(recitationItem);
                cur.moveToNext();
            }}

            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return recitationItemArrayList;
    }



    /**
     * getReadableDatabase opens the database if it is closed, and the next get call on this helper
     * opens it again after close.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }


    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss using the device's default locale.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Reads the row the cursor is already on, so the caller positions the cursor first. Booleans
     * come back as 1 or 0 and are tested against zero. verseId and duration sit in TEXT columns
     * but are read with getInt.
     */
    public AlarmModel populateModel(Cursor c) {
        AlarmModel model = new AlarmModel();
        model.id = c.getLong(c.getColumnIndex("_id"));
        model.name = c.getString(c.getColumnIndex("name"));
        model.date = c.getString(c.getColumnIndex("date"));
        model.timeHour = c.getInt(c.getColumnIndex("hour"));
        model.timeMinute = c.getInt(c.getColumnIndex("minute"));
        model.repeatWeekly = c.getInt(c.getColumnIndex("weekly")) != 0;
        // populateContent writes an empty string when there is no tone, and that empty string maps
        // back to a null Uri here.
        model.alarmTone = !"".equals(c.getString(c.getColumnIndex("tone"))) ? Uri.parse(c.getString(c.getColumnIndex("tone"))) : null;
        model.isEnabled =c.getInt(c.getColumnIndex("enabled")) != 0;
        model.youtubeurl =c.getString(c.getColumnIndex("YOUTUBE"));
        model.youtubetitle =c.getString(c.getColumnIndex("YOTUBETITLE"));
        model.chapterId =c.getString(c.getColumnIndex("chapterId"));
        model.verseId =c.getInt(c.getColumnIndex("verseId"));
        model.verseTitle =c.getString(c.getColumnIndex("verseTitle"));
        model.verseSong =c.getString(c.getColumnIndex("verseSong"));
        model.duration =c.getInt(c.getColumnIndex("duration"));
        model.uniqueId =c.getInt(c.getColumnIndex("UNIQUE_ID"));

        // split drops trailing empty strings, so the stored
        // "true,false,false,false,false,false,false," yields seven entries. Day 0 becomes true and
        // days 1 through 6 become false, because any entry other than "false" counts as true.
        String[] repeatingDays = c.getString(c.getColumnIndex("days")).split(",");

        for (int i = 0; i < repeatingDays.length; i++) {
            model.setRepeatingDay(i, !repeatingDays[i].equals("false"));
        }

        return model;
    }

    /**
     * Inverse of populateModel. _id is never put, so an insert takes the next AUTOINCREMENT id and
     * an update leaves the existing id unchanged.
     */
    public ContentValues populateContent(AlarmModel model) {
        ContentValues values = new ContentValues();
        values.put("name", model.name);
        values.put("date", model.date);
        values.put("hour", model.timeHour);
        values.put("minute", model.timeMinute);
        values.put("weekly", model.repeatWeekly);
        values.put("tone", model.alarmTone!=null?model.alarmTone.toString():"");
        values.put("enabled", model.isEnabled);
        values.put("YOUTUBE",  model.youtubeurl);
        values.put("YOTUBETITLE",  model.youtubetitle);
        values.put("chapterId",  model.chapterId);
        values.put("verseId",  model.verseId);
        values.put("verseTitle",  model.verseTitle);
        values.put("duration",  model.duration);
        values.put("verseSong",  model.verseSong);
        values.put("UNIQUE_ID",  model.uniqueId);

        String repeatingDays = "";

        // Always writes exactly seven entries, each followed by a comma, one for each day index 0
        // through 6.
        for (int i = 0; i < 7; i++) {
            repeatingDays += model.getRepeatingDay(i) + ",";
        }

        values.put("days", repeatingDays);

        return values;
    }

    /**
     * Returns the new _id of the inserted row, or -1 if the insert fails.
     */
    public long createAlarm(AlarmModel model) {
        ContentValues values = populateContent(model);
        return getWritableDatabase().insert("alarm", null,
                values);

    }
    /**
     * Uses the fixed _id Integer.MAX_VALUE with replace, so repeated calls overwrite the same
     * single row and always rename it. Because the column uses AUTOINCREMENT, later createAlarm
     * rows then receive ids from 2147483648 upward.
     */
    public long createAlarmMornig(AlarmModel model) {
        ContentValues values = populateContent(model);
        values.put("_id", Integer.MAX_VALUE);
        values.put("name", "SpecialMorningDua");
        return getWritableDatabase().insertWithOnConflict("alarm", null, values,SQLiteDatabase.CONFLICT_REPLACE);

    }
    /**
     * Uses the fixed _id Integer.MIN_VALUE. It is below every automatic id, so this row is
     * replaced in place on each call and does not move the AUTOINCREMENT sequence.
     */
    public long createAlarmEvenig(AlarmModel model) {
        ContentValues values = populateContent(model);
        values.put("_id", Integer.MIN_VALUE);
        values.put("name", "SpecialEveningDua");
        return getWritableDatabase().insertWithOnConflict("alarm", null, values,SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Rewrites every column of the row whose _id equals model.id and returns the number of rows
     * changed, 0 or 1.
     */
    public long updateAlarm(AlarmModel model) {
        ContentValues values = populateContent(model);
         return getWritableDatabase().update("alarm", values, "_id = ?",
               new String[]{String.valueOf(model.id)});
    }
    /**
     * id is a long, so concatenating it into the SQL yields only a number. The method returns null
     * when no alarm has that id.
     */
    public AlarmModel getAlarm(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM alarm WHERE _id = " + id;

        Cursor c = db.rawQuery(select, null);

        if (c.moveToNext()) {
            return populateModel(c);
        } else {
            return null;
        }
    }
    /**
     * Return a List of all alarms in the database
     *
     * @return List of all alarms, or null if there are none
     */
    public List<AlarmModel> getAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM alarm";

        Cursor c = db.rawQuery(select, null);
        List<AlarmModel> alarmList = new ArrayList<AlarmModel>();

        // A new cursor starts before the first row, so moveToNext visits each alarm exactly once.
        while(c.moveToNext()) {
            alarmList.add(populateModel(c));
        }

        if (alarmList.isEmpty()) {
            alarmList = null;
        }
        return alarmList;
    }
    /**
     * Returns the number of rows deleted: 1 when the id exists, 0 otherwise.
     */
    public int deleteAlarm(long id) {
        return getWritableDatabase().delete("alarm", "_id = ?",
                new String[] { String.valueOf(id) });
    }

}
