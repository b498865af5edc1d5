/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal, not on Maven Central): a working replacement
 * over real SQLite. Each class gets one table, each field one column; a field named "id" is the
 * row's generated key. Booleans are kept as the text 'true' or 'false'.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads entities only through their class and field names and Java types, so afinal's annotations
 * for table names, keys and ignored fields have no effect here; only the Java keyword transient
 * keeps a field out of the table.
 */
public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb finalDb = DBS.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			context.getDatabasePath(dbName).getParentFile().mkdirs();
			finalDb = new FinalDb(SQLiteDatabase.openOrCreateDatabase(path, null));
			DBS.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = values(entity);
		values.remove("id");
		long rowId = db.insert(table(entity.getClass()), null, values);
		Field id = idField(entity.getClass());
		if (id != null && rowId != -1) {
			try {
				if (id.getType() == long.class || id.getType() == Long.class) {
					id.set(entity, rowId);
				} else {
					id.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Writes every field of the row with the entity's id. */
	public void update(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = values(entity);
		Object id = values.get("id");
		values.remove("id");
		db.update(table(entity.getClass()), values, "id = ?", new String[] { String.valueOf(id) });
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) {
		checkTable(entity.getClass());
		db.delete(table(entity.getClass()), "id = ?", new String[] { String.valueOf(values(entity).get("id")) });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + table(clazz);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(read(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		String sql = "DELETE FROM " + table(clazz);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		db.execSQL(sql);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : fields(clazz)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class;
	}

	private static boolean isReal(Class<?> t) {
		return t == double.class || t == Double.class || t == float.class || t == Float.class;
	}

	private void checkTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
		sql.append(idField(clazz) != null ? "id INTEGER PRIMARY KEY AUTOINCREMENT" : "_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(clazz)) {
			if (!f.getName().equals("id")) {
				Class<?> t = f.getType();
				sql.append(", ").append(f.getName()).append(isInteger(t) ? " INTEGER" : isReal(t) ? " REAL" : " TEXT");
			}
		}
		db.execSQL(sql.append(")").toString());
		tables.add(clazz);
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Number && isInteger(f.getType())) {
					values.put(f.getName(), ((Number) v).longValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof java.util.Date) {
					values.put(f.getName(), ((java.util.Date) v).getTime());
				} else {
					values.put(f.getName(), String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static <T> T read(Class<T> clazz, Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : fields(clazz)) {
				int col = cursor.getColumnIndex(f.getName());
				if (col < 0 || cursor.isNull(col)) {
					continue;
				}
				Class<?> t = f.getType();
				Object v;
				if (t == int.class || t == Integer.class) {
					v = cursor.getInt(col);
				} else if (t == long.class || t == Long.class) {
					v = cursor.getLong(col);
				} else if (t == short.class || t == Short.class) {
					v = cursor.getShort(col);
				} else if (t == byte.class || t == Byte.class) {
					v = (byte) cursor.getInt(col);
				} else if (t == double.class || t == Double.class) {
					v = cursor.getDouble(col);
				} else if (t == float.class || t == Float.class) {
					v = cursor.getFloat(col);
				} else if (t == boolean.class || t == Boolean.class) {
					v = Boolean.valueOf(cursor.getString(col));
				} else if (t == java.util.Date.class) {
					v = new java.util.Date(cursor.getLong(col));
				} else {
					v = cursor.getString(col);
				}
				f.set(entity, v);
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + clazz.getName(), e);
		}
	}
}
