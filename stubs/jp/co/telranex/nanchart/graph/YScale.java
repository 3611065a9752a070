/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Y軸(値)の目盛。ラベルはグラフ領域の左に書きます。
 */
public class YScale extends Scale {

	public YScale( double min, double max ) {
		super( min, max );
	}

	/**
	 * 目盛の追加
	 * @param value 値
	 * @param label ラベル
	 */
	public void add( double value, String label ) {
		addValue( value, label );
	}

	void drawLine( Graphics2D g, Rectangle plot, double r ) {
		int y = plot.y + plot.height - (int)Math.round( r * plot.height );
		g.drawLine( plot.x, y, plot.x + plot.width, y );
	}

	void drawLabel( Graphics2D g, FontMetrics fm, Rectangle plot, double r, String label ) {
		int y = plot.y + plot.height - (int)Math.round( r * plot.height );
		g.drawString( label, plot.x - fm.stringWidth( label ) - 3, y + fm.getAscent() / 2 );
	}
}
