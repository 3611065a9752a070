package jp.co.telranex.fxchart.graph;

import jp.co.telranex.fxutil.CcyPair;

/**
 * データファイル(日足)からのレート取得
 */
public class MonthFileSource extends DayFileSource {

	/**
	 * コンストラクタ
	 * @param pair 通貨ペア
	 * @param term 期間
	 * @param span スパン
	 */
	public MonthFileSource( CcyPair pair, String term, String span ) {
		super(pair,term,span);
	}
	
	/**
	 * ヒストリのキー取得
	 */
	protected String getHistoryKey( String span, RateHistRosoku rate ) {
		// Daily rows are grouped by calendar month. The month bucket takes its start from the
		// earliest day and its end from the latest day.
		String ret = rate.getStartDate().format( "yyyyMM" );
		return ret;
	}
	
}
