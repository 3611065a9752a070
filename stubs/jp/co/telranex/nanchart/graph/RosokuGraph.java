/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

/**
 * ローソク足グラフ。陽線は中抜き、陰線は塗りつぶします。
 */
public class RosokuGraph extends Series {
	RosokuStorage storage = new RosokuStorage();
	/** 時間の左右それぞれの幅(ピクセル) */
	int barWidth = 1;

	public RosokuGraph( Calendar xFrom, Calendar xTo, Number yMin, Number yMax ) {
		super( xFrom, xTo, yMin, yMax );
	}

	public RosokuStorage getStorage() { return storage; }

	public void setBarWidth( int barWidth ) { this.barWidth = barWidth; }

	void draw( Graphics2D g, Rectangle plot ) {
		g.setStroke( stroke );
		g.setColor( lineColor );
		for( double[] row : storage.rows ) {
			double x = px( row[0], plot );
			double top = py( Math.max( row[3], row[4] ), plot );
			double bottom = py( Math.min( row[3], row[4] ), plot );
			g.draw( new Line2D.Double( x, py( row[1], plot ), x, top ) );
			g.draw( new Line2D.Double( x, bottom, x, py( row[2], plot ) ) );
			Rectangle2D body = new Rectangle2D.Double( x - barWidth, top, barWidth * 2, bottom - top );
			if( row[4] < row[3] ) g.fill( body );
			g.draw( body );
		}
	}
}
