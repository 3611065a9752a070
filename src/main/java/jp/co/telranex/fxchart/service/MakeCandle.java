/*
 * Rebuilds the daily and hourly candle files from per-day tick rate files. start picks a first
 * day, lists one rate file per day from there through today, and uses makeTmp to copy into
 * temporary files only the existing candle rows dated before that day. Each listed day is then
 * read by readRate and updateHist into the shared day and hour maps and appended by writeDay and
 * writeHour. At the end, the temporary files are renamed over rate.day and rate.hour.
 */
package jp.co.telranex.fxchart.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * 日足・時間足のキャンドルデータを作成するクラスです。
 *  
 */
public class MakeCandle extends AbstractService {
	// ロガー
	static final CmnLogger logger = CmnLogFactory.getLogger();

	// レート格納ディレクトリ
	String ratedir;

	// 日のレート格納ファイル
	String dayFile;
	String dayTmp;

	// 時のレート格納ファイル
	String hourFile;
	String hourTmp;

	// マスタデータキャッシュ
	MasterCache master = MasterCache.getInstance();

	// fromDtの日から作成する
	CmnDate fromDt = null;

	// 処理対象
	String target;

	
	/** 
	 * 初期化処理を行います。<BR>
	 * 
	 */
	public void init(IConfiguration config) throws Exception {
		// 設定ファイル読み込み
		target = config.get("target", null);

		// レート格納ディレクトリ
		ratedir = config.get("ratedir");
		dayFile = ratedir + "/rate.day";

		hourFile = ratedir + "/rate.hour";
		hourTmp  = ratedir + "/rate.hour.tmp";
	}

	/** 
	 * データ処理を開始します。<BR>
	 * 
	 */
	public void start() {
		try {
			// The window starts one day before the target: no target or today means yesterday at
			// midnight, yesterday means two days ago, and any other value is parsed as yyyyMMdd
			// and moved back one day.
			if ( target == null || target.equals("today") ) {
				fromDt = new CmnDate();
				fromDt.add(Calendar.DATE, -1);
				fromDt.clearTime();
			} else if ( target.equals("yesterday") ) {
				fromDt = new CmnDate();
				fromDt.add(Calendar.DATE, -2);
				fromDt.clearTime();
			} else {
				fromDt = new CmnDate(target, "yyyyMMdd");
				fromDt.add(Calendar.DATE, -1);
				fromDt.clearTime();
			}
			logger.debug(this,"make temp from "+fromDt.getString());

			// レートファイルのスキャン
			CmnDate today = new CmnDate();
			TreeMap<CmnDate,File> mapIn = new TreeMap<CmnDate,File>();
			for(CmnDate dt = (CmnDate)fromDt.clone(); true;) {
				// Rate files sit in one folder per month and are named rate.yyyyMMdd; a file is
				// listed whether or not it exists.
				File file = new File(ratedir + "/" + dt.format("yyyyMM") + "/rate." + dt.format("yyyyMMdd"));
				
				// fromDt 以前はメモリに格納しない
				CmnDate fdt = new CmnDate(file.getName().substring(5));
				if ( fromDt.compareTo(fdt) > 0 ) {
					continue;
				}
				
				// 本日以降のレートファイルは作成しない
				if ( fdt.compareTo(today) > 0 ) break;

				// メモリに格納
				mapIn.put(fdt,file);

				dt.add(Calendar.DATE,1);
			}
			
			// tmpファイル作成
			logger.debug(this,"make day temp..."+fromDt.getString());
			// The temporary files must exist before the day loop, since writeDay and writeHour
			// append to the paths set here.
			dayTmp = makeTmp(dayFile,"yyyyMMdd");

			logger.debug(this,"make hour temp..."+fromDt.getString());
			hourTmp= makeTmp(hourFile,"yyyyMMddHH");

			// 格納したファイルを日付順に読み込む
			for(Iterator<CmnDate> itr = mapIn.keySet().iterator(); itr.hasNext();) {
				CmnDate fdt = itr.next();
				File f = mapIn.get(fdt);

				// 一日、時間足を作成
				readRate(f);
				// Each day is written right after it is read, because readRate clears both maps
				// for the next file; the TreeMap supplies the days in date order.
				writeDay();
				writeHour();
			}

			// ファイルの置き換え
			File tmp = new File(dayTmp);
			File out = new File(dayFile);
			// The renames happen only after every day is written, so an exception earlier leaves
			// the old candle files in place.
			tmp.renameTo(out);

			tmp  = new File(hourTmp);
			out  = new File(hourFile);
			tmp.renameTo(out);


			setStatus(IService.Status.WAIT);
		} catch ( Exception e ) {
			logger.error(this,"make day error",e);
			setStatus(IService.Status.ERROR);
		}
	}

	/**
	 * 終了処理を行います。<BR>
	 * 
	 */
	public void stop() {
	}


	// -----------------------------------------------
	//  from以降のデータを除いたファイルを作成する。
	// ----------------------------------------------
	private String makeTmp(String file, String dtFmt) throws Exception {
		
		File tmp = File.createTempFile("rate",".tmp",new File(ratedir));

		PrintWriter pw = new PrintWriter(new FileOutputStream(tmp,false));

		FileReader fr = new FileReader(file);
		BufferedReader in = new BufferedReader(fr);

		CmnDate dt = new CmnDate();
		for(;;) {
			String line = in.readLine();
			if ( line == null ) break;

			String[] tok = CmnString.getStringToken(line,"\t");
			// Only rows with eight tab-separated fields are kept, which is the layout writeDay and
			// writeHour produce, with the date in the last field.
			if ( tok.length != 8 ) continue;
			
			dt.setDate(tok[7], dtFmt);
			// A row survives only if it is dated before fromDt, so every day from fromDt onward is
			// rebuilt from the rate files.
			if ( fromDt == null || fromDt.compareTo(dt) > 0 ) {
				pw.println(line);
			}
		}
		pw.flush();
		pw.close();
		in.close();
		return tmp.getPath();
	}


	// --------------------------

	private class History implements Cloneable {
		CcyPair	pair;
		String	term;
		BigDecimal start;
		BigDecimal end;
		BigDecimal high;
		BigDecimal low;
		CmnDate	startDate;
		CmnDate	endDate;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * mapDay is keyed by the two currency codes, and mapHour by yyyyMMddHH plus the codes; hour
	 * rows come out in time order, day rows in hash order.
	 */
	HashMap<String, History> mapDay = new HashMap<String, History>();
	TreeMap<String, History> mapHour= new TreeMap<String, History>();

	// --------------------------
	//  day、hour のＭＡＰに格納する
	// --------------------------
	private void readRate(File inFile) throws Exception {
		String term = "SP";
		mapDay.clear();
		mapHour.clear();

		logger.debug(this, inFile.getName());
		BufferedReader in = null;
		FileReader fr = null;
		// A file that cannot be opened, such as a missing day, returns with both maps empty, so
		// nothing is written for that day.
		try {
			fr = new FileReader(inFile.getPath());
			in = new BufferedReader(fr);
		} catch ( Exception e ) {
			return;
		}

		try {
			for (;;) {

				String line = in.readLine();
				if (line == null) break;

				String[] tok = CmnString.getStringToken(line, "\t");
				// Tick rows need seven fields: two currency codes, term, two rates, an unread
				// sixth field and a yyyy-MM-dd HH:mm:ss time.
				if ( tok.length != 7 ) {
					logger.error(this, "tok != 7:" + line);
					continue;
				}

				// スポットデータ以外は処理しない
				if (!tok[2].equals(term)) {
					continue;
				}

				CcyPair pair = master.getCcyPair(tok[0], tok[1]);
				if (pair == null) {
					logger.error(this, "pair not found:" + line);
					continue;
				}

				if ( tok[3].length() == 0 ) {
					logger.error(this,"tok[3]='':"+line);
					continue;
				}


				if ( tok[4].length() == 0 ) {
					logger.error(this,"tok[4]='':"+line);
					continue;
				}

				// tickレコードを読み込む
				CmnDate dt = new CmnDate(tok[6],"yyyy-MM-dd HH:mm:ss");
				// Both rates are cut to the pair's decimal places, and the mid is rounded down.
				// With three places, 110.1234 and 110.1256 become 110.123 and 110.125, giving a
				// mid of 110.124.
				BigDecimal l_rate = new BigDecimal(tok[3]).setScale(pair.getPoint(),BigDecimal.ROUND_DOWN);
				BigDecimal r_rate = new BigDecimal(tok[4]).setScale(pair.getPoint(),BigDecimal.ROUND_DOWN);

				BigDecimal mid = l_rate.add(r_rate).divide(new BigDecimal("2"),pair.getPoint(),BigDecimal.ROUND_DOWN);
				// １本レコードを作成
				History hist = new History();
				hist.pair	= pair;
				hist.term	= tok[2];
				hist.start	= mid;
				hist.end	= mid;
				hist.high	= mid;
				hist.low	= mid;
				hist.startDate	= dt;
				hist.endDate	= dt;
			
				// Day
				String dayKey = tok[0] + tok[1];
				updateHist(mapDay, dayKey, hist);
			
				// hour
				String hourKey = dt.format("yyyyMMddHH") + tok[0] + tok[1];
				updateHist(mapHour, hourKey, hist);
			}
		} finally {
			in.close();
		}
	}

	// ----------------------------------------
	//   record update
	// ----------------------------------------
	private void updateHist(Map<String,History> map, String key, History incoming) throws Exception {
		History hist = map.get(key);
		if ( hist == null ) {
			// The same tick object is passed to both maps, so it is cloned here; otherwise a day
			// entry and an hour entry would share one object and change together.
			map.put(key, (History)incoming.clone());
		} else {
			// High and low widen to the tick, the open comes from the earliest tick and the close
			// from the latest, so ticks may arrive in any order; a tied time keeps the stored
			// rate.
			if ( hist.high.compareTo(incoming.high) < 0 ) hist.high = incoming.high;
			if ( hist.low.compareTo (incoming.low) > 0 ) hist.low = incoming.low;

			if ( hist.startDate.after(incoming.startDate) ) {
				hist.startDate	= incoming.startDate;
				hist.start		= incoming.start;
			}
			if ( hist.endDate.before(incoming.endDate) ) {
				hist.endDate	= incoming.endDate;
				hist.end		= incoming.end;
			}
		}
		
	}

	// --------------------------------------------
	//   DAYファイル作成
	// --------------------------------------------
	private void writeDay() throws Exception {
		
		// Append mode puts these rows after those kept by makeTmp and after earlier days; the
		// column order (high, low, open, close, date) is the layout makeTmp reads back.
		PrintWriter pw = new PrintWriter(new FileOutputStream(dayTmp,true));
		Iterator<String> itr = mapDay.keySet().iterator();
		while( itr.hasNext() ) {
			String key = itr.next();
			History hist = mapDay.get(key);
			pw.println(
				hist.pair.getCcy1().getCode() 
				+ "\t" + hist.pair.getCcy2().getCode()
				+ "\t" + hist.term
				+ "\t" + hist.high 
				+ "\t" + hist.low 
				+ "\t" + hist.start 
				+ "\t" + hist.end 
				+ "\t" + hist.startDate.format("yyyyMMdd")
			);
		}
		pw.flush();
		pw.close();
	}


	// --------------------------------------------
	//   HOURファイル作成
	// --------------------------------------------
	private void writeHour() throws Exception {
		
		// Same layout as the day file, except that the date field carries the hour as yyyyMMddHH.
		PrintWriter pw = new PrintWriter(new FileOutputStream(hourTmp,true));
		Iterator<String> itr = mapHour.keySet().iterator();
		while( itr.hasNext() ) {
			String key = itr.next();
			History hist = mapHour.get(key);
			pw.println(
				hist.pair.getCcy1().getCode() 
				+ "\t" + hist.pair.getCcy2().getCode()
				+ "\t" + hist.term
				+ "\t" + hist.high 
				+ "\t" + hist.low 
				+ "\t" + hist.start 
				+ "\t" + hist.end 
				+ "\t" + hist.startDate.format("yyyyMMddHH")
			);
		}
		pw.flush();
		pw.close();
	}

}
