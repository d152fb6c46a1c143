/*
 * Checks the doctor table's schema in two cases: a fresh database created through DoctorDbHelper,
 * and an upgrade run by hand on an older table. Both cases read the column names back through
 * columns.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorDbHelperTest {

    private static List<String> columns(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(doctor)", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void newDatabaseHasEveryColumnOfTheLatestVersion() {
        SQLiteDatabase db = new DoctorDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        List<String> names = columns(db);
        assertTrue(names.containsAll(java.util.Arrays.asList("id", "token", "login_auth_code", "real_name",
                "input_method", "user_avatar", "escortor_id", "interpret_data_permission")));
        // A freshly created database is stamped with version 5.
        assertEquals(5, db.getVersion());
    }

    @Test
    public void upgradeAddsOnlyTheColumnsAfterTheOldVersion() {
        // An in-memory database holding a table shaped like version 3, with three columns.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE doctor (id TEXT PRIMARY KEY, input_method INTEGER, user_avatar TEXT)");
        new DoctorDbHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 3, 5);
        // Comparing the whole list checks order as well as content. The upgrade from 3 to 5
        // appends exactly the two later columns and adds none of the other latest columns, such as
        // token, that this table lacks.
        assertEquals(java.util.Arrays.asList("id", "input_method", "user_avatar", "escortor_id",
                "interpret_data_permission"), columns(db));
    }
}
