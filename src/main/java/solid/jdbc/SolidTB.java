/*
 * Column marker that adds nothing to SolidTA; colProp is ignored.
 */
package solid.jdbc;

class SolidTB extends SolidTA
{
	SolidTB(SolidConnection connection, int index, SolidStatement stmt, SolidColProp colProp)
	{
		super(connection, index, stmt.s_stmtHandler);
	}
}
