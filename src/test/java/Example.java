/*
 * Connects through the driver, creates a table and inserts two rows, printing the update count. It
 * then prints each row, reading one column by index and one by label, and closes the connection.
 */
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import solid.jdbc.SolidConnection;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		SolidConnection connection = new SolidConnection("jdbc:solid://localhost:1964", new Properties());
		Statement stmt = connection.createStatement();
		stmt.executeUpdate("CREATE TABLE fruit (id INTEGER, name VARCHAR(20))");
		System.out.println(stmt.executeUpdate("INSERT INTO fruit VALUES (1, 'apple'), (2, 'pear')") + " rows inserted");
		ResultSet rs = stmt.executeQuery("SELECT id, name FROM fruit");
		while(rs.next())
			System.out.println(rs.getInt(1) + " " + rs.getString("name"));
		connection.close();
	}
}
