/*
 * Robolectric test of PathProgressDatabaseService. Saving the same path twice keeps one row with
 * the later progress, an unknown path reads back as null, and deleteOlderThan removes only rows
 * whose save_date is old enough.
 */
package com.easefun.polyvsdk.database.pathprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.easefun.polyvsdk.vo.PolyvPathProgressVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathProgressDatabaseServiceTest {

    @Test
    public void savesReadsBackReplacesAndAgesOut() {
        PathProgressDatabaseService service = new PathProgressDatabaseService(RuntimeEnvironment.getApplication());
        service.save(new PolyvPathProgressVO("/video/a.mp4", 30, 0));
        service.save(new PolyvPathProgressVO("/video/a.mp4", 45, 0));
        service.save(new PolyvPathProgressVO("/video/b.mp4", 10, 0));

        PolyvPathProgressVO a = service.findByPath("/video/a.mp4");
        assertEquals(45, a.getProgress());
        assertEquals(2, service.getAll().size());
        assertNull(service.findByPath("/video/none.mp4"));

        // b was saved long ago: only it is older than one month
        SQLiteDatabase db = new PathProgressDbHelper(RuntimeEnvironment.getApplication(),
                "vidkit_sdk_path_progress.db", null, 1).getWritableDatabase();
        // b's save_date is back-dated by writing directly to path_progress_table, through a
        // PathProgressDbHelper opened on the same database file at version 1.
        ContentValues old = new ContentValues();
        old.put("save_date", "2000-01-01 00:00:00");
        db.update("path_progress_table", old, "path = ?", new String[] { "/video/b.mp4" });
        // deleteOlderThan(1, 0, 0) returns the number of rows deleted. a was saved just now, so it
        // stays until deleteByPath removes it, which also returns 1.
        assertEquals(1, service.deleteOlderThan(1, 0, 0));
        assertNull(service.findByPath("/video/b.mp4"));
        assertEquals(1, service.deleteByPath("/video/a.mp4"));
        assertEquals(0, service.getAll().size());
    }
}
