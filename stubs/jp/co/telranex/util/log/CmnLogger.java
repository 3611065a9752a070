/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.log.CmnLogger の代替です。標準エラーに出力します。
 */
package jp.co.telranex.util.log;

/**
 * ロガー
 */
public class CmnLogger {

	/** デバッグ出力 */
	public void debug( Object src, String msg ) {
		write( "DEBUG", src, msg );
	}

	/** エラー出力 */
	public void error( Object src, String msg ) {
		write( "ERROR", src, msg );
	}

	/** エラー出力(スタックトレース付き) */
	public void error( Object src, String msg, Throwable t ) {
		write( "ERROR", src, msg );
		t.printStackTrace();
	}

	void write( String level, Object src, String msg ) {
		System.err.println( level + " " + src.getClass().getName() + " " + msg );
	}
}
