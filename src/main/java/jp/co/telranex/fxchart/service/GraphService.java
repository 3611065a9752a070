/*
 * Renders a foreign-exchange rate chart into an image file as a daemon service. init reads the
 * settings, picks a rate source and a matching graph class from the span, and wires the pair,
 * moving-average setting, optional quote, optional background and size into the graph. Each start
 * call sets the time window ending now and writes the chart to the configured file, reporting RUN,
 * WAIT or ERROR status. init must run before start, because start uses the graph that init builds.
 */
package jp.co.telranex.fxchart.service;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import jp.co.telranex.fxchart.graph.DayFileSource;
import jp.co.telranex.fxchart.graph.HourFileSource;
import jp.co.telranex.fxchart.graph.IRateSource;
import jp.co.telranex.fxchart.graph.MonthFileSource;
import jp.co.telranex.fxchart.graph.Quote;
import jp.co.telranex.fxchart.graph.RateFileSource;
import jp.co.telranex.fxchart.graph.RateGraph;
import jp.co.telranex.fxchart.graph.RateGraphDay;
import jp.co.telranex.fxchart.graph.RateGraphHour;
import jp.co.telranex.fxchart.graph.RateGraphMonth;
import jp.co.telranex.fxchart.graph.RateGraphTick;
import jp.co.telranex.fxchart.graph.RateGraphWeek;
import jp.co.telranex.fxchart.graph.WeekFileSource;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * グラフ処理を行うクラスです。
 *  
 */
public class GraphService extends AbstractService {
	// ロガー
	static final CmnLogger logger = CmnLogFactory.getLogger();

	// ファイル名
	String		file;

	// レート格納ディレクトリ
	String		ratedir;
	
	// マスターファイル名
	String		masterdir;
	
	// ccy
	String		ccy;
	
	// 時間間隔 (TICK、5分、時、日、週、月)
	String		span;
	
	// 移動平均線
	String		ma;
	
	// 背景画像
	String		bgimg;
	
	// TTMファイル名
	String		ttmfile;
	
	// 画像サイズ
	int			nWidth;
	int			nHeight;
	
	// グラフ
	RateGraph	grf;
	IRateSource	src;

	// マスタデータキャッシュ
	MasterCache master = MasterCache.getInstance();
	
	/** 
	 * 初期化処理を行います。<BR>
	 * 
	 */
	public void init(IConfiguration config) throws Exception{
		//  設定ファイル読み込み
		file 	= config.get("file");
		ratedir= config.get("ratedir");
		ccy 	= config.get("ccy");
		span	= config.get("type");
		ma		= config.get("ma", null);

		// The ccy setting is split into two three-letter codes, so USDJPY gives USD and JPY; a
		// value shorter than six characters throws from substring and init fails.
		String ccy1 = ccy.substring(0,3);
		String ccy2 = ccy.substring(3,6);

		CcyPair pair= master.getCcyPair(ccy1,ccy2);
		// TICK and 5MIN both read the raw rate files, 5MIN and HOUR both draw on the hourly graph
		// with weekends skipped, and any other span aborts init.
		if ( span.equals("TICK") ) {
			src = new RateFileSource(pair,"SP", span);
			((RateFileSource)src).setDir(ratedir);
			grf = new RateGraphTick();
		} else if ( span.equals("5MIN") ) {
			src = new RateFileSource(pair,"SP", span);
			((RateFileSource)src).setDir(ratedir);
			grf = new RateGraphHour();
			((RateGraphHour)grf).setJumpWeekend(true);
		} else if ( span.equals("HOUR") ) {
			src = new HourFileSource(pair,"SP", span);
			((RateFileSource)src).setDir(ratedir);
			grf = new RateGraphHour();
			((RateGraphHour)grf).setJumpWeekend(true);
		} else if ( span.equals("DAY") ) {
			src = new DayFileSource(pair,"SP", span);
			((DayFileSource)src).setDir(ratedir);
			grf = new RateGraphDay();
		} else if ( span.equals("WEEK") ) {
			src = new WeekFileSource(pair,"SP", span);
			((WeekFileSource)src).setDir(ratedir);
			grf = new RateGraphWeek();
		} else if ( span.equals("MONTH") ) {
			src = new MonthFileSource(pair,"SP", span);
			((MonthFileSource)src).setDir(ratedir);
			grf = new RateGraphMonth();
		} else {
			throw new Exception("illegal span:" + span);
		}

		grf.setSource(src);
		grf.setPair(pair);
		grf.setSpan(span);
		grf.setMa(ma);

		// TTM
		try {
			// The quote is optional: any exception while reading the setting or building the quote
			// is swallowed, leaving the graph without one.
			ttmfile = config.get("ttmfile");
			Quote quote = new Quote();
			quote.setCcy(ccy1);
			quote.setFile(ttmfile);
			grf.setQuote(quote);
		} catch ( Exception e ) {
		}
		
		// background
		try {
			// A missing setting or an unreadable background image file likewise leaves the graph
			// without a background.
			bgimg = config.get("bgimage");
			grf.setBgImage(ImageIO.read(new File(bgimg)));
		} catch ( Exception e ) {
		}
		
		// Width and height are required; a non-numeric value throws NumberFormatException out of
		// init.
		nWidth = Integer.valueOf(config.get("width")).intValue();
		nHeight= Integer.valueOf(config.get("height")).intValue();
		
		grf.setWidth(nWidth);
		grf.setHeight(nHeight);
	}

	/** 
	 * 開始処理を行います。<BR>
	 * 
	 */
	public void start() {
		setStatus(IService.Status.RUN);
		try {
			// 現在時刻
			CmnDate to = new CmnDate();
			grf.setTo(to);
			
			// 期間。5分足の場合８時間
			CmnDate fr = null;
			// Only 5MIN gets an explicit window, the eight hours before now, so 18:00 gives a
			// start of 10:00; the other spans pass a null start to the graph.
			if ( span.equals("5MIN") ) {
				fr = (CmnDate)to.clone();
				fr.add(Calendar.HOUR,-8);
			}
			grf.setFrom(fr);
			
			// チャート作成
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// The file is truncated and rewritten on each run, and the try block closes it
				// even if drawing fails.
				grf.start(fos);
			}
			
			setStatus(IService.Status.WAIT);
		} catch ( Throwable e ) {
			// Catching Throwable keeps any failure, errors included, inside the service, where it
			// is logged and marked as ERROR.
			logger.error(this,"make graph error ",e);
			setStatus(IService.Status.ERROR);
		}
	}

	/**
	 * 終了処理を行います。<BR>
	 * 
	 */
	public void stop() {
	}

	/*
	 * 制御情報の文字列
	 */
	@Override
	public String toString() {
		String ret = super.toString();
		ret += " ccy=[" + ccy + "] span=[" + span + "] ";
		
		return ret;
	}

}
