/*
 * Column marker adding nothing to SolidTA; values come from GetColData.
 */
package solid.jdbc;

import ssa.SSA_STMT;

class SolidTDt extends SolidTA
{
	SolidTDt(SolidConnection connection, int index, SSA_STMT stmtHandler)
	{
		super(connection, index, stmtHandler);
	}
}
