/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.geom.Path2D;
import java.util.Calendar;

/**
 * 階段グラフ。次の点の時間まで水平に引き、そこで上下します。
 */
public class StairGraph extends LineGraph {

	public StairGraph( Calendar xFrom, Calendar xTo, Number yMin, Number yMax ) {
		super( xFrom, xTo, yMin, yMax );
	}

	void lineTo( Path2D.Double path, double x, double y ) {
		path.lineTo( x, path.getCurrentPoint().getY() );
		path.lineTo( x, y );
	}
}
