// Stand-in for solidDB's SSA client library and server: a connection to an H2 in-memory database
package ssa;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SSA_DBC
{
	Connection s_h2;

	// the same url reaches the same data while the program runs
	public SSA_DBC(String url) throws SsaException
	{
		try
		{
			s_h2 = DriverManager.getConnection("jdbc:h2:mem:" + url + ";DB_CLOSE_DELAY=-1");
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}

	public SSA_STMT AllocStmt()
	{
		return new SSA_STMT(this);
	}

	// the server is reached over the network
	public boolean isRPCConnection()
	{
		return true;
	}

	public void Disconnect() throws SsaException
	{
		try
		{
			s_h2.close();
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}
}
