/*
 * Column marker that adds nothing to SolidTA; colProp is ignored.
 */
package solid.jdbc;

class SolidTC extends SolidTA
{
	SolidTC(SolidConnection connection, int index, SolidStatement stmt, SolidColProp colProp)
	{
		super(connection, index, stmt.s_stmtHandler);
	}
}
