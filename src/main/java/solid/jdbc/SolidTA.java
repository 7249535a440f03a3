package solid.jdbc;

import java.sql.SQLException;

import ssa.SSA_STMT;
import ssa.SsaException;

// a column marker: reads its column's value in the fetched row
abstract class SolidTA
{
	SolidConnection s_connection;
	int s_index;	//1-based
	SSA_STMT s_stmtHandler;

	SolidTA(SolidConnection connection, int index, SSA_STMT stmtHandler)
	{
		s_connection = connection;
		s_index = index;
		s_stmtHandler = stmtHandler;
	}

	Object s_getValue() throws SQLException
	{
		try
		{
			return s_stmtHandler.GetColData(s_index);
		}
		catch(SsaException e)
		{
			s_connection.s_AddAndThrowError(e);
		}
		// Unreachable: s_AddAndThrowError always throws; the return only satisfies the compiler.
		return null;
	}
}
