/*
 * スタブ: 製造元のチャートライブラリ jp.co.telranex.nanchart.graph の代替実装です。
 * 呼び出し元が使うメンバーのみを持ち、Java2D で実際に描画します。
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * グラフ。目盛と系列をグラフ領域に描いた画像を作ります。
 */
public class Graph2D {
	XScale xScale;
	YScale yScale;
	List<Series> series = new ArrayList<Series>();
	Image bgImage;
	RenderingHints hints = new RenderingHints( null );

	/**
	 * コンストラクタ
	 * @param xFrom 開始日時
	 * @param xTo 終了日時
	 * @param yMin 最小値
	 * @param yMax 最大値
	 */
	public Graph2D( Calendar xFrom, Calendar xTo, Number yMin, Number yMax ) {
		xScale = new XScale( xFrom, xTo );
		yScale = new YScale( yMin.doubleValue(), yMax.doubleValue() );
	}

	public void addSeries( Series s ) { series.add( s ); }
	public XScale getXScale() { return xScale; }
	public YScale getYScale() { return yScale; }
	public void setBgImage( Image bgImage ) { this.bgImage = bgImage; }
	public void setRenderingHint( RenderingHints.Key key, Object value ) { hints.put( key, value ); }

	/**
	 * 画像の作成
	 * @param width 幅
	 * @param height 高さ
	 * @param plot グラフ領域
	 * @param imageType BufferedImage の種類
	 * @return 画像
	 */
	public BufferedImage getImage( int width, int height, Rectangle plot, int imageType ) {
		BufferedImage img = new BufferedImage( width, height, imageType );
		Graphics2D g = img.createGraphics();
		g.setColor( Color.white );
		g.fillRect( 0, 0, width, height );
		if( bgImage != null ) g.drawImage( bgImage, 0, 0, width, height, null );
		g.addRenderingHints( hints );
		xScale.draw( g, plot );
		yScale.draw( g, plot );
		for( Series s : series ) {
			for( Scale sc : s.scales ) sc.draw( g, plot );
		}
		for( Series s : series ) {
			g.setClip( plot );
			s.draw( g, plot );
		}
		g.dispose();
		return img;
	}
}
