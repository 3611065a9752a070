/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.Calendar;

/**
 * 折れ線グラフ
 */
public class LineGraph extends Series {
	DefaultStorage storage = new DefaultStorage();

	public LineGraph( Calendar xFrom, Calendar xTo, Number yMin, Number yMax ) {
		super( xFrom, xTo, yMin, yMax );
	}

	public DefaultStorage getStorage() { return storage; }

	void draw( Graphics2D g, Rectangle plot ) {
		Path2D.Double path = new Path2D.Double();
		for( int i = 0; i < storage.x.size(); i++ ) {
			double x = px( storage.x.get( i ), plot );
			double y = py( storage.y.get( i ), plot );
			if( i == 0 ) path.moveTo( x, y );
			else lineTo( path, x, y );
		}
		g.setStroke( stroke );
		g.setColor( lineColor );
		g.draw( path );
	}

	/** 次の点までの線 */
	void lineTo( Path2D.Double path, double x, double y ) {
		path.lineTo( x, y );
	}
}
