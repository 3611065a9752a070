/*
 * Weekly variant of the daily chart: it fills a default range of 700 days before to, then
 * delegates rendering to RateGraphDay. Moving-average windows count weeks, and x ticks mark the
 * start of each month.
 */
package jp.co.telranex.fxchart.graph;

import java.awt.Font;
import java.io.OutputStream;
import java.util.Calendar;

import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.util.common.CmnDate;

public class RateGraphWeek extends RateGraphDay {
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
			fr.add(Calendar.DATE, - 700);
			setFrom(fr);
		}

		super.makeGraph(out);
	}

	@Override
	protected CmnDate getMaDate(CmnDate dt){
		CmnDate ret = (CmnDate)dt.clone();
		// Example: ma "13" reaches back 91 days.
		ret.add(Calendar.DATE, 0 - Integer.valueOf(ma).intValue() * 7);
		return ret;
	}

	@Override
	protected void setXScale(XScale xs, String span, CmnDate fr, CmnDate to) {
		Font font = new Font("Dialog", Font.PLAIN, 8);
		CmnDate tmp = (CmnDate)fr.clone();
		while(true){
			tmp.add(Calendar.DATE, 1);
			if(tmp.after(to)){
				xs.setLineStroke(getLineStroke());
				xs.setLineColor(getLineColor());
				xs.setScaleLine(true);
				xs.setFont(font);
				return;
			}
			// Every first of the month gets a grid tick, but only January 1 carries a label, the
			// year.
			if(tmp.get(Calendar.DATE) == 1){
				if(tmp.get(Calendar.MONTH) == Calendar.JANUARY ){
					xs.add(tmp.clone(), tmp.format("yyyy"));
				}else{
					xs.add(tmp.clone(), "");
				}
			}
		}
	}

}
