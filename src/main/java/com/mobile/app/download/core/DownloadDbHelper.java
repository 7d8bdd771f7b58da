/*
 * Persists download tasks and their per-segment progress in two SQLite tables through one shared
 * helper created by getInstance. Writers turn DownloadTaskInfo and SegmentInfo objects into
 * ContentValues with toTaskValues and toSegmentValues. Readers rebuild those objects from cursors
 * by column position, so the CREATE TABLE order in onCreate, the to*Values methods and the cursor
 * readers must change together. Tasks and segments are linked only by the unique_id text column,
 * so deleting a task leaves its segments until deleteSegments is called. Integer results use 0 for
 * success, -1 for a rejected insert or an update or delete that matched nothing, and -2 for a
 * caught exception.
 */
package com.mobile.app.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.db.AppDatabaseHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 执行所有持久化相关的数据库帮助类
 */
public class DownloadDbHelper extends AppDatabaseHelper {
    /**
     * These are the on-disk table names, concatenated into every SQL string below; changing one
     * makes the helper stop seeing tables already created on a device.
     */
    public static String taskTable = "dowload_task";
    public static String segTable = "dowload_seg";

    private static volatile DownloadDbHelper instance = null;

    private DownloadDbHelper(Context context) {
        // Schema version 3 must equal the highest case handled in migrateTo, because onUpgrade
        // walks each version step up to this number.
        super(context, "downloader", null, 3);
        // database is inherited from AppDatabaseHelper and opened once here, so every query method
        // below shares this one handle for the life of the singleton.
        database = openDatabase();
    }

    // 返回 true 表示表已重建，无需继续执行后续版本的迁移
    private boolean migrateTo(SQLiteDatabase db, int newVersion) {
        // Upgrading from 1 to 3 runs case 2 first, which recreates both tables with the priority
        // column already present, and its true result stops onUpgrade before case 3 adds that
        // column a second time; upgrading from 2 to 3 runs only case 3.
        switch (newVersion) {
            case 2: {
                db.execSQL("DROP TABLE IF EXISTS " + taskTable);
                db.execSQL("DROP TABLE IF EXISTS " + segTable);
                onCreate(db);
                return true;
            }
            case 3: {
                // cursorToTasks reads priority at index 15, the last position in the onCreate
                // layout, so an upgraded table must end with this column too.
                addColumn(db, taskTable, "priority", "INTEGER");
                return false;
            }
        }
        return false;
    }

    /**
     * Lazily creates the shared helper with double-checked locking; instance is volatile so other
     * threads see a fully constructed object, and the application context is used so no Activity
     * is held.
     */
    public static DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * 更新下载大小
     */
    public int updateDownloadSize(String id, int value) {
        // Only download_size is written; a task id with no row gives -1 from updateTask.
        ContentValues cv = new ContentValues();
        cv.put("download_size", value);
        return updateTask(id, cv);
    }

    /**
     * 更新段大小
     */
    public int updateSegSize(String id, int segId, int value) {
        ContentValues cv = new ContentValues();
        cv.put("segSize", value);
        return updateSegment(id, segId, cv);
    }

    /**
     * 更新任务状态
     */
    public int updateTaskState(String id, int status, int errCode, String extendMap) {
        // extendMap replaces whatever serialize() wrote on insert, and cursorToTasks later passes
        // this same text to deserialize.
        ContentValues cv = new ContentValues();
        cv.put("state", status);
        cv.put("err_code", errCode);
        cv.put("extend_map", extendMap);
        return updateTask(id, cv);
    }

    /**
     * 更新分段信息
     */
    public int updateSegment(String id, int segId, ContentValues cv) {
        // Result 0 means at least one row changed, -1 that no row matched both the task id and the
        // segment id, and -2 that the update threw.
        int result = 0;
        try {
            // A segment is identified by the pair of task unique_id and segId, so the same segId
            // appears under many tasks.
            int ret = database.update(segTable, cv, "unique_id=? and segId=" + segId,
                    new String[]{String.valueOf(id)});
            if (ret <= 0) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -2;
        }

        return result;
    }

    public int updateFileInfo(String id, int fileSize, boolean btSupport, String extString) {
        ContentValues values = new ContentValues();
        values.put("file_size", fileSize);
        // The boolean is stored as 1 or 0, which cursorToTasks turns back into resume support by
        // testing for a value greater than zero.
        values.put("bp_support", btSupport);
        values.put("extend_map", extString);
        return updateTask(id, values);
    }

    /**
     * 更新任务记录
     */
    public int updateTask(String id, ContentValues cv) {
        // Shared by every single-task updater above; ret counts changed rows, and because onCreate
        // does not declare unique_id unique, one call can change several rows that share an id.
        int result = 0;
        try {
            int ret = database.update(taskTable, cv, "unique_id=?", new String[]{String.valueOf(id)});
            if (ret <= 0) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -2;
        }

        return result;
    }

    /**
     * 更新下载url
     */
    public int updateDownloadUrl(String id, String url) {
        ContentValues cv = new ContentValues();
        cv.put("download_url", url);
        return updateTask(id, cv);
    }

    /**
     * 更新下载路径
     */
    public int updatePaths(String id, String savePath, String tempPath) {
        ContentValues cv = new ContentValues();
        cv.put("local_path", savePath);
        cv.put("temp_path", tempPath);
        return updateTask(id, cv);
    }

    /**
     * 批量插入分段信息
     */
    public int insertSegments(List<SegmentInfo> segs) {
        // All segments are inserted in one transaction: if any insert returns -1 the method
        // returns before setTransactionSuccessful, so endTransaction in the finally block rolls
        // back the rows inserted earlier in the loop. On success each SegmentInfo receives its new
        // row id.
        int rs = -2;
        try {
            database.beginTransaction();
            for (SegmentInfo info : segs) {
                ContentValues cv = toSegmentValues(info);
                long result = database.insert(segTable, null, cv);
                if (result == -1)
                    return -1;
                else {
                    info.setRowId(result);
                }
            }
            database.setTransactionSuccessful();
            rs = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return rs;
    }

    /**
     * Columns are read by position and follow the CREATE TABLE order, with 0 being _id. Column 1
     * (unique_id) is the unique id and becomes the map key. A later row with the same unique_id
     * replaces an earlier one.
     */
    public ArrayMap<String, DownloadTaskInfo> cursorToTasks(Cursor cursor) {
        ArrayMap<String, DownloadTaskInfo> taskMap = new ArrayMap<String, DownloadTaskInfo>();
        while (cursor.moveToNext()) {
            DownloadTaskInfo storeState = new DownloadTaskInfo();
            // Columns are read out of order, but each index still matches the onCreate layout, for
            // example 4 temp_path, 5 icon_url, 6 show_name and 7 file_size.
            storeState.setTaskId(cursor.getLong(0));
            storeState.setUniqueId(cursor.getString(1));
            storeState.setDownloadUrl(cursor.getString(2));
            storeState.setSavePath(cursor.getString(3));
            storeState.setIconUrl(cursor.getString(5));
            storeState.setFileSize(cursor.getInt(7));
            storeState.setDownloadSize(cursor.getInt(8));
            storeState.setTempPath(cursor.getString(4));
            storeState.setFileName(cursor.getString(6));
            storeState.setDownloadType(cursor.getInt(9));
            storeState.setState(cursor.getInt(10));
            storeState.setCreateTime(cursor.getLong(11));
            storeState.setErrorCode(cursor.getInt(12));
            // bp_support was written as a boolean, so any positive stored value means resume is
            // supported.
            storeState.setResumeSupported(cursor.getInt(13) > 0);
            String extendmap = cursor.getString(14);
            // The raw extend_map text is kept next to the parsed fields, so the task still holds
            // the exact string it was loaded from.
            storeState.setSerialized(extendmap);
            storeState.deserialize(extendmap);
            taskMap.put(storeState.getUniqueId(), storeState);
            // Setting priority after put still reaches the stored entry, because the map holds
            // this same object.
            storeState.setPriority(cursor.getInt(15));
        }
        return taskMap;
    }

    /**
     * 根据id查询出指定的任务信息
     */
    public DownloadTaskInfo queryTask(String id) {
        // Returns null when no row has this id or when the query throws; with duplicate unique_id
        // rows, the last one the cursor returns wins.
        DownloadTaskInfo storeState = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + taskTable + " where unique_id = ?",
                    new String[]{String.valueOf(id)});
            ArrayMap<String, DownloadTaskInfo> sts = cursorToTasks(cursor);
            // The lookup works only because cursorToTasks keys the map by the unique_id column,
            // which is set from getUniqueId() on insert.
            storeState = sts.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return storeState;
    }

    /**
     * 插入一条下载任务记录
     */
    public int insertTask(DownloadTaskInfo state) {
        // On success the SQLite row id becomes the task id, the _id value cursorToTasks reads back
        // at column 0; insert reports a rejected row by returning -1 rather than throwing.
        try {
            ContentValues cv = toTaskValues(state);
            int rs = -2;
            long result = database.insert(taskTable, null, cv);
            if (result == -1)
                return -1;
            else {
                rs = 0;
                state.setTaskId(result);
            }
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * 插入一条分段信息
     */
    public int insertSegment(SegmentInfo info) {
        // Follows the same contract as insertSegments for a single row; a -1 return skips
        // setTransactionSuccessful, so nothing is committed.
        int rs = -2;
        try {
            database.beginTransaction();
            ContentValues cv = toSegmentValues(info);
            long result = database.insert(segTable, null, cv);
            if (result == -1)
                return -1;
            else {
                info.setRowId(result);
            }
            database.setTransactionSuccessful();
            rs = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return rs;
    }

    /**
     * 批量更新分段信息
     */
    public int updateSegments(List<SegmentInfo> segs) {
        // Rewrites every column of each segment, matched by unique_id and segId, inside one
        // transaction. updateWithOnConflict returns the number of changed rows, so a segment with
        // no stored row gives 0 and the loop moves on; an exception skips the commit and leaves
        // -2.
        int rs = -2;
        try {
            database.beginTransaction();
            for (SegmentInfo info : segs) {
                ContentValues cv = toSegmentValues(info);
                long result = database.updateWithOnConflict(segTable, cv, "unique_id=? and segId=" +
                                info.getSegId(), new String[]{String.valueOf(info.getUniqueId())},
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1)
                    return -1;
            }
            database.setTransactionSuccessful();
            rs = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return rs;
    }

    /**
     * 依据一个任务id获取所有分段信息
     */
    public List<SegmentInfo> querySegments(String id) {
        Cursor cursor = null;
        // The list is created on the first row, so a task with no segments returns null, the same
        // value returned after an exception; callers must treat null as no stored segments.
        CopyOnWriteArrayList<SegmentInfo> infos = null;
        try {
            cursor = database.rawQuery("select * from " + segTable + " where unique_id = ?",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                if (infos == null)
                    infos = new CopyOnWriteArrayList<SegmentInfo>();
                SegmentInfo info = new SegmentInfo();
                // Column indexes follow the segTable CREATE order: 0 _id, 1 unique_id, 2 segId, 3
                // offset, 4 segSize, 5 downloadSize, 6 state.
                info.setRowId(cursor.getInt(0));
                info.setUniqueId(cursor.getString(1));
                info.setSegId(cursor.getInt(2));
                info.setDownloadSize(cursor.getInt(5));
                info.setOffset(cursor.getInt(3));
                info.setSegSize(cursor.getInt(4));
                info.setState(cursor.getInt(6));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return infos;
    }

    /**
     * 删除一条下载任务
     */
    public int deleteTask(String id) {
        // Removes only the task row; its segments stay in segTable until deleteSegments is called.
        // An exception leaves result at -2.
        int result = -2;
        try {
            int rs = database.delete(taskTable, "unique_id=?", new String[]{String.valueOf(id)});
            if (rs <= 0)
                result = -1;
            else
                result = 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 查询所有下载任务
     */
    public ArrayMap<String, DownloadTaskInfo> queryAllTasks() {
        Cursor cursor = null;
        // Returns an empty map when the table has no rows and null when the query throws.
        ArrayMap<String, DownloadTaskInfo> sts = null;
        try {
            cursor = database.rawQuery("select * from " + taskTable, null);
            sts = cursorToTasks(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sts;
    }

    /**
     * 删除一个任务的所有分段信息
     */
    public int deleteSegments(String id) {
        // -1 also covers a task that simply had no segments, since zero deleted rows is reported
        // the same way as a missing task.
        int result = 0;
        try {
            int rs = database.delete(segTable, "unique_id=?", new String[]{String.valueOf(id)});
            if (rs <= 0)
                result = -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    /**
     * 查询所有的段信息
     */
    public ArrayMap<String, CopyOnWriteArrayList<SegmentInfo>> queryAllSegments() {
        // Groups every segment row by task unique_id in one pass, creating each task's list on its
        // first row; order inside a list is the cursor's row order, which this query does not fix
        // with ORDER BY. Returns null only after an exception.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + segTable, null);
            ArrayMap<String, CopyOnWriteArrayList<SegmentInfo>> infos = new ArrayMap<String, CopyOnWriteArrayList<SegmentInfo>>();
            while (cursor.moveToNext()) {
                SegmentInfo info = new SegmentInfo();
                info.setRowId(cursor.getInt(0));
                info.setUniqueId(cursor.getString(1));
                info.setSegId(cursor.getInt(2));
                info.setDownloadSize(cursor.getInt(5));
                info.setOffset(cursor.getInt(3));
                info.setSegSize(cursor.getInt(4));
                info.setState(cursor.getInt(6));
                String key = info.getUniqueId();
                CopyOnWriteArrayList<SegmentInfo> in = infos.get(key);
                if (in == null) {
                    in = new CopyOnWriteArrayList<SegmentInfo>();
                    infos.put(key, in);
                }
                in.add(info);
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here defines the positions that cursorToTasks, querySegments and
        // queryAllSegments read, so a new column must go at the end or those indexes must move.
        // Neither table declares unique_id unique.
        db.execSQL("CREATE TABLE " + taskTable
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "unique_id TEXT, "
                + "download_url TEXT, local_path TEXT, temp_path TEXT, "
                + "icon_url TEXT, show_name TEXT, file_size INTEGER, download_size INTEGER, "
                + "res_type INTEGER, state INTEGER, time BIGINT, "
                + "err_code INTEGER, bp_support BOOLEAN, "
                + "extend_map TEXT, priority INTEGER);");

        db.execSQL("CREATE TABLE " + segTable + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "unique_id TEXT, " + "segId INTEGER, offset INTEGER, "
                + "segSize INTEGER, downloadSize INTEGER, state INTEGER);");

    }

    /**
     * Each column is written from the getter whose value cursorToTasks reads back at the same
     * position. For example, file_size (column 7) is read back by setFileSize. Changing one
     * side requires changing the other.
     */
    public static ContentValues toTaskValues(DownloadTaskInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("unique_id", info.getUniqueId());
        cv.put("download_url", info.getDownloadUrl());
        cv.put("local_path", info.getSavePath());
        cv.put("temp_path", info.getTempPath());
        cv.put("icon_url", info.getIconUrl());
        cv.put("show_name", info.getFileName());
        cv.put("file_size", info.getFileSize());
        cv.put("download_size", info.getDownloadSize());
        cv.put("res_type", info.getDownloadType());
        cv.put("state", info.getState());
        cv.put("time", info.getCreateTime());
        cv.put("err_code", info.getErrorCode());
        cv.put("bp_support", info.isResumeSupported());
        cv.put("extend_map", info.serialize());
        cv.put("priority", info.getPriority());
        return cv;
    }

    /**
     * Used both for inserts and by updateSegments, so an update also rewrites unique_id and segId
     * with the same values its WHERE clause matched.
     */
    public static ContentValues toSegmentValues(SegmentInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("unique_id", info.getUniqueId());
        cv.put("segId", info.getSegId());
        cv.put("offset", info.getOffset());
        cv.put("segSize", info.getSegSize());
        cv.put("downloadSize", info.getDownloadSize());
        cv.put("state", info.getState());
        return cv;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards every stored task and segment and rebuilds the current schema
        // rather than migrating backwards.
        db.execSQL("DROP TABLE IF EXISTS " + taskTable);
        db.execSQL("DROP TABLE IF EXISTS " + segTable);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each version step in order from oldVersion + 1 to newVersion, stopping early
        // once a step has rebuilt the tables.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            if (migrateTo(db, i))
                break;
        }
    }
}
