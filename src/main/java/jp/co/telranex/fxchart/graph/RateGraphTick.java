/*
 * Draws a tick chart as a JPEG: a step line through each record's opening price, by default over
 * the last 30 minutes. makeGraph fetches data and rounds the price range, then hands the series to
 * drawGraph. It styles the graph's own axes before writing the image. Unlike the candle charts, it
 * adds no moving average and no live-quote marker.
 */
package jp.co.telranex.fxchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.telranex.nanchart.graph.DefaultStorage;
import jp.co.telranex.nanchart.graph.Graph2D;
import jp.co.telranex.nanchart.graph.StairGraph;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

public class RateGraphTick extends RateGraph {

	/*
	 * 実行処理
	 */
	@Override
	protected void makeGraph(OutputStream out) throws Exception {
		CmnDate to = getTo();
		if(to == null){
			to = new CmnDate();
			setTo(to);
		}
		CmnDate fr = getFrom();
		if(fr == null){
			fr = (CmnDate)to.clone();
			fr.add(Calendar.MINUTE, - 30);
			setFrom(fr);
		}
		Map<String, RateHistRosoku> mapHist = getSource().getData(fr, to, span);
		// dMax,dMinを取得
		double dMax = getSource().getMax();
		double dMin = getSource().getMin();
		// Example: getPoint 3 gives dDiv 100, so 110.2345 becomes 110.23 and 110.5678 becomes
		// 110.57.
		double dDiv = Math.pow(10, pair.getPoint() - 1);
		dMin = Math.floor(dMin * dDiv) / dDiv;
		dMax = (Math.floor(dMax * dDiv) + 1) / dDiv;

		// ここから各グラフの出力
		Graph2D grf = new Graph2D(fr, to,new Double(dMin), new Double(dMax));

		// 折れ線グラフを描く
		drawGraph(grf, fr, to, dMin, dMax, mapHist);
		// X軸を設定する
		XScale xs = (XScale)grf.getXScale();
		setXScale(xs, span, fr, to);

		// Y軸を設定する
		YScale ys = (YScale)grf.getYScale();
		setYScale(ys, dMin, dMax, dDiv, pair);

		Rectangle rect = new Rectangle(35, 5, getWidth() - getMarginWidth() - 10, getHeight() - getMarginHeight());
		grf.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if(getBgImage() != null){
			grf.setBgImage(getBgImage());
		}
		// 画像を出力
		BufferedImage img = grf.getImage(getWidth(), getHeight(), rect, 1);
		// 著作権表示
		copyright(img, 0, getHeight() - 10);
		// JPEG画像として出力する
		ImageIO.write(img, "jpeg", out);
	}

	/*
	 * 折れ線作成
	 */
	void drawGraph(Graph2D grf, CmnDate fr, CmnDate to, double dMin, double dMax, Map<String, RateHistRosoku> mapHist){
		// Each record adds one point, its start date with its opening price, in the map's
		// iteration order.
		StairGraph dat = new StairGraph(fr, to, new BigDecimal(dMin), new BigDecimal(dMax));
		dat.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		DefaultStorage dt = (DefaultStorage)dat.getStorage();
		grf.addSeries(dat);
		dat.setLineColor(Color.black);

		RateHistRosoku cur = null;
		for(Iterator<String> itr = mapHist.keySet().iterator();itr.hasNext();){
			cur = mapHist.get(itr.next());
			dt.add(cur.getStartDate(), cur.getStart());

		}

		// After the loop, cur is the last record iterated. Repeating its price at the current time
		// stretches the final step to now. An empty map adds no points at all.
		if(cur != null) dt.add(new CmnDate(), cur.getStart());

	}
}
