/*
 * Serves canned rows to tests through the ContentProvider query path. Tests register tables in the
 * shared static map with put, keyed by URI path plus the first selection argument, and each query
 * builds a fresh MatrixCursor from the matching table. The static latch lets a test hold every
 * query until it counts the latch down.
 */
package com.ixsavio.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FakeProvider extends ContentProvider {
	public static final Map<String, Object[]> TABLES = new HashMap<>();
	static CountDownLatch gate = new CountDownLatch(0);

	public static void put(String key, String cols, Object... vals) {
		// Column names are split on commas, and values are stored as one flat row-major list.
		TABLES.put(key, new Object[] {cols.split(","), vals});
	}

	// Each query gets its own cursor, as a real provider's would be.
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		// The default latch has count zero, so queries pass straight through; an interrupt is
		// swallowed.
		try { gate.await(); } catch (InterruptedException e) { }
		// The key is the path plus only the first argument, so "/data" with argument "1" looks up
		// "/data1".
		Object[] t = TABLES.get(u.getPath() + (a == null ? "" : a[0]));
		if (t == null) return null;
		String[] c = (String[]) t[0];
		Object[] vals = (Object[]) t[1];
		MatrixCursor m = new MatrixCursor(c);
		// Rows are cut from vals in strides of the column count, so two columns and six values
		// give three rows.
		for (int i = 0; i < vals.length; i += c.length) m.addRow(Arrays.copyOfRange(vals, i, i + c.length));
		return m;
	}
	public boolean onCreate() { return true; }
	public String getType(Uri u) { return null; }
	public Uri insert(Uri u, ContentValues v) { return null; }
	public int delete(Uri u, String s, String[] a) { return 0; }
	public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
