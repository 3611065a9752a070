/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/**
 * 目盛の基底クラス。値ごとにラベルと(指定時は)目盛線を描きます。
 */
public abstract class Scale {
	/** 範囲 */
	double min;
	double max;
	/** 目盛の値とラベル */
	List<Double> values = new ArrayList<Double>();
	List<String> labels = new ArrayList<String>();
	Font font;
	Stroke lineStroke = new BasicStroke( 1f );
	Color lineColor = Color.gray;
	boolean scaleLine;

	Scale( double min, double max ) {
		this.min = min;
		this.max = max;
	}

	void addValue( double value, String label ) {
		values.add( value );
		labels.add( label );
	}

	public void setFont( Font font ) { this.font = font; }
	public void setLineStroke( Stroke lineStroke ) { this.lineStroke = lineStroke; }
	public void setLineColor( Color lineColor ) { this.lineColor = lineColor; }
	public void setScaleLine( boolean scaleLine ) { this.scaleLine = scaleLine; }

	/**
	 * 描画。範囲外の値は描きません。
	 * @param g 描画先
	 * @param plot グラフ領域
	 */
	void draw( Graphics2D g, Rectangle plot ) {
		if( font != null ) g.setFont( font );
		FontMetrics fm = g.getFontMetrics();
		for( int i = 0; i < values.size(); i++ ) {
			double r = ( values.get( i ) - min ) / ( max - min );
			if( !( r >= 0 && r <= 1 ) ) continue;
			if( scaleLine ) {
				g.setClip( plot );
				g.setStroke( lineStroke );
				g.setColor( lineColor );
				drawLine( g, plot, r );
				g.setClip( null );
			}
			g.setColor( Color.black );
			drawLabel( g, fm, plot, r, labels.get( i ) );
		}
	}

	/** 目盛線 (r は範囲内の位置 0～1) */
	abstract void drawLine( Graphics2D g, Rectangle plot, double r );

	/** ラベル */
	abstract void drawLabel( Graphics2D g, FontMetrics fm, Rectangle plot, double r, String label );
}
