/*
 * Column marker that adds nothing to SolidTA; colProp is ignored.
 */
package solid.jdbc;

import ssa.SSA_STMT;

class SolidTI extends SolidTA
{
	SolidTI(SolidConnection connection, int index, SSA_STMT stmtHandler, SolidColProp colProp)
	{
		super(connection, index, stmtHandler);
	}
}
