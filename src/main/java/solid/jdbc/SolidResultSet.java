/*
 * Reads every row of an executed statement up front into an in-memory H2 SimpleResultSet. Columns
 * come from stmt.col_props, and values come from one marker per column, which dTypeMap builds when
 * markers is null.
 */
package solid.jdbc;

import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

import ssa.SsaException;

// the rows of a statement, read through its column markers
public class SolidResultSet extends SimpleResultSet
{
	SolidResultSet(SolidStatement stmt, int colcount, SolidTA[] markers) throws SQLException
	{
		int rows = 0;
		Object[] row;
		SolidColProp p;
		if(markers == null)
		{
			markers = new SolidTA[colcount + 1];
			for(int i = 1; i <= colcount; i++)
				markers[i] = stmt.dTypeMap(i, true);
		}
		for(int i = 1; i <= colcount; i++)
		{
			p = stmt.col_props[i];
			addColumn(p.s_ci_name, p.s_ci_sqltype, "", p.s_ci_precision, p.s_ci_scale);
		}
		setAutoClose(false);
		try
		{
			// Max rows is checked before Fetch. With a limit of 1, the second pass stops at 1 < 1
			// without fetching, and 0 means no limit.
			while((stmt.getMaxRows() <= 0 || rows++ < stmt.getMaxRows()) && stmt.s_stmtHandler.Fetch())
			{
				row = new Object[colcount];
				for(int i = 1; i <= colcount; i++)
					row[i-1] = markers[i].s_getValue();
				addRow(row);
			}
		}
		catch(SsaException e)
		{
			stmt.s_connection.s_AddAndThrowError(e);
		}
	}

	// back before the first row
	void reopen() throws SQLException
	{
		beforeFirst();
	}
}
