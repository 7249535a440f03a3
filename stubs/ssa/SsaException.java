// Stand-in for solidDB's SSA client library: an error of the server, here one of H2's
package ssa;

import java.sql.SQLException;

public class SsaException extends Exception
{
	public SsaException(SQLException e)
	{
		super(e.getMessage(), e);
	}

	public String getSQLState()
	{
		return ((SQLException)getCause()).getSQLState();
	}

	public int getErrorCode()
	{
		return ((SQLException)getCause()).getErrorCode();
	}
}
