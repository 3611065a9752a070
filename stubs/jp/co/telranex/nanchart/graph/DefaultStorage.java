/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 点(日時、値)の格納。追加した順に保持します。
 */
public class DefaultStorage {
	List<Double> x = new ArrayList<Double>();
	List<Double> y = new ArrayList<Double>();

	/**
	 * 点の追加
	 * @param x 日時(Calendar)
	 * @param value 値
	 */
	public void add( Object x, Number value ) {
		this.x.add( (double)((Calendar)x).getTimeInMillis() );
		this.y.add( value.doubleValue() );
	}
}
