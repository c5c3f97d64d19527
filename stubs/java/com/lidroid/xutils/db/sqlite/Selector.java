// Stand-in for xUtils 2's Selector: a small query builder (table, one where clause, order) read by the DbUtils stand-in.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private String where = "";
	private String[] args = new String[0];
	private String order = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = " WHERE \"" + columnName + "\" " + op + " ?";
		args = new String[] { value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value) };
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		// A later orderBy replaces the earlier one, unlike xUtils, whose Selector keeps each as
		// another sort key.
		order = " ORDER BY \"" + columnName + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String sql(String table) {
		return "SELECT * FROM \"" + table + "\"" + where + order;
	}

	public String[] args() {
		return args;
	}
}
