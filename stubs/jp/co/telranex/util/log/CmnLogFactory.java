/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.log.CmnLogFactory の代替です。
 */
package jp.co.telranex.util.log;

/**
 * ロガーの取得
 */
public class CmnLogFactory {
	/** ロガー */
	static final CmnLogger logger = new CmnLogger();

	/**
	 * ロガーの取得
	 * @return ロガー
	 */
	public static CmnLogger getLogger() {
		return logger;
	}
}
