/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 系列の基底クラス。自身の範囲でグラフ領域に写像して描きます。
 */
public abstract class Series {
	/** 範囲 */
	double xFrom;
	double xTo;
	double yMin;
	double yMax;
	Stroke stroke = new BasicStroke( 1f );
	Color lineColor = Color.black;
	/** 系列の目盛 */
	List<Scale> scales = new ArrayList<Scale>();

	Series( Calendar xFrom, Calendar xTo, Number yMin, Number yMax ) {
		this.xFrom = xFrom.getTimeInMillis();
		this.xTo = xTo.getTimeInMillis();
		this.yMin = yMin.doubleValue();
		this.yMax = yMax.doubleValue();
	}

	public void setStroke( Stroke stroke ) { this.stroke = stroke; }
	public void setLineColor( Color lineColor ) { this.lineColor = lineColor; }
	public void addScale( Scale scale ) { scales.add( scale ); }

	/** 時間(ミリ秒)から x 座標 */
	double px( double x, Rectangle plot ) {
		return plot.x + ( x - xFrom ) / ( xTo - xFrom ) * plot.width;
	}

	/** 値から y 座標(最大値が上) */
	double py( double y, Rectangle plot ) {
		return plot.y + plot.height - ( y - yMin ) / ( yMax - yMin ) * plot.height;
	}

	/** 系列の描画 */
	abstract void draw( Graphics2D g, Rectangle plot );
}
