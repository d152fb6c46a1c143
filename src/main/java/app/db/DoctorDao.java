/*
 * Persists the logged-in doctor's profile in the doctor SQLite table and loads it back into the
 * shared UserSession singleton. Callers get the one DoctorDao through getInstance and must call
 * init with a Context before loadDoctor or saveDoctor, because both use dbHelper, which stays null
 * until then. saveDoctor writes each UserSession field into its column, and loadDoctor reads those
 * columns back, turning the INTEGER flag columns into booleans by comparing them with 1.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import d.j.a.a.session.UserSession;

import java.util.HashMap;

public class DoctorDao {

    /**
     * Set once by init from the application context, so the helper does not keep a passed-in
     * Activity alive.
     */
    public DoctorDbHelper dbHelper;

    public DoctorDao() {
        new HashMap<>();
    }

    public static DoctorDao instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DoctorDao getInstance() {
        if (instance == null) {
            instance = new DoctorDao();
        }
        return instance;
    }

    public void init(Context context) {

        // A later init call keeps the first helper and ignores the new context.
        if (dbHelper == null) {
            dbHelper = new DoctorDbHelper(context.getApplicationContext());
        }
    }


    /**
     * Reads every row of the table into the same UserSession singleton, so if more than one row
     * exists, the last row read wins. With an empty table no field is touched, and the singleton
     * comes back as it was.
     */
    public synchronized UserSession loadDoctor() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("doctor", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                UserSession user = UserSession.getInstance();
                user.userId = cursor.getString(cursor.getColumnIndex("id"));
                user.userName = cursor.getString(cursor.getColumnIndex("real_name"));
                user.userNick = cursor.getString(cursor.getColumnIndex("nick_name"));
                user.isPlat = cursor.getInt(cursor.getColumnIndex("is_plat")) == 1;
                user.hospitalId = cursor.getString(cursor.getColumnIndex("hospital_id"));
                user.token = cursor.getString(cursor.getColumnIndex("token"));
                user.timestamp = cursor.getLong(cursor.getColumnIndex("login_auth_timestamp"));
                user.authCode = cursor.getString(cursor.getColumnIndex("login_auth_code"));
                user.userPhone = cursor.getString(cursor.getColumnIndex("user_phone"));
                user.hospitalName = cursor.getString(cursor.getColumnIndex("hospital_name"));
                user.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                // A flag is true only when the column holds exactly 1; any other value gives
                // false.
                user.hasAgreeContract = cursor.getInt(cursor.getColumnIndex("is_agree_protocol")) == 1;

                user.noDisturb = cursor.getInt(cursor.getColumnIndex("is_no_disturb")) == 1;
                user.interpretNotify = cursor.getInt(cursor.getColumnIndex("is_interpret_notification")) == 1;
                user.inputMode = cursor.getInt(cursor.getColumnIndex("input_method"));
                user.userIcon = cursor.getString(cursor.getColumnIndex("user_avatar"));
                user.escortorId = cursor.getInt(cursor.getColumnIndex("escortor_id"));
                user.interpretDataPermission = cursor.getInt(cursor.getColumnIndex("interpret_data_permission"));

            }
            while (cursor.moveToNext());
        }
        cursor.close();


        return UserSession.getInstance();
    }

    /**
     * 保存医生信息
     */
    public long saveDoctor(UserSession doctor) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", doctor.userId);
        values.put("real_name", doctor.userName);
        values.put("nick_name", doctor.userNick);
        // Booleans are stored as 1 or 0 to match the comparison with 1 in loadDoctor.
        values.put("is_plat", doctor.isPlat ? 1 : 0);
        values.put("hospital_id", doctor.hospitalId);
        values.put("token", doctor.token);
        values.put("login_auth_code", doctor.authCode);
        values.put("login_auth_timestamp", doctor.timestamp);
        values.put("user_phone", doctor.userPhone);
        values.put("hospital_name", doctor.hospitalName);
        values.put("is_agree_protocol", doctor.hasAgreeContract);
        values.put("gender", doctor.gender);
        values.put("is_no_disturb", doctor.noDisturb ? 1 : 0);
        values.put("is_interpret_notification", doctor.interpretNotify ? 1 : 0);
        values.put("input_method", doctor.inputMode);
        values.put("user_avatar", doctor.userIcon);
        values.put("escortor_id", doctor.escortorId);
        values.put("interpret_data_permission", doctor.interpretDataPermission);

        // replace inserts the row, or first deletes any existing row with the same id primary key
        // and then inserts this one. It returns the new row id, or -1 if the write failed.
        return db.replace("doctor", "id =  " + doctor.userId, values);
    }


}
