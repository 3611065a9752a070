/*
 * スタブ: 製造元ライブラリ jp.co.telranex.fxutil.Ccy の代替です。
 */
package jp.co.telranex.fxutil;

/**
 * 通貨
 */
public class Ccy {
	/** 通貨コード */
	String code;

	public Ccy( String code ) { this.code = code; }

	/** 通貨コードの取得 */
	public String getCode() { return code; }
}
