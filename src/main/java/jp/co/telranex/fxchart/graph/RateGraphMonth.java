/*
 * Monthly variant of the daily chart: it fills a default range of 100 months before to, then
 * delegates rendering to RateGraphDay. Moving-average windows count months, and x ticks mark each
 * January 1 with its year.
 */
package jp.co.telranex.fxchart.graph;

import java.awt.Font;
import java.io.OutputStream;
import java.util.Calendar;

import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.util.common.CmnDate;

public class RateGraphMonth extends RateGraphDay {

	@Override
	protected void makeGraph(OutputStream out) throws Exception {
		CmnDate to = getTo();
		if(to == null){
			to = new CmnDate();
			setTo(to);
		}
		CmnDate fr = getFrom();
		if(fr == null){
			fr = (CmnDate)to.clone();
			fr.add(Calendar.MONTH, - 100);
			setFrom(fr);
		}

		super.makeGraph(out);
	}

	@Override
	protected CmnDate getMaDate(CmnDate dt){
		CmnDate ret = (CmnDate)dt.clone();
		// Example: ma "12" reaches back 12 months from the candle's end.
		ret.add(Calendar.MONTH, 0 - Integer.valueOf(ma).intValue() );
		return ret;
	}

	@Override
	protected void setXScale(XScale xs, String span, CmnDate fr, CmnDate to) {
		Font font = new Font("Dialog", Font.PLAIN, 8);
		CmnDate tmp = (CmnDate)fr.clone();
		while(true){
			// Steps one day at a time from the day after fr, so every January 1 up to to gets a
			// tick.
			tmp.add(Calendar.DATE, 1);
			if(tmp.after(to)){
				xs.setLineStroke(getLineStroke());
				xs.setLineColor(getLineColor());
				xs.setScaleLine(true);
				xs.setFont(font);
				return; // 繰り返しbreak
			}
			if(tmp.get(Calendar.DATE) == 1 && tmp.get(Calendar.MONTH) == Calendar.JANUARY ){
				xs.add(tmp.clone(), tmp.format("yyyy"));
			}
		}
		
	}

}
