/*
 * Reads daily rows for one currency pair and term from the single file rate.day under dir, keyed
 * by yyyyMMdd. getData sends span DAY straight to the base reader and other spans to the base
 * grouping step, which calls getHistoryKey. getNextDate returns null, so the base loop reads the
 * one file once whatever fr and to are.
 */
package jp.co.telranex.fxchart.graph;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Map;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;

/**
 * データファイル(日足)からのレート取得
 */
public class DayFileSource extends RateFileSource {
	
	/**
	 * コンストラクタ
	 * @param pair 通貨ペア
	 * @param term 期間
	 * @param span スパン
	 */
	public DayFileSource( CcyPair pair, String term, String span ) {
		super(pair,term,span);
	}
	
	/**
	 * データの取得
	 */
	public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to, String span ) throws Exception {
		// DAY rows skip grouping. Any other span is grouped by getHistoryKey, which returns null
		// here unless a subclass overrides it, as MonthFileSource does.
		if( span.equals("DAY") ) {
			return super.getData( fr, to );
		}
		return super.getData( fr, to, span );
	}

	/**
	 * データファイル名の取得
	 */
	public String getFileName( CmnDate date ) {
		// The date is not used, so every call names the same file.
		String ret = dir + "/rate.day";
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
		// Column 7 is the yyyyMMdd date used for both start and end. Columns 3 to 6 are high, low,
		// start and end, each truncated to pair.getPoint() places: 110.129 at 2 places becomes
		// 110.12.
		CmnDate dt = new CmnDate( tok[7], "yyyyMMdd" );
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
		String key = rate.getStartDate().format( "yyyyMMdd" );
		return key;
	}
	
	/**
	 * ヒストリのキー取得
	 */
	protected String getHistoryKey( String span, RateHistRosoku rate ) {
		return null;
	}
	
	/**
	 * 次日取得
	 * @param fr 開始日
	 * @param to 終了日
	 * @param dt 現在処理日
	 * @return 次日、ループ終了ならnull
	 */
	protected CmnDate getNextDate( CmnDate fr, CmnDate to, CmnDate dt ) {
		// Null ends the base loop after one file.
		return null; 
	}
	
}
