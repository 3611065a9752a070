/*
 * Tests MakeCandle, which turns yesterday's tick file into daily and hourly candles. Each test
 * gets a new temporary folder with empty rate.day and rate.hour files. It writes ticks dated
 * yesterday, runs init, start and stop with only ratedir set, then reads the candle files back.
 * The expected values show three things: each candle value is the midpoint of a tick's two rates,
 * start and end follow time rather than file order, and rejected lines add nothing.
 */
package jp.co.telranex.fxchart.service;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.PropertiesConfiguration;
import jp.co.telranex.util.daemon.IService;

/**
 * MakeCandle のテスト。昨日のティックファイルから日足・時間足を作ります。
 */
public class MakeCandleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File dir;
	File day;
	File hour;
	/**
	 * setUp subtracts one day from the current date, so every test uses yesterday.
	 */
	CmnDate yday = new CmnDate();

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		day = new File( dir, "rate.day" );
		hour = new File( dir, "rate.hour" );
		day.createNewFile();
		hour.createNewFile();
		yday.add( Calendar.DATE, -1 );
	}

	/** 昨日のティックファイルを書きます。各行は ccy1 ccy2 term rate1 rate2 時刻(HH:mm:ss) */
	File ticks( String... lines ) throws Exception {
		File f = new File( dir, yday.format( "yyyyMM" ) + "/rate." + yday.format( "yyyyMMdd" ) );
		f.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for( String line : lines ) {
			String[] t = line.split( " " );
			sb.append( String.join( "\t", t[0], t[1], t[2], t[3], t[4], "x", yday.format( "yyyy-MM-dd " ) + t[5] ) ).append( "\n" );
		}
		Files.write( f.toPath(), sb.toString().getBytes() );
		return f;
	}

	/**
	 * stop() follows start() at once. The candle files are read right after this returns, so their
	 * contents must be written by then.
	 */
	MakeCandle run() throws Exception {
		Properties p = new Properties();
		p.setProperty( "ratedir", dir.getPath() );
		MakeCandle mc = new MakeCandle();
		mc.init( new PropertiesConfiguration( p ) );
		mc.start();
		mc.stop();
		return mc;
	}

	List<String> lines( File f ) throws Exception {
		return Files.readAllLines( f.toPath() );
	}

	@Test
	public void buildsDayAndHourCandlesFromTicksOutOfOrder() throws Exception {
		// The 10:30 tick (midpoint 150.501) is neither the high, low, start nor end. The 10:00:01
		// tick is the earliest in the 10 o'clock hour but is fourth in the file.
		ticks( "USD JPY SP 150.500 150.502 10:30:00",
			"USD JPY SP 150.000 150.002 10:59:59",
			"USD JPY SP 151.000 151.002 10:10:00",
			"USD JPY SP 150.200 150.202 10:00:01",
			"USD JPY SP 149.000 149.002 09:05:00" );
		MakeCandle mc = run();
		String d = yday.format( "yyyyMMdd" );
		assertEquals( IService.Status.WAIT, mc.getStatus() );
		// The day's start is 149.001 from 09:05 and its end is 150.001 from 10:59:59. Neither
		// comes from the first or last line of the file.
		assertEquals( Arrays.asList( "USD\tJPY\tSP\t151.001\t149.001\t149.001\t150.001\t" + d ), lines( day ) );
		// The 10 o'clock hour gives high 151.001 (10:10), low and end 150.001 (10:59:59), and
		// start 150.201 (10:00:01).
		assertEquals( Arrays.asList( "USD\tJPY\tSP\t149.001\t149.001\t149.001\t149.001\t" + d + "09",
			"USD\tJPY\tSP\t151.001\t150.001\t150.201\t150.001\t" + d + "10" ), lines( hour ) );
	}

	@Test
	public void rerunKeepsEarlierRecordsAndReplacesTheRebuiltDays() throws Exception {
		String old = "USD\tJPY\tSP\t1\t1\t1\t1\t20200101";
		// The day file starts with a 2020 record and a record for yesterday with all values 9.
		Files.write( day.toPath(), ( old + "\nUSD\tJPY\tSP\t9\t9\t9\t9\t" + yday.format( "yyyyMMdd" ) + "\n" ).getBytes() );
		Files.write( hour.toPath(), ( old + "23\n" ).getBytes() );
		ticks( "USD JPY SP 150.000 150.002 10:00:00" );
		run();
		// The second run checks that yesterday's records are replaced, not appended a second time.
		// The 2020 records and the hour 23 record stay in place.
		run();
		String d = yday.format( "yyyyMMdd" );
		assertEquals( Arrays.asList( old, "USD\tJPY\tSP\t150.001\t150.001\t150.001\t150.001\t" + d ), lines( day ) );
		assertEquals( Arrays.asList( old + "23", "USD\tJPY\tSP\t150.001\t150.001\t150.001\t150.001\t" + d + "10" ), lines( hour ) );
	}

	@Test
	public void rejectedLinesLeaveNoCandle() throws Exception {
		// The lines have, in turn: an empty first rate, an empty second rate, currency XXX, and
		// term FW in place of SP.
		File f = ticks( "USD JPY SP  150.002 10:00:00",
			"USD JPY SP 150.000  10:00:00",
			"XXX JPY SP 150.000 150.002 10:00:00",
			"USD JPY FW 150.000 150.002 10:00:00" );
		// 6 項目の行
		Files.write( f.toPath(), "USD\tJPY\tSP\t150\t150\t2026-01-01 10:00:00\n".getBytes(), StandardOpenOption.APPEND );
		assertEquals( IService.Status.WAIT, run().getStatus() );
		assertEquals( 0, lines( day ).size() );
		assertEquals( 0, lines( hour ).size() );
	}

	@Test
	public void missingOutputFileEndsInError() throws Exception {
		ticks( "USD JPY SP 150.000 150.002 10:00:00" );
		day.delete();
		// Only rate.day is deleted, and the run ends with status ERROR.
		assertEquals( IService.Status.ERROR, run().getStatus() );
	}
}
