package jp.co.telranex.fxchart.graph;

import java.util.Map;

import jp.co.telranex.util.common.CmnDate;

/**
 * レートデータソースインターフェース
 */
public interface IRateSource {
	
	/**
	 * 最小値
	 * @return 最小
	 */
	double getMin();

	/**
	 * 最大値
	 * @return 最大
	 */
	double getMax();

	/**
	 * データの取得
	 * @param fr 開始日
	 * @param to 終了日
	 * @param span スパン
	 */
	public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to, String span) throws Exception;

}
