/*
 * Holds one candle: its start and end times plus its opening (start), closing (end), high and low
 * prices, with plain getters and setters. The fields are package-private, and the chart classes
 * read high, low, start and end directly. It implements Serializable with a fixed
 * serialVersionUID.
 */
package jp.co.telranex.fxchart.graph;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.telranex.util.common.CmnDate;

public class RateHistRosoku implements Serializable {
	private static final long serialVersionUID = 1L;

	CmnDate startDate;
	CmnDate endDate;
	BigDecimal start;
	BigDecimal end;
	BigDecimal high;
	BigDecimal low;
	public void setStartDate(CmnDate startDate) {
		this.startDate = startDate;
	}
	public CmnDate getStartDate() {
		return startDate;
	}
	public void setEndDate(CmnDate endDate) {
		this.endDate = endDate;
	}
	public CmnDate getEndDate() {
		return endDate;
	}
	public void setStart(BigDecimal start) {
		this.start = start;
	}
	public BigDecimal getStart() {
		return start;
	}
	public void setEnd(BigDecimal end) {
		this.end = end;
	}
	public BigDecimal getEnd() {
		return end;
	}
	public void setHigh(BigDecimal high) {
		this.high = high;
	}
	public BigDecimal getHigh() {
		return high;
	}
	public void setLow(BigDecimal low) {
		this.low = low;
	}
	public BigDecimal getLow() {
		return low;
	}


}
