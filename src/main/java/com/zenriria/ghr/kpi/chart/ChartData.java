/*
 * Holds one chart entry as three strings, an id, a name and a value; the id has a setter but no
 * getter.
 */
package com.zenriria.ghr.kpi.chart;

public class ChartData {
	String ReturnID;
	String ReturnName;
	String ReturnValue;

	public void setReturnID(String _ReturnID) {
		ReturnID = _ReturnID;
	}

	public String getReturnName() {
		return ReturnName;
	}

	public void setReturnName(String _ReturnName) {
		ReturnName = _ReturnName;
	}

	public String getReturnValue() {
		return ReturnValue;
	}

	public void setReturnValue(String _ReturnValue) {
		ReturnValue = _ReturnValue;
	}

}
