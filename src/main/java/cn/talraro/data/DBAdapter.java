/*
 * Wraps one shared writable SQLite database, opened through DBHelper, behind a process-wide
 * singleton that getDBAdapter creates lazily. Every data and transaction method first reopens the
 * database from the helper if it has been closed, then passes the call to the matching
 * SQLiteDatabase method, so close does not make the adapter unusable. reset closes the database
 * and drops the singleton, so the next getDBAdapter call builds a fresh adapter and helper.
 */
package cn.talraro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {
	
	/**
	 * Only instance; null until the first getDBAdapter call, and null again after reset.
	 */
	private static DBAdapter _DbAdapter = null;
	private SQLiteDatabase _db;
	private Context _context;
	private DBHelper dbHelper;
	
	/**
	 * Close failures are swallowed so the singleton is always cleared.
	 */
	public static void reset(){
		if(_DbAdapter != null){
			try{
				_DbAdapter.close();
			}catch (Exception e) {
				
			}
			_DbAdapter = null;
		}
	}

	/**
	 * The context passed on the first call is kept for the life of the instance; contexts passed
	 * later are ignored until reset.
	 */
	public static synchronized DBAdapter getDBAdapter(Context context) {
		if (_DbAdapter == null)
			_DbAdapter = new DBAdapter(context);
		return _DbAdapter;
	}

	private DBAdapter(Context context) {
		this._context = context;
		this.dbHelper = new DBHelper(this._context);
		// Opening here means the schema is created or checked as soon as the adapter exists.
		_db = dbHelper.getWritableDatabase();
	}
	
	public void execSQL(String sql){
		// Each delegating method repeats this reopen step, so a call made after close gets a newly
		// opened database from the helper.
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql);
	}
	
	public void execSQL(String sql, Object[] bindArgs){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql, bindArgs);
	}
	
	public long insert(String table, String nullColumnHack, ContentValues values){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db.insert(table, nullColumnHack, values);
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db.update(table, values, whereClause, whereArgs);
	}
	
	public int delete(String table, String whereClause, String[] whereArgs){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db.delete(table, whereClause, whereArgs);
	}
	
	public Cursor rawQuery(String sql, String[] bindArgs){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db.rawQuery(sql, bindArgs);
	}
	
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Closes only the connection; the singleton stays, and the next call on it reopens the
	 * database.
	 */
	public void close(){
		if (_db.isOpen()) {
			_db.close();
		}
	}
	
	public SQLiteDatabase getDatabase(){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		return _db;
	}
	
	public void beginTransaction(){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		_db.beginTransaction();
	}
	
	public void setTransactionSuccessful(){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		_db.setTransactionSuccessful();
	}
	
	public void endTransaction(){
		if(!_db.isOpen()){
			_db = dbHelper.getWritableDatabase();
		}
		_db.endTransaction();
	}

}
