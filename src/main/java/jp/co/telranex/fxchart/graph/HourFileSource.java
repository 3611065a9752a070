/*
 * Reads hourly rows for one currency pair and term from the single file rate.hour under dir, keyed
 * by yyyyMMddHH. Span HOUR returns the rows as read, and any other span goes through the base
 * grouping. There, getHistoryKey builds the same hour key as getRateKey, so each group holds
 * exactly one row. getNextDate returns null, so the base loop stops after one file.
 */
package jp.co.telranex.fxchart.graph;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Map;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;

/**
 * データファイル(時足)からのレート取得
 */
public class HourFileSource extends RateFileSource {
	
	/**
	 * コンストラクタ
	 * @param pair 通貨ペア
	 * @param term 期間
	 * @param span スパン
	 */
	public HourFileSource( CcyPair pair, String term, String span ) {
		super(pair,term,span);
	}
	
	/**
	 * データの取得
	 */
	public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to, String span ) throws Exception {
		if( span.equals("HOUR") ) {
			return super.getData( fr, to );
		}
		return super.getData( fr, to, span );
	}

	/**
	 * データファイル名の取得
	 */
	public String getFileName( CmnDate date ) {
		String ret = dir + "/rate.hour";
		return ret;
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
		
		hist = new RateHistRosoku();
		// Column 7 holds yyyyMMddHH, and start and end dates both take it. Columns 3 to 6 are
		// high, low, start and end, truncated to pair.getPoint() places.
		CmnDate dt = new CmnDate( tok[7], "yyyyMMddHH" );
		hist.setStartDate(dt);
		hist.setEndDate(dt);

		BigDecimal rate = new BigDecimal(tok[3]).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		hist.setHigh( rate );
		rate = new BigDecimal(tok[4]).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		hist.setLow( rate );
		rate = new BigDecimal(tok[5]).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		hist.setStart( rate );
		rate = new BigDecimal(tok[6]).setScale(pair.getPoint(), BigDecimal.ROUND_DOWN);
		hist.setEnd( rate );
		
		return hist;
	}
	
	/**
	 * レートのキー取得
	 */
	protected String getRateKey( RateHistRosoku rate ) {
		// Two rows in the same hour share a key, so the later line read replaces the earlier in
		// the base map.
		String key = rate.getStartDate().format( "yyyyMMddHH" );
		return key;
	}
	
	/**
	 * ヒストリのキー取得
	 */
	protected String getHistoryKey( String span, RateHistRosoku rate ) {
		String key;
		CmnDate dt = rate.getStartDate();
		key = dt.format( "yyyyMMddHH" );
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
		// Null ends the base loop after the single file is read.
		return null; 
	}
	
}
