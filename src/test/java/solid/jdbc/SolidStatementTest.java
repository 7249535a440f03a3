/*
 * JUnit tests of SolidStatement. open gives each test a fresh connection and statement, and close
 * shuts the connection, which also closes any statement still open. Expected errors go through
 * fails, which passes when the SQLException message starts with the code or its SQLState equals
 * it.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SolidStatementTest
{
	/**
	 * The cross join yields 10000 × 10000 = 100,000,000 rows, enough work for a timeout or a
	 * cancel to stop it.
	 */
	static final String LONG = "SELECT COUNT(*) FROM SYSTEM_RANGE(1, 10000), SYSTEM_RANGE(1, 10000)";
	SolidConnection conn;
	SolidStatement stmt;

	interface Job
	{
		void run() throws Exception;
	}

	/**
	 * A job that doesn't throw ends in fail(code); that AssertionError, like any exception that is
	 * not an SQLException, passes the catch untouched.
	 */
	static void fails(String code, Job job) throws Exception
	{
		try
		{
			job.run();
			fail(code);
		}
		catch(SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith(code) || code.equals(e.getSQLState()));
		}
	}

	@Before
	public void open() throws Exception
	{
		conn = new SolidConnection("jdbc:solid://localhost:1964/test", new Properties());
		stmt = (SolidStatement)conn.createStatement();
	}

	@After
	public void close() throws Exception
	{
		conn.close();
	}

	@Test
	public void opensStatement() throws Exception
	{
		assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, stmt.getResultSetType());
		assertEquals(ResultSet.CONCUR_UPDATABLE, stmt.getResultSetConcurrency());
		// 99 is not a ResultSet type constant, so creating the statement must fail with D1009.
		fails("D1009", () -> conn.createStatement(99, ResultSet.CONCUR_READ_ONLY));
	}

	@Test
	public void queryReadsRows() throws Exception
	{
		// The second row is all NULL and checks that each column type gives back null.
		ResultSet rs = stmt.executeQuery("SELECT 1, CAST(2 AS BIGINT) B, 3.25, 'a' V, X'0102', DATE '2026-01-02', TIME '03:04:05',"
			+ " TIMESTAMP '2026-01-02 03:04:05' TS UNION ALL SELECT NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals(2L, rs.getLong("B"));
		assertEquals(3.25, rs.getDouble(3), 0);
		assertEquals("a", rs.getString("V"));
		assertArrayEquals(new byte[] {1, 2}, rs.getBytes(5));
		assertEquals(Date.valueOf("2026-01-02"), rs.getDate(6));
		assertEquals(Time.valueOf("03:04:05"), rs.getTime(7));
		assertEquals(Timestamp.valueOf("2026-01-02 03:04:05"), rs.getTimestamp("TS"));
		assertTrue(rs.next());
		for(int i = 1; i <= 8; i++)
			assertNull(rs.getObject(i));
		// A null SQL string and a non-query fail with driver codes, but a syntax error is matched
		// by the server's SQLState.
		fails("D1095", () -> stmt.executeQuery(null));
		fails("D1102", () -> stmt.executeQuery("CREATE TABLE q (i INTEGER)"));
		fails("42001", () -> stmt.executeQuery("SELEKT 1"));
	}

	@Test
	public void updateCounts() throws Exception
	{
		stmt.executeUpdate("CREATE TABLE u (i INTEGER)");
		assertEquals(2, stmt.executeUpdate("INSERT INTO u VALUES (1), (2)"));
		assertEquals(1, stmt.executeUpdate("UPDATE u SET i = 3 WHERE i = 2"));
		fails("D1103", () -> stmt.executeUpdate("SELECT * FROM u"));
	}

	@Test
	public void executeAndItsResults() throws Exception
	{
		assertTrue(stmt.execute("SELECT 1"));
		ResultSet rs = stmt.getResultSet();
		// A query leaves the update count at -1, and getMoreResults then returns false and closes
		// the current result set.
		assertEquals(-1, stmt.getUpdateCount());
		assertFalse(stmt.getMoreResults());
		assertTrue(rs.isClosed());
		stmt.execute("CREATE TABLE e AS SELECT * FROM SYSTEM_RANGE(1, 3)");
		assertFalse(stmt.execute("DELETE FROM e"));
		assertNull(stmt.getResultSet());
		assertEquals(3, stmt.getUpdateCount());
		// The count of 3 deleted rows is given only once; asking again gives -1.
		assertEquals(-1, stmt.getUpdateCount());
	}

	@Test
	public void batches() throws Exception
	{
		stmt.addBatch("CREATE TABLE b (i INTEGER PRIMARY KEY)");
		stmt.addBatch("INSERT INTO b VALUES (1), (2)");
		assertArrayEquals(new int[] {0, 2}, stmt.executeBatch());
		stmt.addBatch("INSERT INTO b VALUES (3)");
		stmt.addBatch("INSERT INTO b VALUES (1)");
		try
		{
			stmt.executeBatch();
			fail();
		}
		catch(BatchUpdateException e)
		{
			// The insert of 3 counts 1 before the duplicate key 1 fails, so only the commands run
			// before the failure have counts.
			assertArrayEquals(new int[] {1}, e.getUpdateCounts());
		}
	}

	@Test
	public void closing() throws Exception
	{
		ResultSet rs = stmt.executeQuery("SELECT 1");
		Statement other = conn.createStatement();
		stmt.close();
		// Closing a statement closes its result set, and using the statement afterwards fails with
		// D1101.
		assertTrue(rs.isClosed());
		fails("D1101", () -> stmt.executeQuery("SELECT 1"));
		conn.close();
		assertTrue(other.isClosed());
	}

	@Test
	public void maxRowsAndFieldSize() throws Exception
	{
		stmt.setMaxRows(1);
		stmt.setMaxFieldSize(2);
		ResultSet rs = stmt.executeQuery("SELECT 'abc', X'010203' FROM SYSTEM_RANGE(1, 5)");
		assertTrue(rs.next());
		// A max field size of 2 cuts 'abc' to "ab" and X'010203' to two bytes; max rows of 1 ends
		// the result after one of the five rows.
		assertEquals("ab", rs.getString(1));
		assertArrayEquals(new byte[] {1, 2}, rs.getBytes(2));
		assertFalse(rs.next());
		fails("D1009", () -> stmt.setMaxRows(-1));
	}

	@Test
	public void queryTimeout() throws Exception
	{
		stmt.setQueryTimeout(7);
		assertEquals(7, stmt.getQueryTimeout());
		// 7 seconds is accepted and 180001 is rejected; with 1 second, LONG must fail with
		// SQLState 57014.
		fails("D1009", () -> stmt.setQueryTimeout(180001));
		stmt.setQueryTimeout(1);
		fails("57014", () -> stmt.executeQuery(LONG));
	}

	@Test
	public void cancelFromAnotherThread() throws Exception
	{
		// Another thread cancels after 500 ms while executeQuery blocks here, and the query must
		// end with 57014.
		Executors.newSingleThreadScheduledExecutor().schedule(() -> { stmt.cancel(); return null; }, 500, TimeUnit.MILLISECONDS);
		fails("57014", () -> stmt.executeQuery(LONG));
	}

	@Test
	public void cursorName() throws Exception
	{
		stmt.setCursorName("c1");
		// The name lands in the statement's property list as string property 361.
		assertEquals("c1", stmt.s_stmtHandler.GetStmtPropertyList().GetStringProperty(361, 0));
		fails("D1009", () -> stmt.setCursorName(null));
	}

	@Test
	public void fetchDirectionAndSize() throws Exception
	{
		// 0 is none of the FETCH_ constants (1000 to 1002), so it fails with D1104.
		fails("D1104", () -> stmt.setFetchDirection(0));
		fails("D1009", () -> stmt.setFetchSize(-1));
	}

	@Test
	public void driverAsciiTranslatesSql() throws Exception
	{
		Properties info = new Properties();
		info.setProperty("driver_ascii", "true");
		ResultSet rs = new SolidConnection("ascii", info).createStatement().executeQuery("SELECT '\u00e4'");
		ResultSet plain = stmt.executeQuery("SELECT '\u00e4'");
		assertTrue(rs.next() && plain.next());
		// With driver_ascii set, the two UTF-8 bytes of ä come back as two characters, Ã and ¤,
		// while the plain connection returns ä unchanged.
		assertEquals("\u00c3\u00a4", rs.getString(1));
		assertEquals("\u00e4", plain.getString(1));
	}

	@Test
	public void connectionChange() throws Exception
	{
		stmt.execute("SELECT 1");
		// connection_change drops the current result set, yet the statement can still execute
		// afterwards.
		stmt.connection_change(0, 0);
		assertNull(stmt.getResultSet());
		assertTrue(stmt.execute("SELECT 1"));
	}
}
