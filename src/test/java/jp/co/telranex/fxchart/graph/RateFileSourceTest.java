/*
 * Exercises the file-backed rate sources. Tick rows go under yyyyMM/rate.yyyyMMdd and daily rows
 * go in rate.day, both in a temporary folder. Each test sets the source's directory, calls
 * getData(from, to, span) and checks the bucket keys in order, each bucket's high, low, start and
 * end, and the getMax()/getMin() values that the getData call leaves behind.
 */
package jp.co.telranex.fxchart.graph;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.common.CmnDate;

/**
 * レートファイルの読み込みと足の集計のテスト
 */
public class RateFileSourceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	CcyPair pair = MasterCache.getInstance().getCcyPair( "USD", "JPY" );

	/**
	 * Creates parent folders first, so that names such as "202601/rate.20260105" work. The lines
	 * are joined with "\n" and a final newline is added.
	 */
	void write( String name, String... lines ) throws Exception {
		File f = new File( tmp.getRoot(), name );
		f.getParentFile().mkdirs();
		Files.write( f.toPath(), ( String.join( "\n", lines ) + "\n" ).getBytes() );
	}

	/**
	 * The order is high, low, start, end. The expected strings in the asserts follow this order.
	 */
	static String ohlc( RateHistRosoku h ) {
		return h.getHigh() + " " + h.getLow() + " " + h.getStart() + " " + h.getEnd();
	}

	/**
	 * Writes the same rate into both rate columns, so the row's value is that rate whatever the
	 * source takes from the two columns. Every row is dated 2026-01-05.
	 */
	static String tick( String time, String rate ) {
		return "USD\tJPY\tSP\t" + rate + "\t" + rate + "\tx\t2026-01-05 " + time;
	}

	@Test
	public void fiveMinuteBucketsStartWithTheLastRowBeforeFrom() throws Exception {
		// The 10:04:59 row comes before the 10:03:00 row in the file, and an EUR row sits among
		// the USD rows. In the 10:00 bucket the expected start is 150.300 (10:01) and the end is
		// 150.500 (10:04:59), even though 149.900 is the last row in the file. So start and end
		// are taken by time, not by file position. The 10:06 row forms the 10:05 bucket.
		write( "202601/rate.20260105", tick( "09:50:00", "152.000" ), tick( "09:58:00", "151.000" ),
			tick( "10:01:00", "150.300" ), tick( "10:04:59", "150.500" ), tick( "10:03:00", "149.900" ),
			tick( "10:06:00", "150.000" ), "EUR\tJPY\tSP\t160\t160\tx\t2026-01-05 10:02:00" );
		RateFileSource src = new RateFileSource( pair, "SP", "5MIN" );
		src.setDir( tmp.getRoot().getPath() );
		Map<String,RateHistRosoku> map = src.getData( new CmnDate( "202601051000", "yyyyMMddHHmm" ),
			new CmnDate( "202601051030", "yyyyMMddHHmm" ), "5MIN" );
		// 開始前は最後の 09:58 の行だけが残る
		assertEquals( "[202601050955, 202601051000, 202601051005]", map.keySet().toString() );
		// Only the 09:58 row (151.000) builds the 09:55 bucket. The 09:50 row at 152.000 leaves no
		// key.
		assertEquals( "151.000 151.000 151.000 151.000", ohlc( map.get( "202601050955" ) ) );
		assertEquals( "150.500 149.900 150.300 150.500", ohlc( map.get( "202601051000" ) ) );
		// 開始前の行は最大・最小に含めない
		assertEquals( 150.5, src.getMax(), 0 );
		assertEquals( 149.9, src.getMin(), 0 );
	}

	@Test
	public void rowsAfterToAreLeftOut() throws Exception {
		// Daily rows hold high, low, start and end, then the date. The 20260106 row lies after the
		// to date of 20260105.
		write( "rate.day", "USD\tJPY\tSP\t151\t149\t150\t150\t20260105", "USD\tJPY\tSP\t155\t150\t150\t150\t20260106" );
		DayFileSource src = new DayFileSource( pair, "SP", "DAY" );
		src.setDir( tmp.getRoot().getPath() );
		Map<String,RateHistRosoku> map = src.getData( new CmnDate( "20260101" ), new CmnDate( "20260105" ), "DAY" );
		// 終了日より後の行は返さず、最大値にも含めない
		assertEquals( "[20260105]", map.keySet().toString() );
		// 151 comes from the 20260105 row. The later row's high of 155 is not counted.
		assertEquals( 151, src.getMax(), 0 );
	}

	@Test
	public void weeksAndMonthsGroupDailyRows() throws Exception {
		// Each entry is "date high low start end". The loop moves the date to the last column, as
		// in rate.day.
		String[] days = { "20260102 152 149 150 151", "20260103 153 150 151 152", "20260105 155 151 152 154",
			"20260106 154 148 154 149", "20260202 150 150 150 150" };
		String[] lines = new String[days.length];
		for( int i = 0; i < days.length; i++ ) {
			String[] t = days[i].split( " " );
			lines[i] = String.join( "\t", "USD", "JPY", "SP", t[1], t[2], t[3], t[4], t[0] );
		}
		write( "rate.day", lines );
		CmnDate fr = new CmnDate( "20251201" );
		CmnDate to = new CmnDate( "20260301" );
		DayFileSource week = new WeekFileSource( pair, "SP", "WEEK" );
		week.setDir( tmp.getRoot().getPath() );
		Map<String,RateHistRosoku> map = week.getData( fr, to, "WEEK" );
		// 週は直前の土曜日をキーにした日曜～土曜
		assertEquals( "[20251227, 20260103, 20260131]", map.keySet().toString() );
		// High is max(152, 153) = 153 and low is min(149, 150) = 149. Start is the first day's 150
		// and end is the last day's 152.
		assertEquals( "153.000 149.000 150.000 152.000", ohlc( map.get( "20251227" ) ) );
		assertEquals( "155.000 148.000 152.000 149.000", ohlc( map.get( "20260103" ) ) );
		DayFileSource month = new MonthFileSource( pair, "SP", "MONTH" );
		month.setDir( tmp.getRoot().getPath() );
		map = month.getData( fr, to, "MONTH" );
		assertEquals( "[202601, 202602]", map.keySet().toString() );
		// The four January rows give high 155 and low 148. The start is 150, from 20260102, and
		// the end is 149, from 20260106.
		assertEquals( "155.000 148.000 150.000 149.000", ohlc( map.get( "202601" ) ) );
	}
}
