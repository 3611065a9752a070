/*
 * Renders an intraday candlestick chart for 5MIN or HOUR spans as a JPEG, with an option that cuts
 * the weekend gap out of the time axis. makeGraph resolves the from/to range and stores the
 * weekday anchors dt_mon and dt_sat and time_diff in fields. It then fetches candles and builds
 * candle, axis, moving-average and quote series on a Graph2D. With skipping on, createRosoku2
 * draws the candles before Monday 06:00 shifted forward, and setXScale2 and setXScaleSeparator
 * apply the same shift. These helpers read fields set in makeGraph, so they only work after it has
 * set them.
 */
package jp.co.telranex.fxchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.nanchart.graph.DefaultStorage;
import jp.co.telranex.nanchart.graph.Graph2D;
import jp.co.telranex.nanchart.graph.LineGraph;
import jp.co.telranex.nanchart.graph.RosokuGraph;
import jp.co.telranex.nanchart.graph.RosokuStorage;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

public class RateGraphHour extends RateGraph {
	/*
	 * 週末にその前の週末の時を詰めて表示するオプション
	 * 
	 */
	CmnDate fr_data;  // 実データ取得のfrom
	CmnDate dt_mon;  //その日時の週の月曜 06:00
	CmnDate dt_sat;  //土曜 06:00
	/**
	 * Set in makeGraph. On weekdays it is Monday 06:00 minus the Saturday 06:00 before it, 2880.
	 * At weekends it is the minutes from Saturday 06:00 to to. Adding it moves Saturday 06:00 onto
	 * Monday 06:00 or onto to.
	 */
	int time_diff;	//時間の差分（分）
	/**
	 * The weekend gap shrinks to this many hours for HOUR, and to skip_min minutes for 5MIN. A
	 * shifted Saturday 06:00 lands this much before the shift target.
	 */
	int skip_hour = 3; // 詰めて表示する時間
	int skip_min = 15; // 詰めて表示する時間
	boolean jumpWeekend = false;  // 週末スキップオプション
	/**
	 * Effective flag for one render: a copy of jumpWeekend, forced false for the DAY span.
	 */
	boolean bJump = false;  // 週末スキップするか
	boolean bWeekend = false;  // 対象時間は週末か
	
	
	@Override
	protected void makeGraph(OutputStream out) throws Exception {
		CmnDate to = getTo();
		if(to == null){
			to = new CmnDate();
			setTo(to);
		}

		// Each anchor is 06:00 on to's own date or on the nearest earlier matching weekday. The
		// latest Saturday being later than the latest Monday means to is on a weekend. Example: to
		// Sunday 12:00 gives Saturday 06:00, which is after the previous Monday 06:00.
		dt_mon = getDayOfWeek(to, Calendar.MONDAY);
		dt_sat = getDayOfWeek(to, Calendar.SATURDAY);
		if(dt_sat.after(dt_mon)){
			// 週末
			bWeekend = true;
			// Example: to Sunday 12:00 gives 1800 minutes.
			time_diff = diffMinutes(to, dt_sat);
		}else{
			bWeekend = false;
			// Here dt_sat is the Saturday before dt_mon, so this is 2880.
			time_diff = diffMinutes(dt_mon, dt_sat);
		}

		bJump = jumpWeekend;
		if(span.equals("DAY")) bJump = false; // 日足は週末スキップなし
		
		CmnDate fr = getFrom();
		fr_data = getFrom();
		// With no given from, the window defaults to 500 minutes or 100 hours before to; any other
		// span starts at to itself.
		if(fr == null){
			fr = (CmnDate)to.clone();
			fr_data = (CmnDate)to.clone();

			if(span.equals("5MIN")){
				fr.add(Calendar.MINUTE, -500);  // 500分前から
			}else if(span.equals("HOUR")){
				fr.add(Calendar.HOUR, -100);  // 100時間前から
			}
			setFrom(fr);
		}
		// 実データfromを変更
		fr_data = fr;

		// The fetch start moves as far before Saturday 06:00 as fr is before Monday 06:00, because
		// that stretch is filled by shifted pre-weekend candles. Example: fr Monday 04:00 gives
		// fr_data Saturday 04:00.
		if(bJump && fr.before(dt_mon)){
			// 週末の期間の日時のうち範囲外の期間分引いた日時を実データfromにする（時間の差分を引く）
			fr_data = (CmnDate)dt_sat.clone();
			fr_data.add(Calendar.MINUTE,  0 - diffMinutes(to,fr) + diffMinutes(to,dt_mon ));
		}
		// At weekends this replaces the block above. The full span length, to minus fr, is fetched
		// ending at Saturday 06:00, since every visible candle comes from before the weekend.
		if(bJump && bWeekend){
			fr_data = (CmnDate)dt_sat.clone();
			fr_data.add(Calendar.MINUTE,  0 - diffMinutes(to,fr));
		}

		// The breaks in createRosoku2 and createMa expect this map to iterate in time order.
		Map<String, RateHistRosoku> mapHist = getSource().getData(fr_data, to, span);

		double dMax = getSource().getMax();
		double dMin = getSource().getMin();

		// quoteを取得、必要なら、dMin, dMaxを書き換える
		if(quote != null) {
			quote.start();
			double dTTM = -1;
			// A live quote widens the price range only when its status is 0 and it is from today.
			if(quote.getStatus() == 0 && quote.isToday()){
				dTTM = quote.getTTM();
				if(dMin > dTTM) dMin = dTTM;
				if(dMax < dTTM) dMax = dTTM;
			}
		}
		// Example: getPoint 3 gives dDiv 100. A min of 110.2345 becomes 110.23 and a max of
		// 110.5678 becomes 110.57, so the range covers the data.
		double dDiv = Math.pow(10, pair.getPoint() - 1);
		dMin = Math.floor(dMin * dDiv) / dDiv;
		dMax = (Math.floor(dMax * dDiv) + 1) / dDiv;

		// Graph2Dオブジェクトを作成する
		Graph2D grf = new Graph2D(fr, to,new Double(dMin), new Double(dMax));
		
		// ローソク足を作成
		RosokuGraph dat =  createRosoku(mapHist, fr,to,dMin,dMax);
		grf.addSeries(dat);
		XScale xs = new XScale(fr, to);
		setXScale(xs, span, fr, to);
		dat.addScale(xs);

		// 突っ込んだ土日
		if(bJump){
			// This second candle series holds only the shifted pre-weekend candles. Its own XScale
			// puts their hour ticks at the shifted positions.
			RosokuGraph dat2 =  createRosoku2(mapHist, fr,to,dMin,dMax);
			grf.addSeries(dat2);
			

			XScale xs2 = new XScale(fr, to);
			setXScale2(xs2, span, fr, to);
			dat2.addScale(xs2);

			// The graph's default x scale carries only the two dashed separator lines.
			XScale xs_sep = (XScale)grf.getXScale();
			setXScaleSeparator(xs_sep, fr);
		}
		// 移動平均を作成
		if(ma != null){
			LineGraph datma =  createMa(mapHist, fr,to,dMin,dMax);
			grf.addSeries(datma);
		}

		// y軸スケールを作成
		YScale ys = new YScale(dMin, dMax);
		dDiv = Math.pow(10, pair.getPoint() - 1);
		setYScale(ys, dMin, dMax, dDiv, pair);
		dat.addScale(ys);

		// y軸スケール2
		YScale ys2 = (YScale)grf.getYScale();
		// Adds the live-quote marker to the graph's default y scale.
		setYScale2(ys2, dMin, dMax, pair, quote);

		// 画像を出力
		Rectangle rect = new Rectangle(35, 5, getWidth() - getMarginWidth() - 10, getHeight() - getMarginHeight());
		if(getBgImage() != null){
			grf.setBgImage(getBgImage());
		}
		grf.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		BufferedImage img = grf.getImage(getWidth(), getHeight(), rect, 1);

		copyright(img, 0, getHeight() - 10);
		ImageIO.write(img, "jpeg", out);
	}



	/*
	 *  2つの日時の差分（分）を返す
	 */
	private int diffMinutes(CmnDate fr, CmnDate to){
		// Returns fr minus to in whole minutes, truncated toward zero, so the result is positive
		// when the first argument is later.
		long lFr = fr.getTime().getTime();
		long lTo = to.getTime().getTime();
		return (int)((lFr - lTo) / 1000/60);
	}
	/*
	 *  指定日時以前で指定曜日の06:00の日時を返す
	 */
	private CmnDate getDayOfWeek(CmnDate to, int dow){
		// The time is set to 06:00 before stepping back one day at a time. A date already on that
		// weekday yields its own 06:00, and at most six steps reach any weekday.
		CmnDate ret = (CmnDate)to.clone();
		ret.set(Calendar.SECOND, 0);
		ret.set(Calendar.MINUTE, 0);
		ret.set(Calendar.HOUR_OF_DAY,6);
		for(int i = 0; i < 7; i++){
			if(ret.get(Calendar.DAY_OF_WEEK) == dow ) break;
			ret.add(Calendar.DATE, -1);
		}
		return ret;
	}
	

	/*
	 * ローソクデータ作成
	 */
	protected RosokuGraph createRosoku(Map<String, RateHistRosoku> mapHist, CmnDate fr, CmnDate to, double dMin, double dMax){
		// データ取得
		RosokuGraph dat = new RosokuGraph(fr, to, dMin, dMax);
		RosokuStorage dt = (RosokuStorage)dat.getStorage();
		dat.setLineColor(Color.black);
		dat.setStroke(new BasicStroke(1f));
		dat.setBarWidth(2);

		// At weekends every visible candle comes from createRosoku2. This series is left empty but
		// keeps the range and styling.
		if(bJump && bWeekend) return dat;  // 土日にやるときは土日除いたもの(bJump)なので表示しない

		RateHistRosoku cur = null;
		for(Iterator<String> itr = mapHist.keySet().iterator();itr.hasNext();){
			String key = itr.next();
			cur = mapHist.get(key);
			// With skipping on, candles that start before Monday 06:00 belong to the shifted
			// series instead.
			if(bJump && cur.getStartDate().before(dt_mon)){
				continue;
			}
			
			dt.add(cur.getStartDate(),cur.high.doubleValue(), cur.low.doubleValue(),cur.start.doubleValue(),cur.end.doubleValue());
		}

		return dat;
	}

	/*
	 * 突っ込む土日用ローソクデータ作成
	 */
	protected RosokuGraph createRosoku2(Map<String, RateHistRosoku> mapHist, CmnDate fr, CmnDate to, double dMin, double dMax){
		// データ取得
		RosokuGraph dat = new RosokuGraph(fr, to, dMin, dMax);
		RosokuStorage dt = (RosokuStorage)dat.getStorage();
		dat.setLineColor(Color.black);
		dat.setStroke(new BasicStroke(1f));
		dat.setBarWidth(2);

		RateHistRosoku cur = null;
		for(Iterator<String> itr = mapHist.keySet().iterator();itr.hasNext();){
			String key = itr.next();
			cur = mapHist.get(key);
			// Stops at the first candle that starts after Saturday 06:00. Later weekend candles
			// stay out only because the map iterates in time order.
			if(cur.getStartDate().after(dt_sat)){
				// 土日以外のグラフ データはすべて追加済。あとは必要ない
				break;
			}
			CmnDate tmp = (CmnDate)cur.getStartDate().clone();
			// Weekday example for 5MIN: a candle at Saturday 05:55 moves by 2880 - 15 minutes to
			// Monday 05:40. Saturday 06:00 thus sits 15 minutes before Monday 06:00.
			if(span.equals("5MIN")){
				// 表示時間分ずらす（skip_min分詰める）
				tmp.add(Calendar.MINUTE, time_diff - skip_min);
			}else if(span.equals("HOUR")){
				// 表示時間分ずらす（skip_hour時間詰める）
				tmp.add(Calendar.MINUTE, time_diff - skip_hour * 60);
			}
			dt.add(tmp,cur.high.doubleValue(), cur.low.doubleValue(),cur.start.doubleValue(),cur.end.doubleValue());
		}
		return dat;
	}
	
	/*
	 * 移動平均線データ作成
	 */
	protected LineGraph createMa(Map<String, RateHistRosoku> mapHist, CmnDate fr, CmnDate to, double dMin, double dMax){
		LineGraph dat = new LineGraph(fr, to, new Double(dMin), new Double(dMax));
		DefaultStorage dt = (DefaultStorage)dat.getStorage();
		dat.setLineColor(Color.red);
		dat.setStroke(new BasicStroke(1f));

		RateHistRosoku cur = null;
		for(Iterator<String> itr = mapHist.keySet().iterator();itr.hasNext();){
			cur = mapHist.get(itr.next());
			// 検索対象の範囲外のデータはスキップ
			if(cur.getEndDate().before(fr)) continue;

			double dSum = 0;
			int nNum = 0;
			// The window runs from getMaDate of this candle's end through its end, with both ends
			// inclusive. The inner loop restarts from the first entry each time and stops at the
			// first candle that ends later.
			CmnDate shDt = getMaDate(cur.getEndDate());
			for(Iterator<String> itj = mapHist.keySet().iterator();itj.hasNext();){
				RateHistRosoku sh = mapHist.get(itj.next());
				if(sh.getEndDate().after(cur.getEndDate())) break;
				if(sh.getEndDate().before(shDt) ) continue;
				dSum += sh.end.doubleValue();
				nNum++;
			}
			dt.add(new CmnDate(cur.getEndDate().getTime()), dSum / nNum);
		}
		return dat;
	}
	
	/*
	 * 移動平均の開始日取得
	 */
	protected CmnDate getMaDate(CmnDate dt){
		CmnDate ret = (CmnDate)dt.clone();
		if(span.equals("5MIN")){
			// ma must be a numeric string, or Integer.valueOf throws NumberFormatException.
			// Example: ma "20" goes back 100 minutes on 5MIN and 20 hours on HOUR; any other span
			// leaves the date unchanged.
			ret.add(Calendar.MINUTE, 0 - Integer.valueOf(ma).intValue() * 5);
		}else if(span.equals("HOUR")){
			ret.add(Calendar.HOUR, 0 - Integer.valueOf(ma).intValue());
		}
		return ret;
	}

	@Override
	protected void setXScale(XScale xs, String span, CmnDate fr, CmnDate to) {
		Font font = new Font("Dialog", Font.PLAIN, 8);
		// At weekends the main candle series is empty, so it gets no ticks and no styling.
		if(bJump && bWeekend) return;
		// Ticks start at the top of the hour after fr, and 5MIN labels every hour.
		CmnDate tmp = (CmnDate)fr.clone();
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MINUTE, 0);
		while(true){
			tmp.add(Calendar.HOUR, 1);
			if(tmp.after(to)) {
				xs.setLineStroke(getLineStroke());
				xs.setLineColor(getLineColor());
				xs.setScaleLine(true);
				xs.setFont(font);
				return; // 繰り返しbreak
			}
			// Hours up to Monday 06:00 are marked by setXScale2 at their shifted positions.
			if(bJump && !tmp.after(dt_mon)) continue;
			if(span.equals("5MIN")){
				xs.add(tmp.clone(), tmp.format("HH"));
			}else if(span.equals("HOUR")){
				// Calendar.HOUR is the 0-to-11 field, so this is true only at 00:00 and 12:00.
				if(tmp.get(Calendar.HOUR) % 12 == 0){
					// 12時間ごと
					xs.add(tmp.clone(), tmp.format("HH"));
				}
			}
		}
	}
	protected void setXScale2(XScale xs, String span, CmnDate fr, CmnDate to) {
		Font font = new Font("Dialog", Font.PLAIN, 8);
		// Starts from fr_data, not fr, because the shifted series begins at the fetch start.
		CmnDate tmp = (CmnDate)fr_data.clone();
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MINUTE, 0);
		while(true){
			tmp.add(Calendar.HOUR, 1);
			if(tmp.after(to)) {
				xs.setLineStroke(getLineStroke());
				xs.setLineColor(getLineColor());
				xs.setScaleLine(true);
				xs.setFont(font);
				return; // 繰り返しbreak
			}
			// Ends before Saturday 06:00, the same limit the shifted candles use. Both exits apply
			// the same styling.
			if(!tmp.before(dt_sat)) {
				xs.setLineStroke(getLineStroke());
				xs.setLineColor(getLineColor());
				xs.setScaleLine(true);
				xs.setFont(font);
				return; // 繰り返しbreak
			}
			if(span.equals("5MIN")){
				CmnDate tmp2 = (CmnDate)tmp.clone();
				tmp2.add(Calendar.MINUTE, time_diff - skip_min);

				// The position is shifted like the candles, but the label keeps the real hour.
				xs.add(tmp2, tmp.format("HH"));
			}else if(span.equals("HOUR")){
				if(tmp.get(Calendar.HOUR) % 12 == 0){
					CmnDate tmp2 = (CmnDate)tmp.clone();
					tmp2.add(Calendar.MINUTE, time_diff - skip_hour * 60);
					// 12時間ごと
					xs.add(tmp2, tmp.format("HH"));
				}
			}
		}
	}
	protected void setXScaleSeparator(XScale xs, CmnDate fr){
		// 週末の区切り線
		CmnDate tmp = (CmnDate)dt_sat.clone();
		// The first dashed line goes at the shift target: Monday 06:00 on weekdays, to at
		// weekends. The second goes where the shifted Saturday 06:00 lands, so the pair brackets
		// the compressed gap.
		if(span.equals("5MIN")){
			tmp.add(Calendar.MINUTE, time_diff);
		}else if(span.equals("HOUR")){
			tmp.add(Calendar.MINUTE, time_diff);
		}
		xs.add(tmp, "");
		
		tmp = (CmnDate)dt_sat.clone();
		if(span.equals("5MIN")){
			tmp.add(Calendar.MINUTE, time_diff - skip_min);
		}else if(span.equals("HOUR")){
			tmp.add(Calendar.MINUTE, time_diff - skip_hour * 60);
		}
		xs.add(tmp, "");

		float[] dash = {3f};
		// The 3-unit dash pattern sets the separators apart from the solid hour grid lines.
		xs.setLineStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, dash, 0f));
		xs.setLineColor(Color.black);
		xs.setScaleLine(true);
	}

	protected void setYScale2(YScale ys, double dMin, double dMax, CcyPair pair, Quote quote) {
		// リアルタイムデータか
		if(quote == null || quote.getStatus() != 0) return;
		// データはmax,minより大きくないか？
		if(quote.getTTM() > dMax || quote.getTTM() < dMin ) return;
		String pattern = "##0.0000000000";
		// Keeps point + 4 characters. Example: getPoint 3 gives "##0.000", three decimals.
		pattern = pattern.substring(0,pair.getPoint() + 4);
		DecimalFormat df = new DecimalFormat(pattern);
		Font font = new Font("Dialog", Font.PLAIN, 8);
		ys.setFont(font);

		String sc = df.format(quote.getTTM());
		ys.add(quote.getTTM(), sc);

		ys.setLineStroke(new BasicStroke(2));
		Color col = Color.red;
		// Red for a quote from today, gray for an older one.
		if(!quote.isToday()) col = Color.gray;
		ys.setLineColor(col);
		ys.setScaleLine(true);
	}

	/**
	 * 土日スキップするかオプションを設定する 
	 */
	public void setJumpWeekend(boolean jumpWeekend) {
		// makeGraph reads this on each render; a DAY span ignores it.
		this.jumpWeekend = jumpWeekend;
	}

	/**
	 * 土日スキップするかオプションを取得する 
	 */
	public boolean getJumpWeekend() {
		return jumpWeekend;
	}

}
