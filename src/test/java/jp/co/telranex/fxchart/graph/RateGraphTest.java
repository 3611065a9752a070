/*
 * Tests RateGraph subclasses without real data files. YScale and XScale subclasses override add()
 * to record the labels that setYScale/setXScale produce. A graph with no size set is drawn and its
 * dimensions are read back. RateGraphHour is drawn with setJumpWeekend(true) over the in-memory
 * Source, and the test checks both the from date that Source records and the pixel columns where
 * the candles land.
 */
package jp.co.telranex.fxchart.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.junit.Test;

import jp.co.telranex.fxchart.service.GraphServiceTest;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

/**
 * 目盛、既定の大きさと週末詰めのテスト
 */
public class RateGraphTest {
	CcyPair pair = MasterCache.getInstance().getCcyPair( "USD", "JPY" );
	/**
	 * JUnit 4 makes a new instance for each test method, so each test starts with an empty list.
	 * yLabels still clears it because one test calls it three times.
	 */
	List<String> labels = new ArrayList<String>();

	static CmnDate date( String s ) throws Exception {
		return new CmnDate( s, "yyyyMMddHHmm" );
	}

	List<String> yLabels( double dMin, double dMax ) {
		labels.clear();
		new RateGraphTick().setYScale( new YScale( dMin, dMax ) {
			@Override
			public void add( double value, String label ) {
				labels.add( label );
			}
		}, dMin, dMax, 100, pair );
		return labels;
	}

	@Test
	public void yLabelsStepByTheRange() {
		// 2.00 の幅は 50 刻み(0.5)、0.05 の幅は 1 刻み(0.01)、データ無しは目盛無し
		assertEquals( "[149.000, 151.000, 149.500, 150.000, 150.500, 151.000]", yLabels( 149.0, 151.0 ).toString() );
		assertEquals( "[150.000, 150.050, 150.010, 150.020, 150.030, 150.040, 150.050]", yLabels( 150.0, 150.05 ).toString() );
		// A minimum above the maximum (999, -1) gives no labels at all.
		assertEquals( "[]", yLabels( 999, -1 ).toString() );
	}

	@Test
	public void monthLabelsFallOnJanuaryFirst() throws Exception {
		CmnDate fr = date( "202406150000" );
		// Over 2024-06-15 to 2026-06-15, labels appear only at 1 January of 2025 and 2026, each
		// labelled with the year.
		new RateGraphMonth().setXScale( new XScale( fr, date( "202606150000" ) ) {
			@Override
			public void add( Object value, String label ) {
				labels.add( ((CmnDate)value).format( "yyyyMMdd" ) + ":" + label );
			}
		}, "MONTH", fr, date( "202606150000" ) );
		assertEquals( "[20250101:2025, 20260101:2026]", labels.toString() );
	}

	@Test
	public void unsetSizeDrawsTheDefaultSize() throws Exception {
		// Neither the size nor the from/to dates are set. The decoded image still comes out
		// 450x310.
		RateGraphDay g = new RateGraphDay();
		g.setSource( new Source() );
		g.setPair( pair );
		g.setSpan( "DAY" );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		g.start( out );
		BufferedImage img = ImageIO.read( new ByteArrayInputStream( out.toByteArray() ) );
		assertEquals( "450x310", img.getWidth() + "x" + img.getHeight() );
	}

	/** ローソク 2 本(土曜 05:00 と月曜 07:00)を返し、要求された開始日時を記録するソース */
	static class Source implements IRateSource {
		CmnDate fr;

		public double getMin() { return 149; }
		public double getMax() { return 151; }

		/**
		 * Ignores to and span and always returns the same two candles: high 151, low 149, start
		 * 149.5 and end 150.5. The keys are the yyyyMMddHHmm strings, kept sorted by TreeMap.
		 */
		public Map<String,RateHistRosoku> getData( CmnDate fr, CmnDate to, String span ) throws Exception {
			this.fr = fr;
			Map<String,RateHistRosoku> map = new TreeMap<String,RateHistRosoku>();
			for( String dt : new String[] { "202612120500", "202612140700" } ) {
				RateHistRosoku h = new RateHistRosoku();
				h.setStartDate( date( dt ) );
				h.setEndDate( date( dt ) );
				h.setHigh( new BigDecimal( "151" ) );
				h.setLow( new BigDecimal( "149" ) );
				h.setStart( new BigDecimal( "149.5" ) );
				h.setEnd( new BigDecimal( "150.5" ) );
				map.put( dt, h );
			}
			return map;
		}
	}

	/** 5 分足 8 時間を描き、データ取得の開始日時を返します。x 座標は 35 + 経過分 / 480 * 415 */
	BufferedImage draw( Source src, String to, String fr ) throws Exception {
		RateGraphHour g = new RateGraphHour();
		g.setJumpWeekend( true );
		g.setSource( src );
		g.setPair( pair );
		g.setSpan( "5MIN" );
		g.setWidth( 450 );
		g.setHeight( 310 );
		g.setTo( date( to ) );
		g.setFrom( date( fr ) );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		g.start( out );
		return ImageIO.read( new ByteArrayInputStream( out.toByteArray() ) );
	}

	@Test
	public void weekendSqueezeShiftsTheDaysBeforeSaturday() throws Exception {
		// 月曜 09:00 まで: 土曜 05:00 は 2 日後の 15 分前、月曜 04:45 (229 列)に描かれ、05:00 (242 列)には無い
		Source src = new Source();
		BufferedImage img = draw( src, "202612140900", "202612140100" );
		// The requested from is Monday 01:00, but the fetch starts at Saturday 01:00, two days
		// earlier, so the squeezed weekend is still covered.
		assertEquals( "202612120100", src.fr.format( "yyyyMMddHHmm" ) );
		// 04:45 is 225 minutes after 01:00, so x = 35 + 225 / 480 * 415 ≈ 229.5. For 05:00 (240
		// minutes), x ≈ 242.5. Each 8-column window brackets one of these, and rows 100 to 200
		// cross the candle.
		assertTrue( GraphServiceTest.columns( img, 226, 233, 100, 200, 0 ) > 0 );
		// Rows 5 to 285 cover almost the whole plot height, so no part of a candle may be drawn
		// near 05:00.
		assertEquals( 0, GraphServiceTest.columns( img, 239, 246, 5, 285, 0 ) );
		// 月曜 07:00 はそのまま(346 列)
		assertTrue( GraphServiceTest.columns( img, 343, 350, 100, 200, 0 ) > 0 );

		// 日曜 12:00 まで: 土曜 05:00 は 30 時間後の 15 分前、日曜 10:45 (385 列)に描かれ、11:00 (398 列)には無い
		img = draw( src, "202612131200", "202612130400" );
		// Sunday 04:00 minus 30 hours is Friday 22:00. For the positions, 10:45 is 405 minutes
		// after 04:00, so x = 35 + 405 / 480 * 415 ≈ 385.2. 11:00 (420 minutes) gives about 398.1.
		assertEquals( "202612112200", src.fr.format( "yyyyMMddHHmm" ) );
		assertTrue( GraphServiceTest.columns( img, 382, 389, 100, 200, 0 ) > 0 );
		assertEquals( 0, GraphServiceTest.columns( img, 395, 402, 5, 285, 0 ) );
	}
}
