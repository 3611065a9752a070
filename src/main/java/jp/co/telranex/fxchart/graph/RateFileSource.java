/*
 * Reads rate rows for one currency pair and term from day files named dir/yyyyMM/rate.yyyyMMdd. It
 * walks one day at a time through getNextDate, parses each line with parseRate, keys it with
 * getRateKey in a sorted map and tracks dMin and dMax for the latest call. The span form returns
 * those rows for TICK or folds them into candles by getHistoryKey. Subclasses override the file
 * name, parser, keys and day step. setDir must be called first, or every name starts with null and
 * nothing is found.
 */
package jp.co.telranex.fxchart.graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;

/**
 * データファイル形式を変換してのレート取得
 */
public class RateFileSource implements IRateSource {

	/** データファイルのディレクトリ情報 */
	String dir;
	/** 通貨ペア */
	CcyPair pair;
	/** 期間 */
	String term;
	/** スパン */
	String span;
	/** 最大値 */
	double dMax = -1;
	/** 最小値 */
	double dMin = 999999999999999.0;
	
	/**
	 * コンストラクタ
	 * @param pair 通貨ペア
	 * @param term 期間
	 * @param span スパン
	 */
	public RateFileSource( CcyPair pair, String term, String span ) {
		this.pair = pair;
		this.term = term;
		this.span = span;
	}
	
	/**
	 * ファイルの配置ディレクトリを設定
	 * @param _dir ディレクトリ情報
	 */
	public void setDir( String _dir ) { dir = _dir; }
	
	/** 最小値取得 */
	public double getMin() { return dMin; }
	/** 最大値取得 */
	public double getMax() { return dMax; }
	
	/**
	 * データの取得
	 * @param fr 開始日
	 * @param to 終了日
	 */
	public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to, String span ) throws Exception {
		// Rows are walked in ascending key order, so the first row of a group supplies its start
		// rate and start date.
		Map<String,RateHistRosoku> mapRate = getData( fr, to );
		if( span.equals("TICK") ) return mapRate;
		TreeMap<String,RateHistRosoku> mapHist = new TreeMap<String,RateHistRosoku>();
		
		Iterator<String> itr = mapRate.keySet().iterator();
		
		while( itr.hasNext() ) {
			String hkey = itr.next();
			RateHistRosoku rate = mapRate.get( hkey );
			CmnDate dt = rate.getStartDate();
			String key = getHistoryKey( span, rate );
			
			RateHistRosoku hist = mapHist.get( key );
			if( hist == null ) {
				hist = new RateHistRosoku();
				hist.setStartDate( rate.getStartDate() );
				hist.setEndDate( rate.getEndDate() );
				hist.setStart( rate.getStart() );
				hist.setEnd( rate.getEnd() );
				hist.setHigh( rate.getHigh() );
				hist.setLow( rate.getLow() );
			} else {
				// Later rows widen high and low. End and end date move only for a strictly later
				// start date.
				if( hist.high.doubleValue() < rate.high.doubleValue() ) hist.high = rate.high;
				if( hist.low.doubleValue() > rate.low.doubleValue() )   hist.low = rate.low;
				if( hist.getEndDate().before( dt ) ) {
					hist.setEndDate(dt);
					hist.end = rate.end;
				}
			}
			
			mapHist.put( key, hist );
		}
		
		return mapHist;
	}

	/**
	 * データファイル名の取得
	 */
	public String getFileName( CmnDate date ) {
		String ret = dir + "/" + date.format("yyyyMM") + "/rate." + date.format("yyyyMMdd");
		return ret;
	}

	/**
	 * データの取得
	 * @param fr 開始日
	 * @param to 終了日
	 */
	public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to ) throws Exception {
		// Min and max cover only this call. If no row lands in range they keep these values, and
		// RateGraph.setYScale skips the Y scale when dMax is negative.
		dMax = -1;
		dMin = 999999999999999.0;
		
		TreeMap<String,RateHistRosoku> mapHist = new TreeMap<String,RateHistRosoku>();
		
		// The clone leaves fr unchanged. The walk starts at midnight of fr's day, while fr itself
		// still filters rows.
		CmnDate fdt = (CmnDate)fr.clone();
		fdt.clearTime();
		fdt.set( Calendar.HOUR_OF_DAY, 0 );
		while( true ) {
			BufferedReader in = null;
			try {
				// A file that cannot be opened is skipped, and the walk goes on.
				FileReader fin = new FileReader( getFileName( fdt ) );
				in = new BufferedReader( fin );
			} catch( IOException e ) {}
			
			if( in != null ) {
				String line;
				RateHistRosoku pre = null;
				
				try {
					while( true ) {
						line = in.readLine();
						if( line == null ) break;
						RateHistRosoku hist = parseRate( line );
						if( hist == null ) continue;
						// Rows after to are left out, of the map and of min/max.
						if( hist.getStartDate().after( to ) ) continue;
					
						// Only the last row before fr in this file is kept. It is added when an
						// in-range row follows, so the series starts just before fr, but it does
						// not count toward min or max.
						if( hist.getStartDate().before( fr ) ) {
							pre = hist;
							continue;
						}
					
						String key = null;
						if( pre != null ) {
							key = getRateKey( pre );
							mapHist.put( key, pre );
							pre = null;
						}
					
						key = getRateKey( hist );
						mapHist.put( key, hist );
					
						if( dMax < hist.getHigh().doubleValue() ) dMax = hist.getHigh().doubleValue();
						if( dMin > hist.getLow().doubleValue() ) dMin = hist.getLow().doubleValue();
					}
				} finally {
					in.close();
				}
			}
			
			// With fr at 10:00 on day D and to at 15:00 on day D+2, files D, D+1 and D+2 are read.
			// The step to D+3 midnight is not before to, so it returns null.
			fdt = getNextDate( fr, to, fdt );
			if( fdt == null ) break;
		}

		return mapHist;
	}
	
	/**
	 * データ文字列のパース
	 */
	protected RateHistRosoku parseRate( String line ) throws ParseException {
		RateHistRosoku hist;
		String tok[] = CmnString.getStringToken( line, "\t" );
		if( ! tok[0].equals( pair.getCcy1().getCode() ) ) return null;
		if( ! tok[1].equals( pair.getCcy2().getCode() ) ) return null;
		if( ! tok[2].equals( term ) ) return null;
		
		CmnDate dt = new CmnDate( tok[6], "yyyy-MM-dd HH:mm:ss" );
		// At 3 places, 110.123 and 110.126 sum to 220.249, halve to 110.1245 and truncate to
		// 110.124. Start, end, high and low all take that midpoint.
		BigDecimal l_rate = (new BigDecimal(tok[3].trim())).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		BigDecimal r_rate = (new BigDecimal(tok[4].trim())).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		BigDecimal mid = (l_rate.add(r_rate)).divide( new BigDecimal("2"), pair.getPoint(), BigDecimal.ROUND_DOWN );
		
		hist = new RateHistRosoku();
		hist.setStartDate(dt);
		hist.setEndDate(dt);
		hist.setStart( mid );
		hist.setEnd( mid );
		hist.setHigh( mid );
		hist.setLow( mid );
		
		return hist;
	}
	
	/**
	 * レートのキー取得
	 */
	protected String getRateKey( RateHistRosoku rate ) {
		String key = rate.getStartDate().format( "yyyyMMddHHmmss" );
		return key;
	}
	
	/**
	 * ヒストリのキー取得
	 */
	protected String getHistoryKey( String span, RateHistRosoku rate ) {
		String key = null;
		CmnDate dt = rate.getStartDate();
		if( span.equals("5MIN") ) {
			DecimalFormat fmt = new DecimalFormat( "00" );
			// Minutes floor to a multiple of five: minute 37 gives suffix 35, and minute 4 gives
			// 00. Other spans get null.
			key = dt.format( "yyyyMMddHH" ) + fmt.format( dt.get( Calendar.MINUTE ) / 5 * 5 );
		}
		return key;
	}
	
	/**
	 * 次日取得
	 * @param fr 開始日
	 * @param to 終了日
	 * @param dt 現在処理日
	 * @return 次日、ループ終了ならnull
	 */
	protected CmnDate getNextDate( CmnDate fr, CmnDate to, CmnDate dt ) {
		// The clone leaves dt unchanged. The walk stops once the next midnight is not before to.
		CmnDate ret = (CmnDate)dt.clone();
		ret.add( Calendar.DAY_OF_MONTH, 1 );
		if( ! ret.before( to ) ) return null; 
		return ret;
	}
	
}
