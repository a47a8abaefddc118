/*
 * Declares the single-table SQLite schema, version 1, that DBAdapter opens; onCreate builds the
 * playlist table the first time the database file is created.
 */
package cn.talraro.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// current time shifted by 8 hours (UTC+8)
	private final static String CURRENT_TIME = "(datetime(strftime('%s','now') + 28800,'unixepoch'))";
	
	public final static String TB_PLAYLIST = "tb_playlist";

	private static String DATABASE_NAME = "db_talraro";

	// 播放清单表
	private static String CREATE_PLAYLIST = "CREATE TABLE " + TB_PLAYLIST
			+ " (_id integer primary key autoincrement, " + "audio_id integer, "
			+ "app_user_id integer, " + "nickname varchar(20), "
			+ "userimg varchar(512), " + "sex integer, "
			+ "title varchar(512), " + "classify varchar(512), "
			+ "record_second integer, " + "amr_name varchar(512), "
			+ "file_path varchar(512), "
			+ "c_time datetime default " + CURRENT_TIME
			+ ")";

	public DBHelper(Context context) {
		// Null selects the default cursor factory.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PLAYLIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
