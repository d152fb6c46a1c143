/*
 * Opens medappdoctor.db at schema version 5 and builds the doctor table. A new database is created
 * with the version-1 columns and then runs every upgrade step, so a fresh install and an upgraded
 * one end up with the same columns.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DoctorDbHelper extends SQLiteOpenHelper {
    public DoctorDbHelper(Context context) {
        //数据库名称 版本
        super(context, "medappdoctor.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS doctor ( id TEXT PRIMARY KEY, hospital_id TEXT, hospital_name TEXT, is_plat INTEGER, token TEXT, login_auth_code TEXT, login_auth_timestamp LONG, user_phone TEXT, is_agree_protocol INTEGER,gender INTEGER,nick_name TEXT, is_no_disturb INTEGER,is_interpret_notification INTEGER,real_name TEXT)");
        //调用更新函数
        onUpgrade(db, 1, 5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs each step after oldVersion up to newVersion in order. For example, an upgrade from
        // 3 to 5 runs cases 4 and 5, adding escortor_id and then interpret_data_permission.
        for (++oldVersion; oldVersion <= newVersion; oldVersion++) {
            switch (oldVersion) {
                case 2:
                    db.execSQL("ALTER TABLE doctor ADD COLUMN input_method INTEGER");
                    break;
                case 3:
                    db.execSQL("ALTER TABLE doctor ADD COLUMN user_avatar TEXT");
                    break;
                case 4:
                    db.execSQL("ALTER TABLE doctor ADD COLUMN escortor_id INTEGER");
                    break;
                case 5:
                    db.execSQL("ALTER TABLE doctor ADD COLUMN interpret_data_permission INTEGER");
                    break;
            }
        }
    }
}
