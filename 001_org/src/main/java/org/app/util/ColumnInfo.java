package org.app.util;

/**
 * One column of a table: its name, type, size and whether it is in the primary key.
 */
public class ColumnInfo {
	public String columnName;

	public String typeName;

	public long size;

	public boolean primaryKey;

	public ColumnInfo() {
	}

	public ColumnInfo(ColumnInfo other) {
		columnName = other.columnName;
		typeName = other.typeName;
		size = other.size;
		primaryKey = other.primaryKey;
	}
}
