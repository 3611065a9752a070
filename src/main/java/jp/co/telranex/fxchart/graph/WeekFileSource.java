/*
 * Keys each weekly record by the date of the Saturday before its week.
 */
package jp.co.telranex.fxchart.graph;

import java.util.Calendar;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.util.common.CmnDate;

public class WeekFileSource extends DayFileSource {

	public WeekFileSource(CcyPair pair, String term, String span) {
		super(pair, term,span);
	}

	@Override
	protected String getHistoryKey(String span, RateHistRosoku rate){
		CmnDate dt = (CmnDate)rate.getStartDate().clone();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting it lands on the Saturday
		// before that week's Sunday. Example: a Wednesday goes back 4 days, a Saturday back 7.
		dt.add(Calendar.DATE, 0 - dt.get(Calendar.DAY_OF_WEEK));
		String ret = dt.format("yyyyMMdd");
		return ret;
	}
}
