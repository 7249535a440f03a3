// Stand-in for solidDB's SSA client library: a property list, values kept by property id
package ssa;

import java.util.HashMap;

public class SSA_PROP
{
	private HashMap<Integer, Object> s_values = new HashMap<>();

	public int GetIntegerProperty(int id, int index)
	{
		Object v = s_values.get(id);
		return v == null ? 0 : (Integer)v;
	}

	public boolean GetBooleanProperty(int id, int index)
	{
		return Boolean.TRUE.equals(s_values.get(id));
	}

	public String GetStringProperty(int id, int index)
	{
		return (String)s_values.get(id);
	}

	public void SetIntegerProperty(int id, int index, int value)
	{
		s_values.put(id, value);
	}

	public void SetBooleanProperty(int id, int index, boolean value)
	{
		s_values.put(id, value);
	}

	public void SetStringProperty(int id, int index, String value)
	{
		s_values.put(id, value);
	}
}
