/*
 * スタブ: 製造元ライブラリ jp.co.telranex.fxutil.CcyPair の代替です。
 */
package jp.co.telranex.fxutil;

/**
 * 通貨ペア
 */
public class CcyPair {
	Ccy ccy1;
	Ccy ccy2;
	/** 小数点以下の桁数 */
	int point;

	public CcyPair( Ccy ccy1, Ccy ccy2, int point ) {
		this.ccy1 = ccy1;
		this.ccy2 = ccy2;
		this.point = point;
	}

	public Ccy getCcy1() { return ccy1; }
	public Ccy getCcy2() { return ccy2; }
	/** 小数点以下の桁数の取得 */
	public int getPoint() { return point; }
}
