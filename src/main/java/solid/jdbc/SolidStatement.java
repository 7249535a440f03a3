/*
 * Implements the JDBC Statement interface over an SSA_STMT handle, which the constructor allocates
 * from the owning SolidConnection. execute, executeQuery and executeUpdate all call s_exec, and
 * executeBatch calls executeUpdate. s_exec runs the SQL under the connection's s_mutex. It then
 * caches the row count, the column count and 1-based column and parameter property arrays.
 * getResultSet, getUpdateCount and getMoreResults read and reset that shared state, and dTypeMap
 * turns column or parameter properties into typed SolidTA value wrappers. Handle errors go through
 * the connection's s_AddAndThrowError.
 */
package solid.jdbc;

import java.io.UnsupportedEncodingException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import ssa.SSA_PROP;
import ssa.SSA_STMT;
import ssa.SsaException;

public class SolidStatement implements Statement
{

  int fetchsize = 0;
  boolean empty = false;
  boolean sst_syncthis = false;
  SolidStatement next_stmt = null;
  SolidStatement prev_stmt = null;

  SolidConnection s_connection; 	//owning connection
  SolidResultSet s_resultset = null;	//current result set

  public SSA_STMT s_stmtHandler = null;

  SolidTA s_paramarker = null;
  /**
   * Holds the value last read from the handle by getQueryTimeout.
   */
  int s_query_timeout_;
  int fetch_direction_ = ResultSet.FETCH_FORWARD;


  /**
   * A value of -1 marks a produced result set; a value of 0 or more is an update count.
   */
  int stmt_rowcount = 0;
  protected int col_count_ = 0;
  protected int param_count_ = 0;
  /**
   * Queued SQL for executeBatch, which removes entries from the front as it runs them.
   */
  protected Vector sql_array = new Vector();
  protected boolean is_batch_update = false;
  protected SolidColProp[] col_props;
  protected SolidColProp[] param_props;
  /**
   * Indexed by parameter number minus one and allocated on first use in dTypeMap.
   */
  protected SolidTA[] s_parameter_objects = null;
  protected SolidColProp s_colProp_;
  	
  /**
   * A value of 0 in restype or rescon is replaced by a default in s_getStmtHandler.
   */
  int restype;
  int rescon;
  protected int s_maxfieldsize_ = 0;
  private SSA_PROP stmtProp_;

  private int s_max_rows_;
  private boolean s_isclosed;
  private String s_sqlstr;
	

  private static int s_stmtid = 0;

  /**
   * The handle is allocated and its type and concurrency pair checked before the statement is
   * registered with the connection.
   */
  public SolidStatement(SolidConnection connection, int resultSetType, int resultSetConcurrency) throws SQLException
  {
  	s_connection 	=	connection;
	restype 		= 	resultSetType;
	rescon 			= 	resultSetConcurrency;
	s_isclosed 		= 	false;
	try
	{
	  s_getStmtHandler();
	}
	catch(SsaException e)
	{
	  s_connection.s_AddAndThrowError(e);
	}

	s_connection.add_allocated_statement(this);

  }

  protected void s_Chk() throws SQLException
  {
	s_connection.s_Chk();
  }
  final void s_getStmtHandler() throws SQLException, SsaException
  {
	  synchronized(s_connection.s_mutex){
	  s_stmtHandler = s_connection.s_getDbc().AllocStmt();
	  s_stmtHandler.set_primary_dbc(s_connection.getPrimaryDbc());
	  stmtProp_ = s_stmtHandler.GetStmtPropertyList();

	  // Zero counts as unspecified: concurrency becomes CONCUR_UPDATABLE and type becomes
	  // TYPE_SCROLL_INSENSITIVE.
	  if(rescon == 0){
		  rescon = ResultSet.CONCUR_UPDATABLE;
	  }
	  if(restype == 0){
		  restype = ResultSet.TYPE_SCROLL_INSENSITIVE;
	  }
	  else if(restype == ResultSet.TYPE_SCROLL_SENSITIVE){
		  // Scroll-sensitive statements set a boolean statement property on the handle.
		  stmtProp_.SetBooleanProperty(394, 0, true);
	  }
	  // Accepts the three standard scroll types plus one extra type code, each with read-only or
	  // updatable concurrency. Any other pair goes to s_InvArg after the handle is already
	  // allocated.
	  if((restype == ResultSet.TYPE_FORWARD_ONLY
		  || restype == ResultSet.TYPE_SCROLL_INSENSITIVE
		  || restype == ResultSet.TYPE_SCROLL_SENSITIVE
		  || restype == 15731618)
		  && (rescon == ResultSet.CONCUR_READ_ONLY
		  || rescon == ResultSet.CONCUR_UPDATABLE )){

		  ;//ok
	  }else{
		  s_connection.s_InvArg();
	  }

  }}

  /**
   * field_index is 1-based, and doColumn chooses column metadata over parameter metadata. The SQL
   * type picks the SolidTA subclass. Character, binary and wide types receive this statement and
   * the property object, while the rest receive the raw handle.
   */
  final SolidTA dTypeMap(int field_index, boolean doColumn)  throws SQLException
  {
	if(doColumn)
	  s_colProp_ = s_createColProp(field_index);  //create colinfo for anycolumn
	else
	  s_colProp_ = s_createParamProp(field_index);  // parameters and returnparams
	  
	switch(s_colProp_.s_ci_sqltype)
	{
		case Types.BIT:           //-7
		case Types.TINYINT:       //-6
		case Types.SMALLINT:      //5
		case Types.INTEGER:       //4
			s_paramarker = new SolidTI(s_connection,field_index,s_stmtHandler,s_colProp_);
			break;
		case Types.BIGINT:        //-5
			s_paramarker = new SolidTBigInt(s_connection,field_index,s_stmtHandler);
			break;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			s_paramarker = new SolidTR(s_connection,field_index,s_stmtHandler);
			break;
		case Types.CHAR:          //1
		case Types.VARCHAR:       //12
		case Types.LONGVARCHAR:   //-1
			s_paramarker = new SolidTC(s_connection,field_index, this,s_colProp_);
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			s_paramarker = new SolidTN(s_connection,field_index,s_stmtHandler);
			break;
		case 9:                   //ODBC 2 date
			s_paramarker = new SolidTDt(s_connection,field_index,s_stmtHandler);
			break;
		case 10:                  //ODBC 2 time
			s_paramarker = new SolidTT(s_connection,field_index,s_stmtHandler);
			break;
		case 11:                  //ODBC 2 timestamp
			s_paramarker = new SolidTTs(s_connection,field_index,s_stmtHandler);
			break;
		case Types.VARBINARY:    //-3
		case Types.BINARY:       //-2
		case Types.LONGVARBINARY: //-4
			s_paramarker = new SolidTB(s_connection,field_index, this,s_colProp_);
			break;
		case -8:                  //wide character types
		case -9:
		case -10:
			s_paramarker = new SolidTW(s_connection,field_index, this,s_colProp_);
			break;
		// Unlisted types build nothing, so the method returns whatever s_paramarker held from an
		// earlier call, or null on the first call.
		default:
			break;	
	}
	// remember the marker created for each parameter
	if(param_count_ > 0 && !doColumn){
		   if(s_parameter_objects == null)
			   s_parameter_objects = new SolidTA[param_count_];	 
		   s_parameter_objects[field_index-1] = s_paramarker;
      	}
	return s_paramarker;
  }
  final int s_getColCount() throws SQLException
  {
	return col_count_;
  }

  /**
   * Converts the 1-based c_index to the handle's 0-based column position. It copies type, length,
   * scale, nullability, precision and name into a new SolidColProp, and s_ci_type is always 0.
   */
  final SolidColProp s_createColProp(int c_index) throws SQLException
  {
	SSA_PROP s_propertyList;
	SolidColProp s_colProp = null;

	s_Chk();

	try
	{
	  	s_propertyList = s_stmtHandler.GetColPropertyList(c_index-1);
	  	s_colProp = new SolidColProp();
	  	s_colProp.s_ci_type =0;
	  	s_colProp.s_ci_sqltype =        s_propertyList.GetIntegerProperty(364, 0);	
	  	s_colProp.s_ci_len =            s_propertyList.GetIntegerProperty(365, 0);
	  	s_colProp.s_ci_scale =          s_propertyList.GetIntegerProperty(367, 0);
	  	s_colProp.s_ci_nullable =       s_propertyList.GetBooleanProperty(376, 0);
	  	s_colProp.s_ci_precision =      s_propertyList.GetIntegerProperty(366, 0);
	  	s_colProp.s_ci_name =           s_propertyList.GetStringProperty(369, 0);
	}
	catch(SsaException e)
	{
		s_connection.s_AddAndThrowError(e);
	}

	return s_colProp;
  }

  /**
   * Works like s_createColProp but reads the parameter property list, skips the s_Chk connection
   * check and leaves the name null.
   */
  final SolidColProp s_createParamProp(int c_index) throws SQLException
  {
	SSA_PROP s_propertyList;
	SolidColProp s_colProp = null;
	try
	{
		s_propertyList = s_stmtHandler.GetParamPropertyList(c_index-1);
		s_colProp = new SolidColProp();
	  	s_colProp.s_ci_type =0;
	   	s_colProp.s_ci_sqltype =       	s_propertyList.GetIntegerProperty(385, 0);	
	   	s_colProp.s_ci_len =				s_propertyList.GetIntegerProperty(386, 0);
	   	s_colProp.s_ci_scale =				s_propertyList.GetIntegerProperty(388, 0);
	 	s_colProp.s_ci_nullable =			s_propertyList.GetBooleanProperty(389, 0);
	  	s_colProp.s_ci_precision =			s_propertyList.GetIntegerProperty(387, 0);
	 	s_colProp.s_ci_name = null;
	}
	catch(SsaException e)
	{
		s_connection.s_AddAndThrowError(e);
	}
	return s_colProp;
  
  }

  /**
   * In ASCII mode the SQL is encoded with the platform default charset and decoded as ISO-8859-1,
   * which maps each byte to one char. With a UTF-8 default, "é" becomes two chars; otherwise the
   * SQL is returned as given.
   */
  protected final String translate_query(String sql) throws SQLException{
	if(!s_connection.getDriverAscii())
	  return sql;


		try{
		sql = new String(sql.getBytes(),"ISO-8859-1");
		}
		catch(UnsupportedEncodingException e){
		s_connection.s_AddAndThrowError("Unsupported Encoding","HY000",-1);
		}

  return sql;
  }
  

  	/**
  	 * Only ExecDirect runs under s_mutex; the property reads after it do not. s_maxfieldsize_ goes
  	 * with every execution, so setMaxFieldSize takes effect on the next one.
  	 */
  	final void s_exec(String s_str) throws SQLException
	{
	s_Chk();
	s_str = translate_query(s_str);
	try
	{
		synchronized(s_connection.s_mutex)
		{	
		s_stmtHandler.ExecDirect(s_str, s_maxfieldsize_);       //sql query here
		}
		
		// only one result set can exist at a time
		s_resultset = null;	
		// Records the translated text, not the caller's string.
		s_sqlstr= s_str;

	stmtProp_ = s_stmtHandler.GetStmtPropertyList();
	stmt_rowcount = stmtProp_.GetIntegerProperty(358, 0);
	col_count_= stmtProp_.GetIntegerProperty(356, 0);		
	// Both arrays have count + 1 slots and are indexed from 1, leaving slot 0 empty. With
	// param_count_ at 0, param_props holds only slot 0.
	col_props = new SolidColProp[col_count_ + 1];
    for(int i = 1; i <= col_count_; i++)
      col_props[i] = s_createColProp(i);
	param_props = new SolidColProp[param_count_ + 1];
    for(int i = 1; i <= param_count_; i++)
      param_props[i] = s_createParamProp(i);

	// a row count of -1 means the statement produced a result set
	if(stmt_rowcount == -1){
	  s_resultset = new SolidResultSet(this,col_count_,null);
	}
	}
	catch(SsaException e)
	{
	s_connection.s_AddAndThrowError(e);
	}
	}
	/**
	 * Rejects null SQL and a closed statement, then requires a row count of -1. An existing result
	 * set is reopened and returned; otherwise a SolidResultSet with zero columns is returned.
	 */
	public ResultSet executeQuery(String s_str) throws SQLException
	{
	if(s_str == null)
	  s_connection.s_AddAndThrowError("D1095");
	if(s_isclosed)
	  s_connection.s_AddAndThrowError("D1101");
	s_exec(s_str);
	if(stmt_rowcount != -1)
	  s_connection.s_AddAndThrowError("D1102");	
	
	if(s_resultset != null){
		s_resultset.reopen();
	  return s_resultset;

	}	else	  {
	  	  return new SolidResultSet(this,0,null);

		}
	}
	// Fails if the statement opened a cursor; returns 0 when a result set exists
	public int executeUpdate(String s_str) throws SQLException
	{
	if(s_str == null)
        s_connection.s_AddAndThrowError("D1095");
	s_exec(s_str);
	// A handle result-set type of 1 is reported as D1103, after the SQL has already run.
	if(s_stmtHandler.getRsetType() == 1)
	  s_connection.s_AddAndThrowError("D1103");
	if(s_resultset != null)
	{
	return 0;
	}
	return stmt_rowcount;
	}
/**
 * Frees the handle with FreeStmt(2) under s_mutex, then closes any open result set and unregisters
 * from the connection.
 */
public void close() throws SQLException
{	
	try
	{
		s_Chk();

		synchronized(s_connection.s_mutex)
		{
			try
			{
			  s_stmtHandler.FreeStmt(2);
			  s_isclosed = true;
			if(s_resultset != null)
			  s_resultset.close();
			s_resultset = null;
  			s_connection.del_allocated_statement(this);
			}
			catch(SsaException e)
			{
			  s_connection.s_AddAndThrowError(e);
			}
		}
	}
	catch(SQLException e)
	{
	    // An SQLException with vendor code 25216, from the connection check or the free, is
	    // swallowed after calling hide_rollback_seen; any other is rethrown.
	    if (e.getErrorCode() == 25216){
			s_connection.hide_rollback_seen();
		} else {
		    throw e;
		}
	}

}

// Rebinds the statement to the connection's current handles
public void connection_change(int lock_type, int query_timeout) {
	// The current result set is dropped without being closed.
	s_resultset = null;
  	s_stmtHandler.set_primary_dbc(s_connection.getPrimaryDbc());  
  	s_stmtHandler.set_dbc(s_connection.s_getDbc());  
  	s_stmtHandler.needsReprepare(lock_type);
}

public int getMaxFieldSize() throws SQLException
{
  return s_maxfieldsize_;
} 
  
/**
 * Zero is allowed and is passed as is to ExecDirect on the next execution.
 */
public void setMaxFieldSize(int max) throws SQLException
{
  if(max < 0) s_connection.s_InvArg();

	s_maxfieldsize_ = max;
}

public int getMaxRows() throws SQLException
{
  return s_max_rows_;
}

public void setMaxRows(int max) throws SQLException
{
  if(max < 0) s_connection.s_InvArg();

  s_max_rows_ = max;
}

public void setEscapeProcessing(boolean enable) throws SQLException
{
  // no-op
}

/**
 * Reads the timeout from the handle on every call and caches it in s_query_timeout_.
 */
public int getQueryTimeout() throws SQLException
{
  s_Chk();
  try
  {
    stmtProp_= s_stmtHandler.GetStmtPropertyList();
    s_query_timeout_= stmtProp_.GetIntegerProperty(359, 0);
  }
  catch(SsaException e)
  {
    s_connection.s_AddAndThrowError(e);
  }
  // RPC connections keep the timeout in milliseconds
  if (s_connection.s_getDbc().isRPCConnection()) {
	  // Integer division truncates, so 1500 ms reports as 1 second.
	  return (s_query_timeout_/1000);
  }
  return s_query_timeout_; 
}

public void setQueryTimeout(int seconds) throws SQLException
{
	s_Chk();
	// The allowed range is 0 to 180000 seconds. At the top, the RPC conversion gives 180000000 ms,
	// which still fits in an int.
	if(seconds < 0 || seconds > 180000 ) s_connection.s_InvArg();  
	
	try
	{
		stmtProp_= s_stmtHandler.GetStmtPropertyList();
		// RPC connections take the timeout in milliseconds
		if (s_connection.s_getDbc().isRPCConnection()) {
			stmtProp_.SetIntegerProperty(359, 0, (seconds * 1000));
		}
		else  {
			stmtProp_.SetIntegerProperty(359, 0, seconds);
			}
		
	}
	catch(SsaException e)
	{
		s_connection.s_AddAndThrowError(e);
	}
}

/**
 * Calls the handle without s_Chk and without taking s_mutex, so it does not wait for a thread that
 * holds the mutex inside s_exec.
 */
public void cancel() throws SQLException
{
  try
  {
    	s_stmtHandler.Cancel();
  }
  catch(SsaException e)
  {
    	s_connection.s_AddAndThrowError(e);
  }
}

public SQLWarning getWarnings() throws SQLException
{
  return null;
}

public void clearWarnings() throws SQLException
{
  return;
}

/**
 * A null name goes to s_InvArg; otherwise the name is stored as a statement property on the
 * handle.
 */
public void setCursorName(String name) throws SQLException
{
  s_Chk();
  if(name == null) 
	 s_connection.s_InvArg();
  
  try
  {
	 	stmtProp_=s_stmtHandler.GetStmtPropertyList();
	  stmtProp_.SetStringProperty(361, 0, name);
  }
  catch(SsaException e)
  {
    	s_connection.s_AddAndThrowError(e);
  }
}
/**
 * Returns true exactly when s_exec left a result set, that is when the row count was -1.
 */
public boolean execute(String sql) throws SQLException
{
  if(sql == null) 
	 s_connection.s_AddAndThrowError("D1095");
	 
  s_exec(sql);	
  if(s_resultset != null)
	return true;
  else
	return false;
}
public ResultSet getResultSet() throws SQLException
{	
	// A non-negative row count means an update ran, so no result set is returned.
	if(stmt_rowcount >=0)
	  return null;
	else 
	  return s_resultset;
}
/**
 * Each call returns the stored count and resets it to -1, so an update of 5 rows reports 5 and
 * then -1.
 */
public int getUpdateCount() throws SQLException
{
  int x = stmt_rowcount;
  stmt_rowcount = -1;
  return x;
}
/**
 * Supports one result per execution: it closes the current result set, resets the count to -1 and
 * always returns false.
 */
public boolean getMoreResults() throws SQLException
	{
	if(s_resultset!= null)
	{
		stmt_rowcount = -1;
		s_resultset.close();
		s_resultset = null;
	}
	return false; 
	}
public void setFetchDirection(int direction) throws SQLException
{
	if(direction == ResultSet.FETCH_FORWARD ||
	   direction == ResultSet.FETCH_REVERSE ||
	   direction == ResultSet.FETCH_UNKNOWN)

		fetch_direction_ = direction;
	else 	
		s_connection.s_AddAndThrowError("D1104");

}
public int getFetchDirection() throws SQLException
{
	return fetch_direction_; 
}
public void setFetchSize(int rows) throws SQLException
{
	// Negative sizes raise D1009, and zero is kept.
	if(rows < 0)
	  s_connection.s_AddAndThrowError("D1009");
	fetchsize = rows;
 }
public int getFetchSize() throws SQLException
{
	return fetchsize;
}
public int getResultSetConcurrency() throws SQLException         
{
	return rescon;
}
public int getResultSetType() throws SQLException
{
	return restype;
}
/**
 * The SQL is not checked here; a null entry fails as D1095 when executeBatch runs it.
 */
public void addBatch(String sql) throws SQLException
{
	sql_array.add(sql);
}
public void clearBatch() throws SQLException
{
	sql_array.clear();
	is_batch_update = false;
}
/**
 * Each entry is removed from the front of sql_array before it runs, so finished and failing
 * statements leave the queue while later ones stay queued.
 */
public int[] executeBatch() throws SQLException
{
	int batch_count = sql_array.size();
	int[] ret_arr = new int[batch_count];

	for (int i = 0; i< batch_count;i++)
	{
		try{
		ret_arr[i]=executeUpdate((String)sql_array.remove(0));
		}
		catch(SQLException e)
		{
	  // report the counts of the statements that succeeded
	  int[] ret_err_arr = new int[i];
	  // Copies the counts of the i statements that succeeded. The index --i is evaluated before
	  // the right side, so ret_arr[i-1] lands in slot i-1. If the third statement fails (i = 2),
	  // the array holds the first two counts.
	  while (i-1>=0)
	  {
		ret_err_arr[--i] = ret_arr[i];
	  }
	  
			throw new BatchUpdateException(e.getMessage(), 
			e.getSQLState(), 
									e.getErrorCode(), 
									ret_err_arr);

		}
	}
	return ret_arr; 
}
public Connection getConnection() throws SQLException
{
	return s_connection;
}
public boolean isClosed() throws SQLException
{
	return s_isclosed;
}
public boolean getMoreResults(int current) throws SQLException
{
	return getMoreResults();
}
public ResultSet getGeneratedKeys() throws SQLException
{
	return null;
}
/**
 * The key arguments are ignored, and getGeneratedKeys always yields null.
 */
public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
{
	return executeUpdate(sql);
}
public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
{
	return executeUpdate(sql);
}
public int executeUpdate(String sql, String[] columnNames) throws SQLException
{
	return executeUpdate(sql);
}
public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
{
	return execute(sql);
}
public boolean execute(String sql, int[] columnIndexes) throws SQLException
{
	return execute(sql);
}
public boolean execute(String sql, String[] columnNames) throws SQLException
{
	return execute(sql);
}
public int getResultSetHoldability() throws SQLException
{
	return ResultSet.HOLD_CURSORS_OVER_COMMIT;
}
public void setPoolable(boolean poolable) throws SQLException
{
}
public boolean isPoolable() throws SQLException
{
	return false;
}
public void closeOnCompletion() throws SQLException
{
}
public boolean isCloseOnCompletion() throws SQLException
{
	return false;
}
/**
 * iface.cast throws ClassCastException when this statement is not an instance of iface.
 */
public <T> T unwrap(Class<T> iface) throws SQLException
{
	return iface.cast(this);
}
public boolean isWrapperFor(Class<?> iface) throws SQLException
{
	return iface.isInstance(this);
}
	
}
