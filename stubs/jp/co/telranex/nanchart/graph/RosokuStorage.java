/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * ローソク(日時、高値、安値、始値、終値)の格納。追加した順に保持します。
 */
public class RosokuStorage {
	List<double[]> rows = new ArrayList<double[]>();

	public void add( Object x, double high, double low, double start, double end ) {
		rows.add( new double[] { ((Calendar)x).getTimeInMillis(), high, low, start, end } );
	}
}
