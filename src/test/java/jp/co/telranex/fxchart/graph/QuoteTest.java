/*
 * Tests how Quote reads a tab-separated price file for one currency. The read helper writes three
 * rows to a temporary file, points a Quote at the USD rows, and calls start(). The test then
 * checks getStatus(), getTTM() and isToday(). A missing file gives status -1, and isToday() is
 * then false.
 */
package jp.co.telranex.fxchart.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.util.common.CmnDate;

/**
 * プライス情報ファイルの読み込みのテスト
 */
public class QuoteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Quote read( CmnDate date ) throws Exception {
		File f = tmp.newFile();
		// The second USD row has both rates set to 1. If that row were used, getTTM() would return
		// 1. The 150.10 assertion therefore shows that only the first USD row counts.
		Files.write( f.toPath(), ( "EUR\t160.20\t160.00\t" + date.getString() + "\nUSD\t150.20\t150.00\t" + date.getString()
			+ "\nUSD\t1\t1\t" + date.getString() + "\n" ).getBytes() );
		Quote q = new Quote();
		q.setCcy( "USD" );
		q.setFile( f.getPath() );
		q.start();
		return q;
	}

	@Test
	public void readsTheFirstLineOfTheCurrencyAndTellsToday() throws Exception {
		Quote q = read( new CmnDate() );
		assertEquals( 0, q.getStatus() );
		// 150.10 is the mean of the first USD row's two rates: (150.20 + 150.00) / 2.
		assertEquals( 150.10, q.getTTM(), 1e-9 );
		assertTrue( q.isToday() );
		CmnDate yday = new CmnDate();
		yday.add( Calendar.DATE, -1 );
		q = read( yday );
		assertEquals( 0, q.getStatus() );
		assertFalse( q.isToday() );
	}

	@Test
	public void missingFileGivesErrorStatus() {
		Quote q = new Quote();
		q.setCcy( "USD" );
		q.setFile( new File( tmp.getRoot(), "none" ).getPath() );
		q.start();
		assertEquals( -1, q.getStatus() );
		assertFalse( q.isToday() );
	}
}
