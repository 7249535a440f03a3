package solid.jdbc;

// the description of a column or parameter
class SolidColProp
{
	int s_ci_type;
	/**
	 * SolidResultSet passes this to addColumn as the column's SQL type.
	 */
	int s_ci_sqltype;
	int s_ci_len;
	int s_ci_scale;
	boolean s_ci_nullable;
	int s_ci_precision;
	String s_ci_name;
}
