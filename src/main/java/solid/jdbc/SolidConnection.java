/*
 * JDBC connection over one SSA_DBC handle, which the constructor opens from the URL and close()
 * releases. Statements created here join a doubly linked list, chained through their prev_stmt and
 * next_stmt fields and headed by s_first_stmt. close() closes those statements until the list is
 * empty, then disconnects and sets the closed flag that s_Chk tests. Every error leaves through an
 * s_AddAndThrowError overload, and each overload always throws. Apart from statement creation,
 * close and isClosed, each Connection method throws SQLFeatureNotSupportedException, or
 * SQLClientInfoException for setClientInfo.
 */
package solid.jdbc;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import ssa.SSA_DBC;
import ssa.SsaException;

public class SolidConnection implements Connection
{
	Object s_mutex = new Object();
	private SSA_DBC s_dbc;
	/**
	 * True only when the driver_ascii property is exactly "true", so "TRUE" or an absent property
	 * gives false; it is set only in the constructor.
	 */
	private boolean s_driver_ascii;
	private boolean s_isclosed = false;
	/**
	 * Set when a server error carries code 25216 and cleared only by hide_rollback_seen; nothing
	 * in this class reads it.
	 */
	private boolean s_rollback_seen = false;
	/**
	 * New statements go in at the head, so the list runs newest first.
	 */
	private SolidStatement s_first_stmt = null;	//open statements, linked by next_stmt

	public SolidConnection(String url, Properties info) throws SQLException
	{
		s_driver_ascii = "true".equals(info.getProperty("driver_ascii"));
		try
		{
			s_dbc = new SSA_DBC(url);
		}
		catch(SsaException e)
		{
			// This always throws, so a failed connect never yields a SolidConnection.
			s_AddAndThrowError(e);
		}
	}

	final SSA_DBC s_getDbc()
	{
		return s_dbc;
	}

	/**
	 * Returns the same handle as s_getDbc, because this connection holds only one.
	 */
	final SSA_DBC getPrimaryDbc()
	{
		return s_dbc;
	}

	final boolean getDriverAscii()
	{
		return s_driver_ascii;
	}

	/**
	 * Throws SQLState 08003 once close() has finished; before that it does nothing.
	 */
	final void s_Chk() throws SQLException
	{
		if(s_isclosed)
			s_AddAndThrowError("Connection is closed", "08003", 0);
	}

	/**
	 * The exception's message is the code D1009 itself and it has no SQLState, so it can be
	 * recognised only by its message, as the test helper fails does.
	 */
	final void s_InvArg() throws SQLException
	{
		s_AddAndThrowError("D1009");
	}

	/**
	 * Declared void although it never returns normally, so a caller that must return a value still
	 * needs a return after the call.
	 */
	final void s_AddAndThrowError(String code) throws SQLException
	{
		throw new SQLException(code);
	}

	final void s_AddAndThrowError(String message, String sqlstate, int code) throws SQLException
	{
		throw new SQLException(message, sqlstate, code);
	}

	/**
	 * Records a server rollback before throwing, and keeps the SsaException as the cause so that
	 * its details survive.
	 */
	final void s_AddAndThrowError(SsaException e) throws SQLException
	{
		// the server rolled the transaction back
		if(e.getErrorCode() == 25216)
			s_rollback_seen = true;
		throw new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
	}

	final void hide_rollback_seen()
	{
		s_rollback_seen = false;
	}

	/**
	 * Pushes stmt at the head in constant time. stmt.prev_stmt is left as it is, so stmt must not
	 * already be linked; del_allocated_statement resets both links, so a removed statement can be
	 * added again.
	 */
	final void add_allocated_statement(SolidStatement stmt)
	{
		stmt.next_stmt = s_first_stmt;
		if(s_first_stmt != null)
			s_first_stmt.prev_stmt = stmt;
		s_first_stmt = stmt;
	}

	/**
	 * Bridges the neighbours around stmt. With no predecessor, the head moves on only when stmt is
	 * the head, so a statement outside the list leaves the head alone. Clearing both links at the
	 * end makes a second call a no-op.
	 */
	final void del_allocated_statement(SolidStatement stmt)
	{
		if(stmt.prev_stmt != null)
			stmt.prev_stmt.next_stmt = stmt.next_stmt;
		else if(s_first_stmt == stmt)
			s_first_stmt = stmt.next_stmt;
		if(stmt.next_stmt != null)
			stmt.next_stmt.prev_stmt = stmt.prev_stmt;
		stmt.next_stmt = stmt.prev_stmt = null;
	}

	public void close() throws SQLException
	{
		// Each statement's close() must unlink it from this list, or this loop never ends; the
		// head is read again on every pass.
		while(s_first_stmt != null)
			s_first_stmt.close();
		try
		{
			// Runs only after the statements are closed. If it fails, the exception leaves before
			// s_isclosed is set, so the connection still reports open although its statements are
			// gone.
			s_dbc.Disconnect();
		}
		catch(SsaException e)
		{
			s_AddAndThrowError(e);
		}
		s_isclosed = true;
	}

	/**
	 * Reports only the flag set by a completed close(); the server is not asked.
	 */
	public boolean isClosed() throws SQLException
	{
		return s_isclosed;
	}

	// 0 lets the statement pick its defaults
	public Statement createStatement() throws SQLException
	{
		// The test opensStatement expects these defaults to come out as TYPE_SCROLL_INSENSITIVE
		// and CONCUR_UPDATABLE.
		return createStatement(0, 0);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		// No check happens here, and both values go on unchanged; the tests expect an unknown type
		// such as 99 to fail with D1009.
		return new SolidStatement(this, resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		// Holdability is dropped, so the statement gets the same settings as with two arguments.
		return createStatement(resultSetType, resultSetConcurrency);
	}

	// the rest is not supported
	private SQLFeatureNotSupportedException s_NotSupported()
	{
		return new SQLFeatureNotSupportedException("Not supported", "0A000");
	}

	/**
	 * Connection.setClientInfo may throw only SQLClientInfoException, so the not-supported
	 * exception above can't be used here; this one carries no message or state.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		throw new SQLClientInfoException();
	}
	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		throw new SQLClientInfoException();
	}
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		throw s_NotSupported();
	}
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		throw s_NotSupported();
	}
	public String nativeSQL(String sql) throws SQLException
	{
		throw s_NotSupported();
	}
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		throw s_NotSupported();
	}
	public boolean getAutoCommit() throws SQLException
	{
		throw s_NotSupported();
	}
	public void commit() throws SQLException
	{
		throw s_NotSupported();
	}
	public void rollback() throws SQLException
	{
		throw s_NotSupported();
	}
	public DatabaseMetaData getMetaData() throws SQLException
	{
		throw s_NotSupported();
	}
	public void setReadOnly(boolean readOnly) throws SQLException
	{
		throw s_NotSupported();
	}
	public boolean isReadOnly() throws SQLException
	{
		throw s_NotSupported();
	}
	public void setCatalog(String catalog) throws SQLException
	{
		throw s_NotSupported();
	}
	public String getCatalog() throws SQLException
	{
		throw s_NotSupported();
	}
	public void setTransactionIsolation(int level) throws SQLException
	{
		throw s_NotSupported();
	}
	public int getTransactionIsolation() throws SQLException
	{
		throw s_NotSupported();
	}
	public SQLWarning getWarnings() throws SQLException
	{
		throw s_NotSupported();
	}
	public void clearWarnings() throws SQLException
	{
		throw s_NotSupported();
	}
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		throw s_NotSupported();
	}
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		throw s_NotSupported();
	}
	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		throw s_NotSupported();
	}
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		throw s_NotSupported();
	}
	public void setHoldability(int holdability) throws SQLException
	{
		throw s_NotSupported();
	}
	public int getHoldability() throws SQLException
	{
		throw s_NotSupported();
	}
	public Savepoint setSavepoint() throws SQLException
	{
		throw s_NotSupported();
	}
	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw s_NotSupported();
	}
	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw s_NotSupported();
	}
	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw s_NotSupported();
	}
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw s_NotSupported();
	}
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw s_NotSupported();
	}
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw s_NotSupported();
	}
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throw s_NotSupported();
	}
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throw s_NotSupported();
	}
	public Clob createClob() throws SQLException
	{
		throw s_NotSupported();
	}
	public Blob createBlob() throws SQLException
	{
		throw s_NotSupported();
	}
	public NClob createNClob() throws SQLException
	{
		throw s_NotSupported();
	}
	public SQLXML createSQLXML() throws SQLException
	{
		throw s_NotSupported();
	}
	public boolean isValid(int timeout) throws SQLException
	{
		throw s_NotSupported();
	}
	public String getClientInfo(String name) throws SQLException
	{
		throw s_NotSupported();
	}
	public Properties getClientInfo() throws SQLException
	{
		throw s_NotSupported();
	}
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw s_NotSupported();
	}
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throw s_NotSupported();
	}
	public void setSchema(String schema) throws SQLException
	{
		throw s_NotSupported();
	}
	public String getSchema() throws SQLException
	{
		throw s_NotSupported();
	}
	public void abort(Executor executor) throws SQLException
	{
		throw s_NotSupported();
	}
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		throw s_NotSupported();
	}
	public int getNetworkTimeout() throws SQLException
	{
		throw s_NotSupported();
	}
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw s_NotSupported();
	}
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throw s_NotSupported();
	}
}
