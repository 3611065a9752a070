/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Calendar;

/**
 * X軸(時間)の目盛。ラベルはグラフ領域の下に書きます。
 */
public class XScale extends Scale {

	public XScale( Calendar from, Calendar to ) {
		super( from.getTimeInMillis(), to.getTimeInMillis() );
	}

	/**
	 * 目盛の追加
	 * @param value 日時(Calendar)
	 * @param label ラベル
	 */
	public void add( Object value, String label ) {
		addValue( ((Calendar)value).getTimeInMillis(), label );
	}

	void drawLine( Graphics2D g, Rectangle plot, double r ) {
		int x = plot.x + (int)Math.round( r * plot.width );
		g.drawLine( x, plot.y, x, plot.y + plot.height );
	}

	void drawLabel( Graphics2D g, FontMetrics fm, Rectangle plot, double r, String label ) {
		int x = plot.x + (int)Math.round( r * plot.width );
		g.drawString( label, x - fm.stringWidth( label ) / 2, plot.y + plot.height + fm.getAscent() + 2 );
	}
}
