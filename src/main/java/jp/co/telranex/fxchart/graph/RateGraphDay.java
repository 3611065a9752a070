/*
 * Daily chart on top of RateGraphHour. makeGraph fills a missing range with the 100 days up to now
 * before handing over, getMaDate steps back ma days, and the X scale marks month starts and the
 * 10th and 20th.
 */
package jp.co.telranex.fxchart.graph;

import java.awt.Font;
import java.io.OutputStream;
import java.util.Calendar;

import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.util.common.CmnDate;

/**
 * レートグラフ作成(日足)
 */
public class RateGraphDay extends RateGraphHour {

	/**
	 * グラフの作成
	 */
	protected void makeGraph( OutputStream out ) throws Exception {
		CmnDate to = getTo();
		// Defaults are stored back with the setters. fr is a clone, so moving it back leaves to
		// unchanged.
		if( to == null ) {
			to = new CmnDate();
			setTo( to );
		} 
		CmnDate fr = getFrom();
		if( fr == null ) {
			fr = (CmnDate)to.clone();
			fr.add( Calendar.DAY_OF_MONTH, -100 );
			setFrom( fr );
		}
		super.makeGraph( out );
	}
	
	/**
	 * 移動平均算出の開始日取得
	 */
	protected CmnDate getMaDate( CmnDate dt ) {
		CmnDate ret = (CmnDate)dt.clone();
		// ma must parse as an integer: "25" moves dt back 25 days.
		ret.add( Calendar.DAY_OF_MONTH, 0-Integer.valueOf(ma) );
		return ret;
	}
	
	/**
	 * メモリ間隔設定 - X軸
	 */
    protected void setXScale( XScale xs, String span, CmnDate fr, CmnDate to ) {
        
        Font font = new Font( "Dialog", Font.PLAIN, 8 );
        
        CmnDate tmp = (CmnDate)fr.clone();
        
        while( true ) {
        	tmp.add( Calendar.DAY_OF_MONTH, 1 );
        	if( tmp.after(to) ) break;
        	
        	if( span.equals("DAY") ) {
	        	int nDay = tmp.get( Calendar.DAY_OF_MONTH );
	        	if( nDay == 1 ) {
	        		xs.add( tmp.clone(), tmp.format("MM/dd") );
	        		continue;
	        	}
	        	// Days 30 and 31 get no tick. Spans other than DAY add no ticks.
	        	if( nDay%10 != 0 || nDay >= 30 ) continue;
        		xs.add( tmp.clone(), tmp.format("dd") );
        	}
        }
        
        xs.setLineStroke(getLineStroke());
        xs.setLineColor(getLineColor());
        xs.setScaleLine(true);
        
        xs.setFont(font);
    	
    }
    
	/**
	 * メモリ間隔設定 - X軸(MA用の補助軸設定)
	 */
    protected void setXScale2( XScale xs, String span, CmnDate fr, CmnDate to ) {
    }
    
}
