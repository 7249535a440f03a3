// Stand-in for solidDB's SSA client library and server: a statement, run directly on H2
package ssa;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

public class SSA_STMT
{
	private SSA_DBC s_dbc;
	private volatile Statement s_h2stmt;
	private ResultSet s_rs;
	private int s_maxfieldsize;
	private SSA_PROP s_props = new SSA_PROP();

	SSA_STMT(SSA_DBC dbc)
	{
		s_dbc = dbc;
	}

	public void set_dbc(SSA_DBC dbc)
	{
		s_dbc = dbc;
	}

	// one server here: the primary is the dbc
	public void set_primary_dbc(SSA_DBC dbc)
	{
	}

	// a direct statement has nothing to re-prepare
	public boolean needsReprepare(int lock_type)
	{
		return false;
	}

	public SSA_PROP GetStmtPropertyList() throws SsaException
	{
		return s_props;
	}

	public void ExecDirect(String sql, int maxfieldsize) throws SsaException
	{
		FreeStmt(0);
		s_maxfieldsize = maxfieldsize;
		try
		{
			s_h2stmt = s_dbc.s_h2.createStatement();
			// property 359 holds the timeout in milliseconds
			s_h2stmt.setQueryTimeout(s_props.GetIntegerProperty(359, 0) / 1000);
			s_h2stmt.execute(sql);
			s_rs = s_h2stmt.getResultSet();
			// update count, -1 when a result set came back
			s_props.SetIntegerProperty(358, 0, s_h2stmt.getUpdateCount());
			s_props.SetIntegerProperty(356, 0, s_rs == null ? 0 : s_rs.getMetaData().getColumnCount());
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}

	public SSA_PROP GetColPropertyList(int i) throws SsaException
	{
		SSA_PROP p = new SSA_PROP();
		try
		{
			ResultSetMetaData md = s_rs.getMetaData();
			int type = md.getColumnType(i + 1);
			// DATE, TIME and TIMESTAMP as ODBC 2 types 9, 10, 11
			p.SetIntegerProperty(364, 0, type >= 91 && type <= 93 ? type - 82 : type);
			p.SetIntegerProperty(365, 0, md.getColumnDisplaySize(i + 1));
			p.SetIntegerProperty(366, 0, md.getPrecision(i + 1));
			p.SetIntegerProperty(367, 0, md.getScale(i + 1));
			p.SetStringProperty(369, 0, md.getColumnLabel(i + 1));
			p.SetBooleanProperty(376, 0, md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls);
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
		return p;
	}

	// a direct statement has no parameters
	public SSA_PROP GetParamPropertyList(int i) throws SsaException
	{
		throw new SsaException(new SQLException("No parameters", "07009"));
	}

	public int getRsetType()
	{
		return s_rs == null ? 0 : 1;
	}

	public boolean Fetch() throws SsaException
	{
		try
		{
			return s_rs.next();
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}

	// a column of the fetched row, character and binary values cut to the max field size
	public Object GetColData(int col) throws SsaException
	{
		try
		{
			Object v = s_rs.getObject(col);
			if(s_maxfieldsize > 0 && v instanceof String)
				v = ((String)v).substring(0, Math.min(s_maxfieldsize, ((String)v).length()));
			if(s_maxfieldsize > 0 && v instanceof byte[])
				v = Arrays.copyOf((byte[])v, Math.min(s_maxfieldsize, ((byte[])v).length));
			return v;
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}

	public void Cancel() throws SsaException
	{
		try
		{
			if(s_h2stmt != null)
				s_h2stmt.cancel();
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}

	public void FreeStmt(int option) throws SsaException
	{
		try
		{
			if(s_h2stmt != null)
				s_h2stmt.close();
		}
		catch(SQLException e)
		{
			throw new SsaException(e);
		}
	}
}
