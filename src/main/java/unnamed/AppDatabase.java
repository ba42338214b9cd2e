/*
 * Stores app records in a SQLite database reached through one lazily created helper. FileItem2,
 * FolderItem, ExportTask and FileEntry each map to their own table. saveItem upserts by updating
 * on the item's key and inserting only when no row changed, deleteItem removes by that same key,
 * and the query methods rebuild items row by row from a cursor. Each read and write method is
 * synchronized on the helper and opens the database itself, and most close it before returning. A
 * failure to open is logged and becomes an empty list, false, null or an early return.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a helper that is only partly constructed.
     */
    private static volatile AppDatabase instance;
    /**
     * The database and table names are decoded once at class load, and every update, insert,
     * delete and query below uses them.
     */
    private static final String TABLE_SETTINGS = StringDecoder2.decode(
            "",
            "");
    private static final String DATABASE_NAME = StringDecoder2.decode("",
            "");
    private static final String TABLE_FOLDER = StringDecoder2.decode("",
            "");
    private static final String TABLE_FILE = StringDecoder2.decode("",
            "");
    private static final String TABLE_SONG = StringDecoder2.decode("",
            "");
    private static final String TABLE_VALUE = StringDecoder2.decode("",
            "");
    private static final String TABLE_DEVICE = StringDecoder2.decode("",
            "");
    private static final String TABLE_SCHEDULE = StringDecoder2.decode("",
            "");
    private static final String TABLE_TAG = StringDecoder2.decode("",
            "");
    private static final String TABLE_EXTRA = StringDecoder2.decode("",
            "");
    /**
     * saveItem and deleteItem assign and close this static handle, while the other methods use a
     * local handle. Because it is static, each call replaces the handle left by the previous one.
     */
    public static SQLiteDatabase database;

    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs one decoded SQL statement. It is called from onCreate and, on upgrade, from old
     * versions 1 through 3.
     */
    private void createLegacyTables(SQLiteDatabase db) {
        db.execSQL(StringDecoder2.decode(
                "","")
        );
    }

    /**
     * Runs one decoded SQL statement. It is called from onCreate and, on upgrade, only from old
     * version 1.
     */
    private void createMainTable(SQLiteDatabase db) {
        db.execSQL(StringDecoder2.decode("",
                "")
        );
    }

    /**
     * The first check skips the lock once the helper exists, and the second check inside the lock
     * stops two threads from both constructing it. The helper uses the application context from
     * AppContext and schema version 4, which is the new version onUpgrade receives.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null)
                    instance = new AppDatabase(AppContext.get(), DATABASE_NAME, null, 4);
            }
        }
        return instance;
    }

    /**
     * Passes isSong as false, so only the folder table or the file table can be updated.
     */
    public synchronized boolean updateRecord(String path, String name, boolean isFolder) {
        return updateRecordInTable(path, name, isFolder, false);
    }

    /**
     * Writes name into the row whose key matches path. isFolder takes priority over isSong, and
     * when neither is set the file table is used. It returns true when at least one row changed
     * and false when no row matched or the database could not be opened. The handle is not closed
     * here.
     */
    public synchronized boolean updateRecordInTable(String path, String name, boolean isFolder, boolean isSong) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return isSuccess;
        String[] args = new String[]{path};
        ContentValues values = new ContentValues();
        values.put(StringDecoder2.decode("",
                ""), name);
        if (isFolder) {
            isSuccess = db.update(TABLE_FOLDER, values, StringDecoder2.decode("",
                    ""), args) != 0;
        } else if (isSong) {
            isSuccess = db.update(TABLE_SONG, values, StringDecoder2.decode("",
                    ""), args) != 0;
        } else {
            isSuccess = db.update(TABLE_FILE, values, StringDecoder2.decode("",
                    ""), args) != 0;
        }
        return isSuccess;
    }

    /**
     * Overwrites the name, path and version of the value-table row that matches id, taking them
     * from entry. It returns true only if a row changed.
     */
    public synchronized boolean updateEntry(String id, FileEntry entry) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return isSuccess;
        String[] args = new String[]{id};
        ContentValues values = new ContentValues();
        values.put(StringDecoder2.decode("",
                ""), entry.getName());
        values.put(StringDecoder2.decode("",
                ""), entry.getPath());
        values.put(StringDecoder2.decode("",
                ""), entry.getVersion());
        isSuccess = db.update(TABLE_VALUE, values, StringDecoder2.decode("",
                ""), args) != 0;
        return isSuccess;
    }

    /**
     * Each type is keyed differently: FileItem2 and FolderItem by name, ExportTask by id,
     * FileEntry by path. For example, saving a FolderItem whose name is already stored makes
     * update return 1, so no insert runs. A new name makes update return 0, so the row is
     * inserted.
     */
    public synchronized void saveItem(DataItem dataItem) {
        try {
            database = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (database == null) return;
        ContentValues values = new ContentValues();
        if (dataItem instanceof FileItem2) {
            values.put(StringDecoder2.decode("",
                    ""), ((FileItem2) dataItem).getName());
            values.put(StringDecoder2.decode("",
                    ""), ((FileItem2) dataItem).getPath());
            values.put(StringDecoder2.decode("",
                    ""), ((FileItem2) dataItem).getCount());
            String[] args = new String[]{((FileItem2) dataItem).getName()};
            try {
                // The insert runs only when the update matched nothing, so saving the same key
                // again does not add a duplicate row. Each branch catches its own exception so the
                // close below is still reached.
                if (database.update(TABLE_FILE, values, StringDecoder2.decode("",
                        ""), args) == 0) {
                    database.insert(TABLE_FILE, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataItem instanceof FolderItem) {
            values.put(StringDecoder2.decode("",
                    ""), ((FolderItem) dataItem).getName());
            values.put(StringDecoder2.decode("",
                    ""), ((FolderItem) dataItem).getPath());
            values.put(StringDecoder2.decode("",
                    ""), ((FolderItem) dataItem).getCount());
            String[] args = new String[]{((FolderItem) dataItem).getName()};
            try {
                if (database.update(TABLE_FOLDER, values, StringDecoder2.decode("",
                        ""), args) == 0) {
                    database.insert(TABLE_FOLDER, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataItem instanceof ExportTask) {
            values.put(StringDecoder2.decode("",
                    ""), ((ExportTask) dataItem).getId());
            values.put(StringDecoder2.decode("",
                    ""), ((ExportTask) dataItem).getPath());
            values.put(StringDecoder2.decode("",
                    ""), ((ExportTask) dataItem).getCount());
            String[] args = new String[]{((ExportTask) dataItem).getId()};
            try {
                if (database.update(TABLE_SONG, values, StringDecoder2.decode("",
                        ""), args) == 0) {
                    database.insert(TABLE_SONG, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataItem instanceof FileEntry) {
            values.put(StringDecoder2.decode("",
                    ""), ((FileEntry) dataItem).getName());
            values.put(StringDecoder2.decode("",
                    ""), ((FileEntry) dataItem).getPath());
            values.put(StringDecoder2.decode("",
                    ""), ((FileEntry) dataItem).getVersion());
            String[] args = new String[]{((FileEntry) dataItem).getPath()};
            try {
                if (database.update(TABLE_VALUE, values, StringDecoder2.decode("",
                        ""), args) == 0) {
                    database.insert(TABLE_VALUE, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared handle is closed after any branch, including when dataItem matched none of
        // the four types.
        database.close();
    }

    /**
     * Deletes by the same key column that saveItem matches on, and a type outside the four deletes
     * nothing. Errors are logged, and closing is attempted in a separate step so the handle is
     * still closed after a failed delete.
     */
    public synchronized void deleteItem(DataItem dataItem) {
        try {
            database = getReadableDatabase();
            if (database == null) return;
            if (dataItem instanceof FileItem2) {
                String[] args = new String[]{((FileItem2) dataItem).getName()};
                database.delete(TABLE_FILE, StringDecoder2.decode("",
                        ""), args);
            }
            else if(dataItem instanceof FolderItem) {
                String[] args = new String[]{((FolderItem) dataItem).getName()};
                database.delete(TABLE_FOLDER, StringDecoder2.decode("",
                        ""), args);
            }
            else if(dataItem instanceof ExportTask) {
                String[] args = new String[]{((ExportTask) dataItem).getId()};
                database.delete(TABLE_SONG, StringDecoder2.decode("",
                        ""), args);
            }
            else if(dataItem instanceof FileEntry) {
                String[] args = new String[]{((FileEntry) dataItem).getPath()};
                database.delete(TABLE_VALUE, StringDecoder2.decode("",
                        ""), args);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // This separate try keeps a failure during close from reaching the caller.
        try {
            if (database != null) {
                database.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row of the song table into ExportTask objects. If the database cannot be opened,
     * the list is empty. If a read fails partway, the rows already read are still returned.
     */
    public synchronized List<DataItem> getAllRecords() {
        List<DataItem> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return list;
        Cursor cursor = null;
        try {
            // With no selection, grouping or order, the query returns the whole table in the
            // database's default order.
            cursor = db.query(TABLE_SONG, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    String path = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    int v = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    list.add(new ExportTask(id, path, v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor and database are closed outside the try, so they are also closed after a read
        // failure.
        if (cursor != null) cursor.close();
        db.close();
        return list;
    }

    /**
     * isFolder chooses the folder table and builds FolderItem objects; otherwise it reads the file
     * table and builds FileItem2 objects. Failures behave as in getAllRecords: an empty list if
     * opening fails, and a partial list if reading fails.
     */
    public synchronized List<DataItem> getItems(boolean isFolder) {
        List<DataItem> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return list;
        Cursor cursor = null;
        if (isFolder) {
            try {
                cursor = db.query(TABLE_FOLDER, null, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        String path = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        int count = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        list.add(new FolderItem(name, path, count));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                cursor = db.query(TABLE_FILE, null, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        String path = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        int v = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        list.add(new FileItem2(name, path, v));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) cursor.close();
        db.close();
        return list;
    }

    /**
     * Reads the same two tables as getItems but keeps only one string column per row. Failures
     * give an empty list or a partial list in the same way.
     */
    public synchronized List<String> getKeys(boolean isFolder) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return list;
        Cursor cursor = null;
        if (isFolder) {
            try {
                cursor = db.query(TABLE_FOLDER, null, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor
                                .getColumnIndex(StringDecoder2.decode("",
                                        "")));
                        list.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) cursor.close();
        } else {
            try {
                cursor = db.query(TABLE_FILE, null, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                                "")));
                        list.add(name);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Runs three decoded statements and then both table helpers, so a fresh install gets the full
     * schema without going through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder2.decode("",
                "")
        );
        db.execSQL(StringDecoder2.decode("",
                "")
        );
        db.execSQL(StringDecoder2.decode("",
                "")
        );
        createMainTable(db);
        createLegacyTables(db);
    }

    /**
     * i is the old version. From version 1, the fall-through runs createMainTable and then
     * createLegacyTables. From version 2 or 3, only createLegacyTables runs. Any other old version
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        switch (i) {
            case 1:
                createMainTable(db);
                // falls through
            case 2:
            case 3:
                createLegacyTables(db);
                break;
        }
    }

    /**
     * Returns the value-table rows that match key under a decoded selection, sorted by a decoded
     * order, with each row turned into a FileEntry.
     */
    public synchronized List<DataItem> getEntriesByKey(String key) {
        List<DataItem> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return list;
        String[] args = new String[]{key};
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VALUE, null, StringDecoder2.decode("",
                    ""), args, null, null, StringDecoder2.decode("",
                    ""));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tag = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    String path = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    int v = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    list.add(new FileEntry(tag, path, v));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();
        db.close();
        return list;
    }

    /**
     * When no row matches id, the result is the placeholder entry with empty strings and version
     * 0. If several rows match, each one overwrites the fields, so the last row read wins.
     */
    public synchronized FileEntry getEntry(String id) {
        FileEntry entry = new FileEntry("", "", 0);
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // null means the database could not be opened, which callers can tell apart from the
        // placeholder returned for a missing row.
        if (db == null) return null;
        String[] args = new String[]{id};
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VALUE, null, StringDecoder2.decode("",
                    ""), args, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entry.setName(cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            ""))));
                    entry.setPath(cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            ""))));
                    entry.setVersion(cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                            ""))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();
        db.close();
        return entry;
    }

    /**
     * Returns every value-table row as a FileEntry, with no filter and in the default order.
     */
    public synchronized List<FileEntry> getAllEntries() {
        List<FileEntry> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (db == null) return list;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VALUE, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tag = cursor.getString(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    int i = cursor.getColumnIndex(StringDecoder2.decode("",
                            ""));
                    String path = cursor.getString(i);
                    int v = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("",
                            "")));
                    list.add(new FileEntry(tag, path, v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         if (cursor != null) cursor.close();
        db.close();
        return list;
    }

}
